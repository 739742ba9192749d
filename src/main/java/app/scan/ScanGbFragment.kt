package app.scan

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import app.decoration.RecyclerItemDecoration
import app.ui.dialog.ProgressDialogFragment
import app.ui.list.ScanDeviceAdapter
import com.dorravel.main.R
import com.dorravel.main.databinding.FragmentScanGbBinding
import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.support.fix.LinearLayoutManagerWrapper
import com.dorravel.smart.viewmodel.ScanGbViewModel
import com.valtatix.devicelib.core.support.bluetooth.BluetoothStatus

class ScanGbFragment: HiltDialogFragmentBase() {
    private val viewModel by viewModels<ScanGbViewModel>()
    private val scanViewModel: ScanGbViewModel
        get() = viewModel
    private val scanBinding: FragmentScanGbBinding
        get() = binding as FragmentScanGbBinding
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        //  다른 액티비티에서 받는 결과
    }
    var factory: ProgressDialogFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentScanGbBinding.inflate(inflater, container, false)

        return scanBinding.root
    }

    override fun onPause() {
        super.onPause()
        // Scanning runs only while the fragment is resumed.
        scanViewModel.stopScan()
    }

    override fun onResume() {
        super.onResume()
        scanViewModel.startScan()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainViewModel.ccidText.postValue(getString(R.string.DorraVel_Devices_word))
        mainViewModel.ccNameText.postValue("")
        mainViewModel.serialText.postValue("")
        // Shared action that toggles scanning: stops it while running, otherwise starts it.
        mainViewModel.pendingTask = {
            if (scanViewModel.scanning.value == true) {
                scanViewModel.stopScan()
            } else {
                scanViewModel.startScan()
            }
        }

        scanBinding.recyclerView.addItemDecoration(RecyclerItemDecoration())
        scanBinding.recyclerView.layoutManager = context?.let { LinearLayoutManagerWrapper(it) }
        // No item animator, so list resubmissions redraw without change animations.
        scanBinding.recyclerView.itemAnimator = null
        // Order on selection: stop scanning, drop the old device's callbacks, disconnect it,
        // publish the new device, then attach the callback before connect() so no connection event
        // is missed.
        val adapter = ScanDeviceAdapter(requireContext()) { device ->
            GBSApp.wearableDevice.value?.removeCallback(mainViewModel)
            mainViewModel.loading.postValue(false)

            // Replace the active device with the selected one and connect to it
            scanViewModel.stopScan()
            scanViewModel.device = device
            // Detach this screen's callback before disconnecting so events from the old device's
            // disconnect don't reach scanViewModel after the switch.
            GBSApp.wearableDevice.value?.removeCallback(scanViewModel)
            GBSApp.wearableDevice.value?.disconnect()
            GBSApp.wearableDevice.value = device
            device.addCallback(scanViewModel)
            device.connect()
        }
        scanBinding.recyclerView.adapter = adapter

        GBSApp.wearableDevice.observe(this@ScanGbFragment.viewLifecycleOwner) {
            // Any non-null device clears loading; a null value leaves the UI state as is.
            it?.let {
                mainViewModel.loading.postValue(false)
                mainViewModel.deviceState.postValue(UI_WEARABLE_DEVICE_GBS)
            }
        }
        mainViewModel.connectionState.observe(this@ScanGbFragment.viewLifecycleOwner) {
            it.onSuccess {
                mainViewModel.navigateBack()
                if(mainViewModel.isJustTest) {
                    mainViewModel.startScreenRouter()
                } else {

                    // Outside test mode, routing waits 1500 ms after navigating back; the posted
                    // task is not cancelled if the view goes away.
                    Handler(Looper.getMainLooper()).postDelayed({
                        mainViewModel.startScreenRouter(true)
                    }, 1500)
                }

                GBSApp.wearableDevice.value?.enableTimeSync()
            }
        }

        scanViewModel.devices.observe(this@ScanGbFragment.viewLifecycleOwner, adapter::submitList)
        scanViewModel.bluetoothStatus.observe(this@ScanGbFragment.viewLifecycleOwner) { status ->
            when (status) {
                BluetoothStatus.BLUETOOTH_ON -> {
                    mainViewModel.isBluetoothReadyAndInPermission = true

                    scanViewModel.refreshList()
                }
                // Unsupported and switched-off Bluetooth show the same not-ready state; other
                // statuses change nothing.
                BluetoothStatus.NOT_SUPPORTED, BluetoothStatus.BLUETOOTH_OFF -> {
                    mainViewModel.loading.postValue(false)
                    mainViewModel.deviceState.postValue(UI_BLUETOOTH_NOT_READY)
                }
                else -> {}
            }
        }
        scanViewModel.scanning.observe(this@ScanGbFragment.viewLifecycleOwner) {
            it.onSuccess { scanning ->
                mainViewModel.loading.postValue(scanning)
                mainViewModel.deviceState.postValue(if (scanning) UI_SCANNING else UI_WEARABLE_DEVICE_GBS)
            }
        }
        scanViewModel.errorCode.observe(this@ScanGbFragment.viewLifecycleOwner) { errorCode ->
            errorCode.run {
                var foregroundColor = R.color.color_statistics_point
                val info = errorCode.getInfo()
                // Codes 1..9 are shown in red; any other code keeps the statistics point colour.
                when(code) {
                    in 1..9 -> {
                        foregroundColor = R.color.red2
                    }
                }
                showInfoDialog(
                    leftMessage = ComposeTipMessage(
                        message = if(info.second != null) {
                            // A non-null second value supplies the format arguments for the string
                            // resource.
                            getString(info.first, *info.second!!)
                        } else {
                            getString(info.first)
                        },
                        foregroundColor = foregroundColor
                    )
                )
            }
        }
    }
}
