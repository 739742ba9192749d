/*
 * Handles change notifications for several screens and list adapters in one Observer class,
 * choosing a branch by the integer kind given at construction. Each branch casts target to the
 * class it expects, casts the new value to its expected type, and then updates views, dialogs,
 * list contents or navigation. If kind, target and value type do not match, the casts throw
 * ClassCastException. Any kind outside 0 to 6 falls to the last branch, which treats the target as
 * a DeviceAdapter.
 */
package app.ui2

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.course.ui.CourseNearbyFragment
import app.data.Device
import app.fragments.FindMyGbFragment
import app.scan.ScanGbFragment
import app.ui.dialog.ProgressDialogFragment
import app.ui.list.DeviceAdapter
import app.ui.list.ScanDeviceAdapter
import com.dorravel.main.R
import com.dorravel.smart.activity.intro.IntroActivity
import com.dorravel.smart.activity.login.ForgotPasswordActivity
import com.dorravel.smart.activity.login.LoginActivity
import com.dorravel.smart.support.log.AppLog
import com.dorravel.smart.viewmodel.IntroViewModel
import com.valtatix.devicelib.core.device.WearableDevice

/**
 * kind picks the branch in onChanged, and target must be an instance of the class that branch
 * casts to.
 */
class ObserverCallback(val kind: Int, val target: Any) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> // ConnectedGbFragment : wearableDevice.observe
            {
                // A null device leaves every view unchanged.
                val fragment = target as ConnectedGbFragment
                (t as WearableDevice?)?.also { device ->
                    fragment.binding.deviceSerialView.text = device.serialNumber
                    val name = device.name
                    val addr = device.address
                    val str1 = name.replace("aim ", "")
                    // For example, name "aim W10" with address "AB:CD:EF:12:34:56" gives str1
                    // "W10", str2 "AB:CD" and str3 "ABCD". An address shorter than five characters
                    // makes substring throw. replace removes every "aim " in the name, not only a
                    // leading one.
                    val str2 = addr.substring(0, 5)
                    val str3 = str2.replace(":", "")

                    // With the example values above, this posts "W10(ABCD)".
                    fragment.getViewModel().ccidText.postValue("${str1}(${str3})")
                    fragment.binding.deviceNameView.text = str1
                    fragment.binding.deviceAddrView.text = "(${str3})"

                    // The match uses the full name before "aim " is stripped. Any name not listed
                    // gives 0.
                    val resId = when (name) {
                        "H10" -> R.drawable.h10_image
                        "aim V10" -> R.drawable.v10_image
                        "aim W10" -> R.drawable.w10_image
                        "aim W11" -> R.drawable.w11_image
                        "aim W12" -> R.drawable.w12_image
                        "VTX" -> R.drawable.vtx
                        "WTX" -> R.drawable.wtx
                        "VOICE" -> R.drawable.img_voice_x_3
                        else -> 0
                    }
                    // A resource id of 0 clears the image.
                    fragment.binding.deviceImageView.setImageResource(resId)
                }
            }

            1 -> // CourseNearbyFragment
            {
                val fragment = target as CourseNearbyFragment

                // A null value, or any value other than 1, dismisses the confirm dialog if it is
                // showing. A value of 1 leaves the dialog as it is.
                val confirmStatusMessage = t as Int?
                if (confirmStatusMessage == null || confirmStatusMessage != 1) {
                    fragment.confirmDialog?.also { dialog ->
                        if (dialog.isShowing)
                            dialog.dismiss()
                    }
                }
            }

            2 -> // ScanDeviceAdapter
            {
                val adapter = target as ScanDeviceAdapter

                (t as Map<*, *>?)?.also { discoveredItems ->
                    val list = discoveredItems.values.toList()
                    // The list follows the map's value iteration order.
                    adapter.submitList(list)
                }
            }

            3 -> // ScanGbFragment : authResult.observe
            {
                val fragment = target as ScanGbFragment
                (t as Int?)?.also { authResult ->
                    AppLog.log("viewModel.authResult.observe $authResult")
                    // Codes 1 and 2 share one message, and codes 3 and 20 share another. Unlisted
                    // codes show nothing.
                    when (authResult) {
                        1 -> fragment.getDeps().show(R.string.Data_Error_word)
                        2 -> fragment.getDeps().show(R.string.Data_Error_word)
                        3 -> fragment.getDeps().show(R.string.Invalid_Serial_Number_word)
                        20 -> fragment.getDeps().show(R.string.Invalid_Serial_Number_word)
                        10, 12 -> {
                            fragment.getDeps().show(R.string.Auth_Success_word)
                            // Both back-stack pops are queued before the replace is committed, so
                            // ConnectedGbFragment is added on top of whatever remains after two
                            // entries are removed.
                            fragment.parentFragmentManager.popBackStack()
                            fragment.parentFragmentManager.popBackStack()
                            fragment.parentFragmentManager.beginTransaction().apply {
                                replace(R.id.contentLayout, ConnectedGbFragment(), "ConnectedGb")
                            }.commit()
                        }

                        30 -> fragment.getDeps().show(R.string.Device_registration_limit_word)
                        31 -> fragment.getDeps().show(R.string.Device_user_limit_word)
                        9999 -> fragment.getDeps().show(R.string.Not_find_Selected_Device_word)
                        9993 -> fragment.getDeps().show(R.string.Empty_Serial_Number_word)
                        else -> {}
                    }
                    // Runs only for a non-null result.
                    fragment.scanViewModel.errorCode.value = null
                }
                // Runs on every notification, null included.
                fragment.factory?.dismiss()
            }

            4 -> // IntroActivity : isConnectedNetwork.observe
            {
                val activity = target as IntroActivity

                val isConnectedNetwork = t as Boolean?
                AppLog.log("viewModel.isConnectedNetwork : $isConnectedNetwork")
                // A null value does nothing. A false value also takes the login path below.
                isConnectedNetwork?.also {
                    if (it
                        && (activity.viewModel.value as IntroViewModel).serverRepository.isExistAutoSignInInfo()
                    ) {
                        (activity.viewModel.value as IntroViewModel).serverRepository.requestAutoLogin(
                            "2.1.4"
                        )
                    } else {
                        // Set before the delayed call so that startNextActivity reads the login
                        // target when it runs after 2000 ms.
                        activity.nextActivity = LoginActivity::class.java
                        activity.handler.postDelayed(
                            {
                                activity.startNextActivity()
                            }, 2000L
                        )
                    }
                }
            }

            5 -> // ForgotPasswordActivity
            {
                val activity = target as ForgotPasswordActivity

                // Null and false both show the form and hide the success view.
                if ((t as Boolean?) == true) {
                    activity.binding.successView.visibility = View.VISIBLE
                    activity.binding.formView.visibility = View.GONE
                } else {
                    activity.binding.successView.visibility = View.GONE
                    activity.binding.formView.visibility = View.VISIBLE
                }
            }

            6 -> // FindMyGbFragment
            {

                val fragment = target as FindMyGbFragment
                (t as Int?)?.also { confirmStatusMessage ->
                    when (confirmStatusMessage) {
                        // Only value 1 is handled. The dialog appears only while a connection is
                        // loading, and any other value is ignored.
                        1 -> {
                            // The dialog is shown only while isLoading is true. Otherwise the
                            // value 1 has no effect.
                            if (fragment.myGbViewModel.isLoading.value == true) {
                                // The dialog is stored in deviceManager so it can be reached
                                // later, and it is given its message through the "MESSAGE"
                                // argument.
                                fragment.deviceManager =
                                    ProgressDialogFragment().apply {
                                        arguments = Bundle().apply {
                                            putString(
                                                "MESSAGE",
                                                fragment.getString(R.string.Getting_data_from_Device_word)
                                            )
                                        }
                                    }
                                (fragment.deviceManager as ProgressDialogFragment).show(fragment.childFragmentManager, "StatusProgressDialog")
                            }
                        }
                    }
                }
            }

            else -> // DeviceAdapter
            {
                // Every kind not handled above ends up here.
                val adapter = target as DeviceAdapter

                // The element type is not checked here, so a list with other element types fails
                // only when its items are used.
                @Suppress("UNCHECKED_CAST")
                (t as List<Device>?)?.also { discoveredItems ->
                    adapter.submitList(discoveredItems)
                }
            }
        }
    }
}
