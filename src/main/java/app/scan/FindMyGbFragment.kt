/*
 * Lists the saved devices in a grid and lets the user open the scan screen, delete a device or
 * connect to one, then reacts to connection and result updates. onCreateView sets the base binding
 * that every later read of binding depends on. onViewCreated resets the shared view model's header
 * texts, builds a DeviceAdapter from three callbacks, and registers observers on the app-wide
 * wearable device, the shared connection state and FindMyGbViewModel's saved devices, connected
 * flag and result code. The connect callback sets connectPending, which FindMyGbObserver reads
 * before showing progressDialog.
 */
package app.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.course.ui.CaseDispatchObserver
import app.ui.dialog.ProgressDialogFragment
import app.ui.list.DeviceAdapter
import app.viewmodel.coroutine.findMyGbScanTimeoutContinuation
import com.dorravel.main.R
import com.dorravel.main.databinding.FragmentFindMyGbBinding
import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.support.decoration.RecyclerItemDecoration
import com.dorravel.smart.support.fix.GridLayoutManagerWrapper
import com.dorravel.smart.support.log.AppLog
import com.dorravel.smart.viewmodel.FindMyGbViewModel
import com.valtatix.devicelib.GBRepository
import com.valtatix.devicelib.core.device.WearableDevice
import kotlinx.coroutines.launch

class FindMyGbFragment : HiltFragmentBase() {
    /**
     * Throws if the base binding is null or holds another binding type, so read it only while the
     * view exists.
     */
    val binding: FragmentFindMyGbBinding
        get() {
            return super.binding as FragmentFindMyGbBinding
        }

    /**
     * Scoped to this fragment, so its viewModelScope outlives the view and keeps running
     * coroutines launched from the connect callback.
     */
    val findMyGbViewModel: FindMyGbViewModel by viewModels()
    var progressDialog: ProgressDialogFragment? = null
    @JvmField
    var alertDialog: AlertDialog? = null
    /**
     * Becomes true once the connect callback runs; FindMyGbObserver shows the progress dialog on
     * connection state 1 only while this is true.
     */
    var connectPending = false

    companion object {
        /**
         * Selects the connection-state branch of FindMyGbObserver and is also handed to
         * DismissDialogListener.
         */
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the container attaches the returned root itself.
        super.binding = FragmentFindMyGbBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // postValue delivers on the main thread later, so these header values land after this
        // method returns.
        getViewModel().ccidText.postValue(getString(R.string.Find_My_DorraVel_word))
        getViewModel().ccNameText.postValue("")
        getViewModel().serialText.postValue("")
        getViewModel().loading.postValue(false)
        binding.recyclerView.addItemDecoration(RecyclerItemDecoration())
        // Stays null if the fragment has no context.
        binding.recyclerView.layoutManager = context?.let {
            GridLayoutManagerWrapper(
                it
            )
        }
        val deviceAdapter = DeviceAdapter(
            {
                // The first callback swaps in ScanGbFragment under the "FindMyGb" back-stack
                // entry, so Back returns to this list.
                parentFragmentManager.beginTransaction().apply {
                    addToBackStack("FindMyGb")
                    replace(R.id.contentLayout, ScanGbFragment(), "ScanGb")
                    commit()
                }
            },
            {
                // The second callback asks for confirmation; OK passes the tapped item to
                // FindMyDeviceClickListener.
                val dialogBuilder = AlertDialog.Builder(requireContext())
                dialogBuilder.setTitle(R.string.Device_Deletion)
                dialogBuilder.setMessage(R.string.Device_delete_text_word)
                dialogBuilder.setPositiveButton(
                    R.string.Ok_word,
                    FindMyDeviceClickListener(this, it)
                )
                dialogBuilder.setNegativeButton(
                    R.string.Cancel_word,
                    DismissDialogListener(DEFAULT_INDEX, this)

                )
                // create the alert dialog and show it
                val alertDialog = dialogBuilder.create()
                alertDialog.show()
                // The qualified name is needed because the local val shadows the field.
                this@FindMyGbFragment.alertDialog = alertDialog
            },
            { device ->
                if (device.address != GBSApp.wearableDevice.value?.address) {
                    GBSApp.wearableDevice.value?.removeCallback(getViewModel())
                }
                // The third callback connects; each path ends with connectPending set.
                val tmpDevice = findMyGbViewModel
                // A different device from the current wearable: the repository's known remote
                // device is used if it has one, otherwise a scan starts.
                if (device.address != GBSApp.wearableDevice.value?.address) {
                    val remoteDevice = GBRepository.getRemoteDevice(device.address)

                    if (remoteDevice != null) {
                        AppLog.log("aaaaaaaaaaaaaa")
                        // The old device loses the view model's callback and is disconnected
                        // before the new one is published and connected.
                        if (remoteDevice is WearableDevice) {
                            GBSApp.wearableDevice.value?.removeCallback(tmpDevice)
                            GBSApp.wearableDevice.value?.disconnect()
                            GBSApp.wearableDevice.value = remoteDevice
                            remoteDevice.addCallback(tmpDevice)
                            remoteDevice.connect()
                        }
                    } else {
                        AppLog.log("bbbbbbbbbbbbbb")
                        // The tapped device is stored before scanning, and the timeout coroutine
                        // runs in the view model's scope rather than the view's.
                        tmpDevice.selectedDevice = device
                        GBRepository.startScan(2)
                        tmpDevice.viewModelScope.launch(
                            block = tmpDevice.findMyGbScanTimeoutContinuation(),
                        )
                    }
                } else {
                    // The current device is only marked connected, with no reconnect; setting
                    // value requires the main thread.
                    tmpDevice.connectedLiveData.value = true
                }
                connectPending = true
            })
        binding.recyclerView.adapter = deviceAdapter
        // Bound to viewLifecycleOwner, so these observers are removed when the view is destroyed;
        // the second argument picks each observer's branch.
        GBSApp.wearableDevice.observe(viewLifecycleOwner, DeviceChangeObserver(this, 0))
        getViewModel().connectionState.observe(viewLifecycleOwner, FindMyGbObserver(this, 0))
        findMyGbViewModel.savedDevices.observe(
            viewLifecycleOwner,
            CaseDispatchObserver(3, deviceAdapter)
        )
        findMyGbViewModel.connectedLiveData.observe(viewLifecycleOwner, DeviceChangeObserver(this, 1))
        findMyGbViewModel.resultCodeLiveData.observe(viewLifecycleOwner, FindMyGbObserver(this, 1))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_settings, menu)
    }
}
