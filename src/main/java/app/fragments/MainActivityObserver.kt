/*
 * Routes observed values to the MainActivity UI by type: 1 drives the course-data update dialog, 0
 * reacts to device connection states, 2 compares the bundled version "2.1.4" with the latest one
 * and may offer an update, and any other type sets the toolbar's right status text. The activity
 * fields primaryFragmentManager, secondaryFragmentManager and navigationAdapter hold the dialogs
 * currently shown, so later states can dismiss and clear them before showing anything new.
 */
package app.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import app.ui.dialog.ProgressDialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.utils.MDUtil

import androidx.lifecycle.Observer

import com.dorravel.main.R
import com.dorravel.smart.activity.main.MainActivity
import timber.log.Timber
import kotlin.math.min

class MainActivityObserver(val activity: MainActivity, val type: Int): Observer<Any?> {
	override fun onChanged(t: Any?) {
		when (type) {
			// course data update started (true) or failed (false)
			1 -> {
				// Any dialog in secondaryFragmentManager is closed for true and false alike; a
				// null value reaches only this step.
				activity.secondaryFragmentManager?.dismiss()
				activity.secondaryFragmentManager = null

				when (t as Boolean?) {
					true -> {
						// A previous update dialog is dismissed before it is replaced, so two of
						// them do not stack.
						activity.navigationAdapter?.dismiss()
						val dialog = MaterialDialog(activity)
						dialog.customView(R.layout.dialog_update_map_progress)
						activity.navigationAdapter = dialog
						// The custom view is kept in activity.contentView, from which the
						// following lines fill in its title, status, ratio and progress bar.
						dialog.getCustomView()
							.also { activity.contentView = it }
							.findViewById<TextView>(R.id.titleView)?.setText(activity.viewModel.pendingCcUpdate.value?.name)
						activity.contentView?.findViewById<TextView>(R.id.updateStatusView)?.setText(activity.getString(R.string.Preparing_the_course_data_word))
						activity.contentView?.findViewById<TextView>(R.id.updateRatioView)?.text = ""
						activity.contentView?.findViewById<ProgressBar>(R.id.updateProgressBar)?.isIndeterminate = true

						// Not cancelable, so a back press or an outside tap does not close it
						// while it is showing.
						activity.navigationAdapter?.apply {
							cancelable(false)
							show()
						}
					}
					false -> {
						activity.navigationAdapter?.dismiss()
						activity.navigationAdapter = null
						activity.toaster.show(R.string.Download_failed_word)
					}
					else -> Unit
				}
			}
			// device connection state
			0 -> {
				val i = t as Int?
				Timber.d("isDeviceConnected $i")
				when (i) {
					// State 1 closes every tracked dialog and clears all three fields before the
					// toast.
					1 -> {
						activity.primaryFragmentManager?.dismiss()
						activity.secondaryFragmentManager?.dismiss()
						activity.navigationAdapter?.dismiss()
						activity.primaryFragmentManager = null
						activity.secondaryFragmentManager = null
						activity.navigationAdapter = null
						activity.toaster.show(R.string.Connected_word)
					}
					// State 3 only shows a toast and leaves any open dialogs in place.
					3 -> activity.toaster.show(R.string.Connect_Fail_word)
					-2 -> {
						activity.primaryFragmentManager?.dismiss()
						activity.secondaryFragmentManager?.dismiss()
						activity.navigationAdapter?.dismiss()
						activity.primaryFragmentManager = null
						activity.secondaryFragmentManager = null
						activity.navigationAdapter = null
						activity.toaster.show(R.string.Connect_Fail_word)
						// Pops up to three back-stack entries, then replaces contentLayout with a
						// new FindMyGbFragment; state -1 does the same, with a disconnect message
						// instead of a failure message.
						activity.supportFragmentManager.popBackStack()
						activity.supportFragmentManager.popBackStack()
						activity.supportFragmentManager.popBackStack()

						// Add a FindMyGbFragment.
						val transaction = activity.supportFragmentManager.beginTransaction()
						transaction.replace(R.id.contentLayout, FindMyGbFragment(), "MyGb")
						transaction.commit()
					}
					-1 -> {
						activity.primaryFragmentManager?.dismiss()
						activity.secondaryFragmentManager?.dismiss()
						activity.navigationAdapter?.dismiss()
						activity.primaryFragmentManager = null
						activity.secondaryFragmentManager = null
						activity.navigationAdapter = null
						activity.toaster.show(R.string.Disconnect_word)
						activity.supportFragmentManager.popBackStack()
						activity.supportFragmentManager.popBackStack()
						activity.supportFragmentManager.popBackStack()

						// Add a FindMyGbFragment.
						val transaction = activity.supportFragmentManager.beginTransaction()
						transaction.replace(R.id.contentLayout, FindMyGbFragment(), "MyGb")
						transaction.commit()
					}

					2 -> {
						// The null check keeps repeated connecting states from stacking progress
						// dialogs; the dialog stays until state 1, -1 or -2 dismisses it.
						if (activity.primaryFragmentManager == null) {
							val text = activity.getString(R.string.Connecting_word)
							val progressDialogFragment = ProgressDialogFragment()
							val bundle = Bundle()
							bundle.putString("MESSAGE", text)
							progressDialogFragment.arguments = bundle
							progressDialogFragment.show(activity.supportFragmentManager, "StatusProgressDialog")
							activity.primaryFragmentManager = progressDialogFragment
						}
					}
					else -> Unit
				}
			}
			// latest available version
			2 -> if (t != null) {
				val newerVersion = t as String
				val oldVersionNumbers = "2.1.4".split(".")
				val newVersionNumbers = newerVersion.split(".")

				// The first component that differs decides: the dialog shows only when the server's
				// is larger, e.g. "2.1.4" against "2.1.5" compares 2 with 2, 1 with 1, 4 with 5 and
				// shows it; the same version shows nothing.
				var isOldVersion = false
				// Only the common prefix is compared, so "2.1" against "2.1.4" counts as equal and
				// shows nothing; a non-numeric component makes toInt throw.
				val size = min(oldVersionNumbers.size, newVersionNumbers.size)
				if (size >= 0) for (i in 0 until size) {
					if (oldVersionNumbers[i].toInt() != newVersionNumbers[i].toInt()) {
						isOldVersion = oldVersionNumbers[i].toInt() < newVersionNumbers[i].toInt()
						break
					}
				}

				if (isOldVersion) {
					val dialog = MaterialDialog(activity)
					dialog.title(R.string.Software_Update_Available_word)

					val drawableId: Int? = R.drawable.ic_dorravel
					MDUtil.assertOneSet("icon", null, drawableId)
					// The icon is resolved from the drawable resource; when it resolves, both the
					// title icon and its parent layout are made visible, otherwise the icon view
					// is hidden.
					val iconView: ImageView = dialog.view.titleLayout.findViewById<ImageView>(com.afollestad.materialdialogs.R.id.md_icon_title)!!
					val iconDrawable = MDUtil.resolveDrawable(dialog.windowContext, drawableId, null, null)
					iconDrawable?.let {
						(iconView.parent as View).visibility = View.VISIBLE
						iconView.visibility = View.VISIBLE
						iconView.setImageDrawable(iconDrawable)
					} ?: run {
						iconView.visibility = View.GONE
					}

					dialog.message(R.string.latest_software_update_word)
					// The dialog cannot be cancelled by a back press or an outside tap; its
					// positive button hands the click to OpenPlayStoreAction.
					dialog.cancelable(false)
					dialog.positiveButton(
						R.string.Ok_word,
						click = OpenPlayStoreAction(activity) as (MaterialDialog) -> Unit
					)
					dialog.show()
				}
			}
			// right status text
			else -> {
				val s = t as String?
				Timber.d("rightStatusText $s")
				// A null, empty or whitespace-only text hides the view instead of showing an empty
				// label.
				if (s == null || s.isBlank()) activity.binding.toolbarRightStatusView.setVisibility(View.GONE)
				else {
					activity.binding.toolbarRightStatusView.setVisibility(View.VISIBLE)
					activity.binding.toolbarRightStatusView.setText(s)
				}
			}
		}
	}
}
