/*
 * Reacts to values pushed to it for a FindMyGbFragment. With type 0 it shows or dismisses a
 * connecting progress dialog kept in fragment.deviceManager. With any other type it turns a
 * registration result code into a message and, on success, swaps in ConnectedGbFragment.
 */
package app.fragments

import android.os.Bundle
import androidx.lifecycle.Observer

import app.ui2.ConnectedGbFragment
import com.dorravel.main.R
import app.ui.dialog.ProgressDialogFragment

class FragmentObserver(val fragment: FindMyGbFragment, val type: Int): Observer<Any?> {
	override fun onChanged(t: Any?) {
		when (type) {
			// loading state
			0 -> if (t as Boolean) {
				val dialog = ProgressDialogFragment()
				// Stored on the fragment so that a later false value, or a registration result,
				// can dismiss this same dialog.
				fragment.deviceManager = dialog
				val bundle = Bundle()
				bundle.putString("MESSAGE", fragment.getString(R.string.DorraVel_Connecting_word))
				dialog.arguments = bundle
				(fragment.deviceManager as ProgressDialogFragment).show(fragment.childFragmentManager, "StatusProgressDialog")
			} else {
				fragment.deviceManager?.dismiss()
			}
			// device registration result
			else -> {
				if (t != null) {
					when (t as Int) {
						// Only 10 and 12 navigate; any code not listed here shows no message but
						// still clears the event and dismisses the dialog.
						10, 12 -> {
							fragment.getDeps().show(R.string.Auth_Success_word)
							val transaction = fragment.parentFragmentManager.beginTransaction()
							transaction.replace(R.id.contentLayout, ConnectedGbFragment(), "ConnectedGb")
							transaction.commit()
						}
						9993 -> fragment.getDeps().show(R.string.Empty_Serial_Number_word)
						3    -> fragment.getDeps().show(R.string.Invalid_Serial_Number_word)
						20   -> fragment.getDeps().show(R.string.Invalid_Serial_Number_word)
						31   -> fragment.getDeps().show(R.string.Device_user_limit_word)
						30   -> fragment.getDeps().show(R.string.Device_registration_limit_word)
						9999 -> fragment.getDeps().show(R.string.Not_find_Selected_Device_word)
						1, 2 -> fragment.getDeps().show(R.string.Data_Error_word)
					}
					// Clearing the event marks the code as handled; a null value skips the
					// messages and only dismisses the dialog below.
					fragment.myGbViewModel.resultCodeEvent.value = null
				}
				fragment.deviceManager?.dismiss()
			}
		}
	}
}
