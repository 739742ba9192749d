package app.fragments

import android.os.Bundle
import androidx.lifecycle.Observer

import app.ui2.ConnectedGbFragment
import com.dorravel.main.R
import com.dorravel.smart.support.view.StatusProgressDialogFragment

class FragmentObserver(val fragment: FindMyGbFragment, val type: Int): Observer<Any> {
	override fun onChanged(t: Any?) {
		when (type) {
			// loading state
			0 -> if (t as Boolean) {
				val dialog = StatusProgressDialogFragment()
				// Stored before showing so a later false value can close it through deviceManager.
				fragment.deviceManager = dialog
				val bundle = Bundle()
				bundle.putString("MESSAGE", fragment.getString(R.string.DorraVel_Connecting_word))
				dialog.V(bundle)
				(fragment.deviceManager as StatusProgressDialogFragment).b0(fragment.k(), "StatusProgressDialog")
			} else {
				fragment.deviceManager?.X()
			}
			// device registration result
			else -> {
				if (t != null) {
					when (t as Int) {
						// 10 and 12 both count as success; unlisted codes show no message but
						// still reach the reset and close below.
						10, 12 -> {
							fragment.toaster.show(R.string.Auth_Success_word)
							val transaction = androidx.fragment.app.a_2(fragment.o())
							transaction.e(R.id.contentLayout, ConnectedGbFragment(), "ConnectedGb")
							transaction.g()
						}
						9993 -> fragment.toaster.show(R.string.Empty_Serial_Number_word)
						3    -> fragment.toaster.show(R.string.Invalid_Serial_Number_word)
						20   -> fragment.toaster.show(R.string.Invalid_Serial_Number_word)
						31   -> fragment.toaster.show(R.string.Device_user_limit_word)
						30   -> fragment.toaster.show(R.string.Device_registration_limit_word)
						9999 -> fragment.toaster.show(R.string.Not_find_Selected_Device_word)
						1, 2 -> fragment.toaster.show(R.string.Data_Error_word)
					}
					// A null value skips the block above and only closes the dialog.
					fragment.viewModel2.deviceState.value = null
				}
				fragment.deviceManager?.X()
			}
		}
	}
}
