/*
 * Returns a coroutine block that removes the given device through the view model's device DAO when
 * launched.
 */
package app.viewmodel.coroutine

import com.dorravel.smart.viewmodel.FindMyGbViewModel
import app.data.Device
import kotlinx.coroutines.CoroutineScope

internal fun FindMyGbViewModel.findMyGbDeleteDeviceContinuation(device: Device): suspend CoroutineScope.() -> Unit {
    return { database.deviceDao().deleteDevice(device) }
}
