package app.fragments

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.model.Device
import app.status.ScanDevicesJob
import app.ui.device.DeleteDeviceListener
import app.ui.dialog.AlertDialogBuilder
import app.ui.dialog.DialogCancelListener
import app.ui.dialog.ProgressDialogFragment
import app.ui.list.DeviceListAdapter
import app.ui.list.RecyclerItemDecoration
import app.ui.permission.PermissionButtonListener
import com.dorravel.main.R
import com.dorravel.main.databinding.FragmentFindMyGbBinding
import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.support.fix.GridLayoutManagerWrapper
import com.dorravel.smart.viewmodel.MyGbViewModel
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.DexterBuilder
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.managers.ViewComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class FindMyGbFragment : WrappedContextFragment() {
    /**
     * Shared with the activity-level state through mainViewModel; this one is scoped to the
     * fragment.
     */
    private val viewModel2 : MyGbViewModel by viewModels()
    private val scanPermissionListener by lazy { ScanPermissionListener(this) }
    private val connectPermissionListener by lazy { ConnectPermissionListener(this) }

    /**
     * The permission set depends on API level. Android 12 (S) and up also needs BLUETOOTH_SCAN and
     * BLUETOOTH_CONNECT at runtime, Q through R need fine location, and older versions need only
     * coarse location. The value is lazy, so `context` is read at the first check(), after the
     * fragment is attached.
     */
    private val scanPermissionBuilder: DexterBuilder by lazy {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                Dexter.withContext(context)
                        .withPermissions(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                Dexter.withContext(context)
                        .withPermissions(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            else -> {
                Dexter.withContext(context)
                        .withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }.withListener(scanPermissionListener)
    }

    /**
     * Same permission sets as the scan builder. Only the listener differs, so a grant leads to the
     * connect flow instead of a scan.
     */
    private val connectPermissionBuilder: DexterBuilder by lazy {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                Dexter.withContext(context)
                        .withPermissions(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                Dexter.withContext(context)
                        .withPermissions(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            else -> {
                Dexter.withContext(context)
                        .withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }.withListener(connectPermissionListener)
    }

    /**
     * Valid only after onCreateView has assigned viewBinding.
     */
    private val binding: FragmentFindMyGbBinding get() = viewBinding as FragmentFindMyGbBinding
    /**
     * Set by the connect callback before the permission check starts, so the chosen device is
     * known when the result arrives.
     */
    var selectedDevice : Device? = null
    var deviceManager : ProgressDialogFragment? = null
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentFindMyGbBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // UI
        mainViewModel.ccidText.postValue(getString(R.string.Device_word))
        mainViewModel.ccNameText.postValue("(${getString(R.string.Not_Connected_word)})")
        mainViewModel.serialText.postValue("")
        mainViewModel.loading.postValue(false)

        // RecyclerView
        binding.deviceList.addItemDecoration(RecyclerItemDecoration())
        // The cast requires the Hilt FragmentContextWrapper and throws ClassCastException for any
        // other context. A null context leaves the list without a layout manager.
        binding.deviceList.layoutManager = context?.let {
            GridLayoutManagerWrapper(it as ViewComponentManager.FragmentContextWrapper)
        }
        // Callbacks in order: scan, delete, connect.
        val deviceAdapter = DeviceListAdapter({
            // scan
            if(viewModel2.connected.value == false) {
                // 연결되어 있지 않음
                CoroutineScope(Dispatchers.Default).launch { ScanDevicesJob(viewModel2.settings, true) }
                AlertDialogBuilder(requireContext()).apply {
                    setMessage(R.string.PermissionGuid)
                    setPositiveButton(R.string.PermissionButton, PermissionButtonListener(this@FindMyGbFragment))
                    create()
                    show()
                }
            } else {
                scanPermissionBuilder.check()
            }
        }, { device ->
            // delete
            AlertDialogBuilder(requireContext()).apply {
                setTitle(R.string.Device_Deletion)
                setMessage(R.string.Device_delete_text_word)
                setPositiveButton(R.string.Ok_word, DeleteDeviceListener(this@FindMyGbFragment,device))
                setNegativeButton(R.string.Cancel_word, DialogCancelListener )
                show()
            }
        }, { device ->
            selectedDevice = device
            connectPermissionBuilder.check()
        })
        mainViewModel.connectionState.observe(viewLifecycleOwner) {
            // Every connection-state change marks only the item whose serial equals the stored
            // lastBleId as connected. For example, with lastBleId "A", items A and B become true
            // and false. Writing `devices` feeds back into submitList below.
            viewModel2.devices.value = deviceAdapter.currentList.map {
                it.connected = it.serial == mainViewModel.getPrefer().lastBleId
                it
            }
        }

        viewModel2.isRefreshing.observe(viewLifecycleOwner) {
            mainViewModel.loading.value = it
        }
        // The adapter is attached before the devices observer is registered, so the first list
        // lands in it.
        binding.deviceList.adapter = deviceAdapter

        // Any emission closes the progress dialog if it is showing. A null manager or a hidden
        // dialog does nothing.
        GBSApp.wearableDevice.observe(viewLifecycleOwner) {
            with(deviceManager?.dialog) {
                if(this?.isShowing == true) {
                    dismiss()
                }
            }
        }

        viewModel2.devices.observe(viewLifecycleOwner) {
            deviceAdapter.submitList(it)
        }

        viewModel2.resultCodeEvent.observe(viewLifecycleOwner) {
            Snackbar.make(binding.root, it, Snackbar.LENGTH_SHORT ).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_settings, menu)
    }
}
