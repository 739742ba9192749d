package app.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer

import com.dorravel.main.R
import com.dorravel.smart.activity.main.MainActivity
import com.dorravel.smart.support.view.StatusProgressDialogFragment
import kotlin.math.min

class MainActivityObserver(val activity: MainActivity, val type: Int): Observer<Any> {
	override fun onChanged(t: Any?) {
		when (type) {
			// course data update started (true) or failed (false)
			1 -> {
				// Any dialog held in secondaryFragmentManager is closed and dropped before the new
				// state is handled.
				activity.secondaryFragmentManager?.Y(false, false)
				activity.secondaryFragmentManager = null

				// A null value leaves the screen as it is, apart from the dialog closed above.
				when (t as Boolean?) {
					true -> {
						val dialog = i2.e_2(activity)
						a0.b_2.l(dialog, R.layout.dialog_update_map_progress)
						// Kept in navigationAdapter so a later connection state of 1, -1 or -2 can
						// dismiss it.
						activity.navigationAdapter = dialog
						a0.b_2.w(dialog)
							.also { activity.contentView = it }
							.findViewById<TextView>(R.id.titleView)?.setText(activity.viewModel.updatingCourse.value?.name)
						activity.contentView?.findViewById<TextView>(R.id.updateStatusView)?.setText(activity.getString(R.string.Preparing_the_course_data_word))
						activity.contentView?.findViewById<TextView>(R.id.updateRatioView)?.text = ""
						activity.contentView?.findViewById<ProgressBar>(R.id.updateProgressBar)?.isIndeterminate = true

						activity.navigationAdapter?.apply {
							a()
							show()
						}
					}
					false -> activity.toaster.show(R.string.Download_failed_word)
					else -> Unit
				}
			}
			// device connection state
			0 -> {
				// 1 connected, 2 connecting, 3 connect failed, -1 disconnected, -2 failed; any
				// other value is ignored.
				val i = t as Int?
				j7.a_2.a.a("isDeviceConnected $i")
				when (i) {
					1 -> {
						// All three held dialogs are closed and their fields set to null, so a
						// later state 2 shows a fresh connecting dialog.
						activity.primaryFragmentManager?.X()
						activity.secondaryFragmentManager?.X()
						activity.navigationAdapter?.dismiss()
						activity.primaryFragmentManager = null
						activity.secondaryFragmentManager = null
						activity.navigationAdapter = null
						activity.toaster.show(R.string.Connected_word)
					}
					3 -> activity.toaster.show(R.string.Connect_Fail_word)
					-2 -> {
						activity.primaryFragmentManager?.X()
						activity.secondaryFragmentManager?.X()
						activity.navigationAdapter?.dismiss()
						activity.primaryFragmentManager = null
						activity.secondaryFragmentManager = null
						activity.navigationAdapter = null
						activity.toaster.show(R.string.Connect_Fail_word)
						activity.supportFragmentManager.M()
						activity.supportFragmentManager.M()
						activity.supportFragmentManager.M()

						// Add a FindMyGbFragment.
						val transaction = androidx.fragment.app.a_2(activity.supportFragmentManager)
						transaction.e(R.id.contentLayout, FindMyGbFragment(), "MyGb")
						transaction.g()
					}
					-1 -> {
						activity.primaryFragmentManager?.X()
						activity.secondaryFragmentManager?.X()
						activity.navigationAdapter?.dismiss()
						activity.primaryFragmentManager = null
						activity.secondaryFragmentManager = null
						activity.navigationAdapter = null
						activity.toaster.show(R.string.Disconnect_word)
						activity.supportFragmentManager.M()
						activity.supportFragmentManager.M()
						activity.supportFragmentManager.M()

						// Add a FindMyGbFragment.
						val transaction = androidx.fragment.app.a_2(activity.supportFragmentManager)
						transaction.e(R.id.contentLayout, FindMyGbFragment(), "MyGb")
						transaction.g()
					}

					2 -> {
						// Only one connecting dialog at a time; keeping it in
						// primaryFragmentManager lets states 1, -1 and -2 close it.
						if (activity.primaryFragmentManager == null) {
							val text = activity.getString(R.string.Connecting_word)
							val progressDialogFragment = StatusProgressDialogFragment()
							val bundle = Bundle()
							bundle.putString("MESSAGE", text)
							progressDialogFragment.V(bundle)
							progressDialogFragment.b0(activity.supportFragmentManager, "StatusProgressDialog")
							activity.primaryFragmentManager = progressDialogFragment
						}
					}
					else -> Unit
				}
			}
			// latest available version
			2 -> if (t != null) {
				val newerVersion = t as String
				// Only as many components as the shorter version has are compared, and each must
				// parse as an integer or toInt throws NumberFormatException.
				val oldVersionNumbers = "2.1.4".split(".")
				val newVersionNumbers = newerVersion.split(".")

				// The dialog is shown unless an installed component is larger than the matching
				// newer one, e.g. "2.1.4" against "2.1.5" compares 2 with 2, 1 with 1, 4 with 5
				// and shows it.
				var isOldVersion = true
				val size = min(oldVersionNumbers.size, newVersionNumbers.size)
				if (size >= 0) for (i in 0 until size) {
					if (oldVersionNumbers[i].toInt() > newVersionNumbers[i].toInt()) {
						isOldVersion = false
						break
					}
				}

				if (isOldVersion) {
					val dialog = i2.e_2(activity)
					i2.e_2.e(dialog, R.string.Software_Update_Available_word)

					val drawableId: Int? = R.drawable.ic_dorravel
					z3.a_2.k("icon", null, drawableId)
					val iconView: ImageView = dialog.j.titleLayout.`getIconView$core`()
					val iconDrawable = z3.a_2.e0(dialog.o, drawableId, null, null, 4)
					// With a drawable its parent is made visible too; without one the icon view is
					// hidden.
					iconDrawable?.let {
						(iconView.parent as View).visibility = View.VISIBLE
						iconView.visibility = View.VISIBLE
						iconView.setImageDrawable(iconDrawable)
					} ?: run {
						iconView.visibility = View.GONE
					}

					i2.e_2.b(dialog, R.string.latest_software_update_word)
					dialog.a()
					i2.e_2.d(
						dialog,
						R.string.Ok_word,
						OpenPlayStoreAction(activity)
					)
					dialog.show()
				}
			}
			// right status text
			else -> {
				val s = t as String?
				j7.a_2.a.a("rightStatusText $s")
				// Null or blank text hides the view rather than showing an empty label.
				if (s == null || s.isBlank()) activity.binding.rightStatusTextView.setVisibility(View.GONE)
				else {
					activity.binding.rightStatusTextView.setVisibility(View.VISIBLE)
					activity.binding.rightStatusTextView.setText(s)
				}
			}
		}
	}
}
