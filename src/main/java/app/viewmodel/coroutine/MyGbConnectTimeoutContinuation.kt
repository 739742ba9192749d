package app.viewmodel.coroutine

import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.viewmodel.MyGbViewModel
import com.valtatix.devicelib.GBRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Ends the connect attempt after the timeout and reports 9999 when no device got connected
internal fun MyGbViewModel.myGbConnectTimeoutContinuation(): suspend CoroutineScope.() -> Unit {
    return {
        // After 10 seconds the refresh state is always cleared, whether or not a device connected.
        delay(10_000L)
        isRefreshing.value = false
        GBRepository.stopScan()
        // Only a null wearableDevice posts 9999.
        GBSApp.wearableDevice.value
            ?: run { resultCodeEvent.value = 9999 }
    }
}
