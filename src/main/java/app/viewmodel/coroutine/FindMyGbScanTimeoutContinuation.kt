package app.viewmodel.coroutine

import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.viewmodel.FindMyGbViewModel
import com.valtatix.devicelib.GBRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Stops the scan after the timeout and reports 9999 when no device got connected
internal fun FindMyGbViewModel.findMyGbScanTimeoutContinuation(): suspend CoroutineScope.() -> Unit {
    return {
        // A device connecting within these 3 seconds suppresses the 9999 result.
        delay(3000L)
        GBRepository.stopScan()
        // Only a null wearableDevice counts as not connected.
        GBSApp.wearableDevice.value
            ?: run { resultCodeLiveData.value = 9999 }
    }
}
