/*
 * Shows the user's registered devices in a grid and lets them scan for new ones, connect to one,
 * or delete one. When the view is created, the header texts in the activity view model are reset,
 * the adapter's callbacks are wired to dialogs and permission requests, and several LiveData
 * streams are mirrored into the list and the loading indicator. Permission requests are built
 * lazily for each SDK level and report to separate listeners for scanning and for connecting. The
 * connect path records the tapped device in selectedDevice before it asks for permissions.
 */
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
import app.course.ui.CaseDispatchObserver
import app.data.Device
import app.status.ScanDevicesJob
import app.ui.dialog.ProgressDialogFragment
import app.ui.list.DeviceAdapter
import com.afollestad.materialdialogs.MaterialDialog
import com.dorravel.main.R
import com.dorravel.main.databinding.FragmentFindMyGbBinding
import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.support.decoration.RecyclerItemDecoration
import com.dorravel.smart.support.fix.GridLayoutManagerWrapper
import com.dorravel.smart.viewmodel.MyGbViewModel
import com.karumi.dexter.Dexter
import com.karumi.dexter.DexterBuilder
import dagger.hilt.android.internal.managers.ViewComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FindMyGbFragment : WrappedContextFragment() {
    companion object {
        const val DEFAULT_ARG = 0
    }

    /**
     * Shared with the activity-level state through getViewModel(); this one is scoped to the
     * fragment.
     */
    val myGbViewModel : MyGbViewModel by viewModels()
    /**
     * Both listeners receive this fragment; being lazy, each is created only when a permission
     * builder first needs it.
     */
    private val scanPermissionListener by lazy { ScanPermissionListener(this) }
    private val connectPermissionListener by lazy { ConnectPermissionListener(this) }

    /**
     * Built once on first access, so the fragment must be attached by then. Android 12 and later
     * asks for both location permissions plus Bluetooth scan and connect, Android 10 and 11 for
     * fine and coarse location, and older releases for coarse location only. Results go to
     * scanPermissionListener.
     */
    val scanPermissionBuilder: DexterBuilder by lazy {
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
     * Asks for the same permission set at each SDK level as the scan builder, but reports to
     * connectPermissionListener, so the two flows can react differently to the same grants.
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
     * Valid only after onCreateView has assigned the base's binding.
     */
    private val binding: FragmentFindMyGbBinding get() = super.binding as FragmentFindMyGbBinding
    /**
     * Written by the connect callback just before the permission check, so it holds the tapped
     * item while that check runs.
     */
    var selectedDevice : Device? = null
    /**
     * When set and showing, its dialog is closed as soon as the wearable device value changes.
     */
    var deviceManager : ProgressDialogFragment? = null
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Must be assigned before binding is read, because the binding getter casts this base
        // field.
        super.binding = FragmentFindMyGbBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // UI
        getViewModel().ccidText.postValue(getString(R.string.Device_word))
        getViewModel().ccNameText.postValue("(${getString(R.string.Not_Connected_word)})")
        getViewModel().serialText.postValue("")
        getViewModel().loading.postValue(false)

        // RecyclerView
        binding.recyclerView.addItemDecoration(RecyclerItemDecoration())
        // The cast expects the fragment's context to be the Hilt fragment context wrapper; with no
        // context the layout manager stays null.
        binding.recyclerView.layoutManager = context?.let {
            GridLayoutManagerWrapper(it as ViewComponentManager.FragmentContextWrapper)
        }
        // The three callbacks handle, in order, the scan cell, deleting an item, and tapping an
        // item to connect.
        val deviceAdapter = DeviceAdapter({
            // scan
            if(myGbViewModel.connected.value == false) {
                // 연결되어 있지 않음
                CoroutineScope(Dispatchers.Default).launch(block = ScanDevicesJob(myGbViewModel.settings, true, null) as suspend CoroutineScope.() -> Unit)
                // Runs only for a stored false: a background scan job starts and a non-cancelable
                // dialog explains the permissions, with its button running the permission check
                // action.
                MaterialDialog(requireContext()).apply {
                    message(R.string.PermissionGuid)
                    positiveButton(R.string.PermissionButton, click = CheckPermissionsAction(this@FindMyGbFragment) as (MaterialDialog) -> Unit)
                    cancelable(false)
                    show()
                }
            } else {
                // Reached when connected is true or still null, because the test compares only
                // against false.
                scanPermissionBuilder.check()
            }
        }, { device ->
            // delete
            MaterialDialog(requireContext()).apply {
                // Deletion happens only through the OK button, which hands the tapped device to
                // SendDeviceInfoAction; Cancel just closes the dialog.
                title(R.string.Device_Deletion)
                message(R.string.Device_delete_text_word)
                positiveButton(R.string.Ok_word, click = SendDeviceInfoAction(this@FindMyGbFragment,device) as (MaterialDialog) -> Unit)
                negativeButton(R.string.Cancel_word, click = DismissDialogAction.INSTANCE as (MaterialDialog) -> Unit)
                show()
            }
        }, { device ->
            selectedDevice = device
            // selectedDevice is written first, so the device is already recorded when the
            // request's results arrive.
            connectPermissionBuilder.check()
        })
        getViewModel().connectionState.observe(viewLifecycleOwner) {
            // Every connection-state change marks only the item whose serial equals the current
            // wearable's serial as connected. For example, with serial "A", items A and B become
            // true and false.
            deviceAdapter.submitList(deviceAdapter.currentList.map {
                it.connected = it.serial == GBSApp.wearableDevice.value?.serialNumber
                it
            })
        }

        myGbViewModel.isRefreshing.observe(viewLifecycleOwner) {
            // Observers run on the main thread, so setValue moves the activity's loading flag in
            // step with the refresh state.
            getViewModel().loading.value = it
        }
        binding.recyclerView.adapter = deviceAdapter

        GBSApp.wearableDevice.observe(viewLifecycleOwner) {
            // A changed wearable value closes the progress dialog if it is open; a null
            // deviceManager or a hidden dialog is left alone.
            with(deviceManager?.dialog) {
                if(this?.isShowing == true) {
                    dismiss()
                }
            }
        }

        // The device picked here becomes the main view model's device, which follows its connection.
        GBSApp.wearableDevice.observe(viewLifecycleOwner, CaseDispatchObserver(5, this))
        // The connecting dialog while a picked device is connected or searched for.
        myGbViewModel.isLoading.observe(viewLifecycleOwner, FragmentObserver(this, 0))
        // Observed so that its value, read by the add cell, follows the stored flag.
        myGbViewModel.connected.observe(viewLifecycleOwner) {}

        myGbViewModel.devices.observe(viewLifecycleOwner) {
            // Each new device list replaces the adapter contents as given.
            deviceAdapter.submitList(it)
        }

        // The registration result: a message per code, the connected card on 10 or 12.
        myGbViewModel.resultCodeEvent.observe(viewLifecycleOwner, FragmentObserver(this, 1))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Adds the settings menu after the base class has added its own items.
        inflater.inflate(R.menu.menu_settings, menu)
    }
}
