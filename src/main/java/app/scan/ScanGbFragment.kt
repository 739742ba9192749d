/*
 * Shows the devices found by a Bluetooth scan and connects to the one the user taps. Scanning runs
 * only while the fragment is resumed. Tapping a row makes the tapped device the app-wide wearable
 * device: the old device is unhooked and disconnected, then the new one is published and
 * connected. Live data from both view models and from GBSApp is then fed to observers bound to the
 * view's lifecycle.
 */
package app.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import app.ui.dialog.ProgressDialogFragment
import app.ui.list.ScanDeviceAdapter
import app.ui2.ObserverCallback
import com.dorravel.main.R
import com.dorravel.main.databinding.FragmentScanGbBinding
import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.support.decoration.RecyclerItemDecoration
import com.dorravel.smart.support.fix.LinearLayoutManagerWrapper
import com.dorravel.smart.viewmodel.MainViewModel
import com.dorravel.smart.viewmodel.ScanGbViewModel

class ScanGbFragment: HiltDialogFragmentBase() {
    val scanViewModel by viewModels<ScanGbViewModel>()
    private val mainViewModel: MainViewModel
        get() = getViewModel()
    /**
     * Valid only after onCreateView has assigned binding, because it casts binding on every read.
     */
    private val scanBinding: FragmentScanGbBinding
        get() = binding as FragmentScanGbBinding
    /**
     * Registered while the fragment is being constructed, since an activity-result launcher has to
     * be registered before the fragment is created.
     */
    @JvmField
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        //  다른 액티비티에서 받는 결과
    }
    var factory: ProgressDialogFragment? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentScanGbBinding.inflate(inflater, container, false)

        return scanBinding.root
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so scanning stops whenever the screen leaves the foreground.
        scanViewModel.stopScan()
    }

    override fun onResume() {
        super.onResume()
        scanViewModel.startScan()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resets the shared header texts for the scan screen.
        mainViewModel.ccidText.postValue(getString(R.string.DorraVel_Devices_word))
        mainViewModel.ccNameText.postValue("")
        mainViewModel.serialText.postValue("")
        // Toggles the scan. A null scanning value counts as not scanning, so the scan starts.
        mainViewModel.pendingTask = {
            if (scanViewModel.scanning.value == true) {
                scanViewModel.stopScan()
            } else {
                scanViewModel.startScan()
            }
        }

        scanBinding.recyclerView.addItemDecoration(RecyclerItemDecoration())
        scanBinding.recyclerView.layoutManager = context?.let { LinearLayoutManagerWrapper(it) }
        // With no item animator, list updates are drawn without change animations.
        scanBinding.recyclerView.itemAnimator = null
        val adapter = ScanDeviceAdapter(requireActivity()) { device ->
            GBSApp.wearableDevice.value?.removeCallback(mainViewModel)
            mainViewModel.loading.postValue(false)

            // Replace the active device with the selected one and connect to it
            scanViewModel.stopScan()
            scanViewModel.connectedDevice = device
            GBSApp.wearableDevice.value?.removeCallback(scanViewModel)
            GBSApp.wearableDevice.value?.disconnect()
            GBSApp.wearableDevice.value = device
            // The callback is attached before connect(), so scanViewModel receives events from the
            // connection attempt.
            device.addCallback(scanViewModel)
            device.connect()
        }
        scanBinding.recyclerView.adapter = adapter

        // The index picks the case inside each shared observer class.
        GBSApp.wearableDevice.observe(viewLifecycleOwner, BluetoothStatusObserver(this, 0))
        mainViewModel.connectionState.observe(viewLifecycleOwner, ScanObserver(this, 0))
        scanViewModel.devices.observe(viewLifecycleOwner, ObserverCallback(2, adapter))
        scanViewModel.bluetoothStatus.observe(viewLifecycleOwner, BluetoothStatusObserver(this, 1))
        scanViewModel.scanning.observe(viewLifecycleOwner, ScanObserver(this, 1))
        // Auth and scan result codes: messages, and the connected screen on 10 or 12.
        scanViewModel.errorCode.observe(viewLifecycleOwner, ObserverCallback(3, this))
    }
}
