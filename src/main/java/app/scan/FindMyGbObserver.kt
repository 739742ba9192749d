/*
 * Serves two LiveData streams for FindMyGbFragment with one class, the branch fixed by caseIndex
 * at construction. DEFAULT_INDEX handles connection state and may show a progress dialog; any
 * other index handles a result code, shows its message, and on 10 or 12 moves to
 * ConnectedGbFragment. Both branches cast the value to Int?, so a value of another type throws.
 */
package app.scan

import android.os.Bundle
import androidx.lifecycle.Observer
import app.ui.dialog.ProgressDialogFragment
import app.ui2.ConnectedGbFragment
import com.dorravel.main.R
import com.dorravel.smart.support.log.AppLog

class FindMyGbObserver(private val fragment: FindMyGbFragment, private val caseIndex: Int) :
    Observer<Any?> {
    override fun onChanged(o: Any?) {
        when (caseIndex) {
            FindMyGbFragment.DEFAULT_INDEX -> {
                val connectionState = o as Int?
                if (connectionState == 1) {
                    if (fragment.connectPending) {
                        // Stored on the fragment so the result branch can dismiss it.
                        fragment.progressDialog = ProgressDialogFragment().apply {
                            arguments = Bundle().apply {
                                putString(
                                    "MESSAGE",
                                    fragment.getString(R.string.Getting_data_from_Device_word)
                                )
                            }
                        }.also {
                            it.show(fragment.childFragmentManager, "StatusProgressDialog")
                        }
                    }
                }
            }
            else -> {
                val resultCode = o as Int?
                AppLog.log("viewModel.authResult.observe " + resultCode)
                // After a code is handled it is reset to null so a re-subscribing observer is not
                // given it again; that reset calls onChanged with null, which only dismisses the
                // dialog.
                if (resultCode != null) {
                    // Codes not listed show nothing but are still reset.
                    when (resultCode) {
                        1, 2 -> {
                            fragment.getDeps().show(R.string.Data_Error_word)
                        }
                        3 -> {
                            fragment.getDeps().show(R.string.Invalid_Serial_Number_word)
                        }
                        10, 12 -> {
                            fragment.getDeps().show(R.string.Auth_Success_word)
                            // The latest back-stack entry is popped first, and the replacement
                            // adds no entry of its own.
                            fragment.parentFragmentManager.apply {
                                popBackStack()
                                beginTransaction().apply {
                                    replace(R.id.contentLayout, ConnectedGbFragment(), "ConnectedGb")
                                    commit()
                                }
                            }
                        }
                        9993 -> {
                            fragment.getDeps().show(R.string.Empty_Serial_Number_word)
                        }

                        9999 -> {
                            fragment.getDeps().show(R.string.Not_find_Selected_Device_word)
                        }
                        30 -> {
                            fragment.getDeps().show(R.string.Device_registration_limit_word)
                        }
                        31 -> {
                            fragment.getDeps().show(R.string.Device_user_limit_word)
                        }
                        20 -> {
                            fragment.getDeps().show(R.string.Invalid_Serial_Number_word)
                        }
                    }
                    fragment.findMyGbViewModel.resultCodeLiveData.value = null
                }
                // Runs for every result-branch call, including null.
                fragment.progressDialog?.dismiss()
            }
        }
    }

}
