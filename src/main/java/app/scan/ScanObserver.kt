/*
 * Mirrors FindMyGbObserver for ScanGbFragment. Branch 0 shows a progress dialog on connection
 * state 1 once scanViewModel has a chosen device; any other index treats the value as a scanning
 * flag and switches the header text and loading indicator.
 */
package app.scan

import android.os.Bundle
import androidx.lifecycle.Observer
import app.ui.dialog.ProgressDialogFragment
import com.dorravel.main.R

class ScanObserver(private val fragment: ScanGbFragment, private val caseIndex: Int) :
    Observer<Any?> {
    override fun onChanged(o: Any?) {
        when (caseIndex) {
            0 -> {
                val connectionState = o as Int?
                if (connectionState == 1) {
                    // The dialog is shown only while scanViewModel holds the device picked to connect.
                    if (fragment.scanViewModel.connectedDevice != null) {
                        // Kept in the fragment's factory field so it can be reached after showing.
                        fragment.factory = ProgressDialogFragment().apply {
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
                // Null counts as false, so the header shows the scan word and loading is cleared;
                // true shows the stop word instead.
                if (o as Boolean? == true) {
                    fragment.getViewModel().serialText.postValue(fragment.getString(R.string.Menu_stop_word))
                    fragment.getViewModel().loading.postValue(true)
                } else {
                    fragment.getViewModel().serialText.postValue(fragment.getString(R.string.Menu_scan_word))
                    fragment.getViewModel().loading.postValue(false)
                }
            }

        }
    }

}
