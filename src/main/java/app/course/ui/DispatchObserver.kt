/*
 * Routes one LiveData update to the screen that owns it, with the route chosen by an integer kind
 * fixed at construction. Kinds 0, 1 and 2 submit a list to a list adapter and adjust a view's
 * visibility. Any other kind treats the value as a Boolean network-request flag and changes the
 * main activity's window. target and context hold different types for each kind and are cast
 * without checks in onChanged. A caller must therefore pair kind, target and context exactly as
 * the chosen branch expects, or a ClassCastException follows on the first update.
 */
package app.course.ui

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import androidx.lifecycle.Observer
import app.courses.list.ContinentAdapter
import app.courses.list.CourseSearchAdapter
import app.courses.list.ScanResultAdapter
import com.dorravel.main.R
import com.dorravel.smart.activity.main.MainActivity
import app.ui.dialog.ProgressDialogFragment
import com.valtatix.serverlib.source.response.gbsmart.CCElement
import com.valtatix.serverlib.source.response.gbsmart.ContinentElement
import favorite.data.FavoriteCcInfo

/**
 * For example, kind 2 expects a ContinentAdapter as target and a RegionContinentFragment as
 * context, as RegionContinentFragment passes them.
 */
class DispatchObserver(val kind : Int, val target : Any, val context : Any) : Observer<Any?>
{
        /* -----------------------------------------------------------
         Method information
         ----------------------------------------------------------
        */

        override fun onChanged(t: Any?)
        {
            when (kind)
            {
                0 -> {

                    // Kind 0 reverses the order used by kinds 1 and 2: here the fragment is the
                    // target and the adapter is the context.
                    val reTarget : FavoriteCourseFragment = target as FavoriteCourseFragment
                    val reAdapter : ScanResultAdapter = context as ScanResultAdapter
                    // A null list leaves both the adapter and the empty-state view unchanged.
                    val scanList : List<FavoriteCcInfo>? = t as List<FavoriteCcInfo>?
                    if (scanList != null) {
                        // scanResult works as the empty-state view. It is shown for an empty list
                        // and hidden once any item exists, so two favorites set it to GONE.
                        reTarget.binding.scanResult.visibility = if (scanList.isNotEmpty()) View.GONE else View.VISIBLE
                        reAdapter.submitList(scanList)
                    }

                }
                1 -> {
                    val courseSearchAdapter : CourseSearchAdapter = target as CourseSearchAdapter
                    val courseSearchFragment : CourseSearchFragment = context as CourseSearchFragment
                    val scanList : List<CCElement>? = t as List<CCElement>?
                    if(scanList != null) {
                        courseSearchAdapter.submitList(scanList)
                        // Unlike kind 0, this shows the list even for an empty list.
                        courseSearchFragment.getBinding().courseListView.visibility = View.VISIBLE
                    }
                }

                2 -> {
                    val continentListAdapter : ContinentAdapter = target as ContinentAdapter
                    val regionFragment : RegionContinentFragment = context as RegionContinentFragment
                    // A null list is ignored, just as in kinds 0 and 1.
                    val continentList : List<ContinentElement>? = t as List<ContinentElement>?
                    if(continentList != null) {
                        continentListAdapter!!.submitList(continentList)
                        // This restores the list that RegionContinentFragment.onStop set to
                        // INVISIBLE.
                        regionFragment!!.getBinding().courseList.visibility = View.VISIBLE
                    }
                }
                else -> {

                    // Any kind other than 0, 1 or 2 lands here, and then context must be a
                    // MainActivity and target its Window.
                    val mainActivity = context as MainActivity
                    val main = target as Window

                    // A null value matches neither branch, so nothing changes; a non-Boolean value
                    // throws ClassCastException at this cast.
                    val isRequestNetwork = t as Boolean?
                    if (isRequestNetwork == true) {
                        // Keep the screen on while the download dialog is shown
                        main.addFlags(FLAG_KEEP_SCREEN_ON)

                        val argument = Bundle()

                        val dialog = ProgressDialogFragment()
                        // The dialog is stored on the activity's secondaryFragmentManager field
                        // before being shown, so the activity keeps a reference to the open
                        // dialog.
                        mainActivity.secondaryFragmentManager = dialog
                        val messageText = mainActivity.getString(R.string.Downloading_file_Please_wait)
                        // The localized message is passed under the key "MESSAGE" in the dialog's
                        // arguments.
                        argument.putString("MESSAGE", messageText)
                        mainActivity.secondaryFragmentManager?.arguments = argument
                        (mainActivity.secondaryFragmentManager as ProgressDialogFragment)?.show(
                            mainActivity.supportFragmentManager,
                            "StatusProgressDialog"
                        )

                    } else if (isRequestNetwork == false) {
                        // Deactivate Keep Screen On
                        main.clearFlags(FLAG_KEEP_SCREEN_ON)
                    }
                }
            }
        }
    }
