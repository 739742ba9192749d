package device

import app.data.Device
import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes my_device_info, the devices each user registered.
 */
interface DeviceDao {
    suspend fun insert(device: Device)

    suspend fun deleteDevice(device: Device)

    suspend fun loadAll(): List<Device>

    /**
     * The user's devices in their `order`, after the seed row that every list starts with.
     */
    fun getDevices(signinId: String?): Flow<List<Device>>

    /**
     * Whether any user registered the device with this address.
     */
    fun isFavoriteFlow(address: String): Flow<Boolean>
}
