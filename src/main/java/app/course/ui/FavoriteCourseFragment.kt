/*
 * Shows the user's favorite courses from a view model shared with the host activity and lets them
 * act on one through a confirmation dialog. onCreateView inflates the binding, and onViewCreated
 * resets the shared header and loading values, sets up the list and attaches the observers.
 * Tapping a row builds a dialog from that row's ccInfo and keeps it in updateDialog. onDestroyView
 * dismisses and clears that dialog, so it lasts only as long as the view.
 */
package app.course.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.courses.list.ScanResultAdapter
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.dorravel.main.R
import com.dorravel.main.databinding.SubFragmentCourseFavoriteBinding
import com.dorravel.smart.support.decoration.RecyclerItemDecoration
import com.dorravel.smart.support.fix.LinearLayoutManagerWrapper
import com.dorravel.smart.viewmodel.CCListViewModel

class FavoriteCourseFragment : HiltFragmentBase1() {
    // 액티비티 범위의 ViewModel 을 공유
    @JvmField val ccListViewModelLazy = viewModels<CCListViewModel>({ requireActivity() })
    /**
     * Reads the lazy delegate on every access, so the activity-scoped instance is only looked up
     * the first time it is used.
     */
    private val viewModel : CCListViewModel get() = ccListViewModelLazy.value

    /**
     * Holds the most recently opened dialog so onDestroyView can dismiss it; a new tap overwrites
     * it without dismissing the previous one.
     */
    @JvmField var updateDialog : MaterialDialog? = null

    /**
     * Valid only after onCreateView has stored a SubFragmentCourseFavoriteBinding in the base
     * class field, and the cast runs again on each access.
     */
    val binding : SubFragmentCourseFavoriteBinding
        get() = super.binding as SubFragmentCourseFavoriteBinding

    companion object {
        /**
         * Passed to both observers attached in onViewCreated.
         */
        const val DEFAULT_VALUE = 0
        // Pager positions of the course manager tabs
        const val FAVORITE_TAG = 0
        const val RECENT_TAG = 1
        const val HURDLE_TAG = 2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View {
        super.binding = SubFragmentCourseFavoriteBinding.inflate(inflater, container, false)
        return binding.root
    }

    // View 가 생성된 경우 UI 구성 및 이벤트 정의
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // postValue hands the update to the main thread, so observers see these values after
        // onViewCreated returns.
        getViewModel().ccidText.postValue(getString(R.string.Course_Manager_word))
        getViewModel().ccNameText.postValue("")
        getViewModel().serialText.postValue("")

        getViewModel().loading.postValue(false)

        // RecyclerView 에 적용할 데코레이션 종류 정의
        binding.courseListView.addItemDecoration(RecyclerItemDecoration())

        // RecyclerView 에 적용할 레이아웃 매니저 정의
        binding.courseListView.layoutManager = LinearLayoutManagerWrapper(requireContext())

        // RecyclerView 에 적용할 애니메이션 설정(애니메이션 적용하지 않음)
        binding.courseListView.itemAnimator = null

        // RecyclerView 에 적용할 어댑터 정의
        val adapter = ScanResultAdapter { ccInfo ->
            updateDialog = MaterialDialog(requireContext()).apply {
                customView(R.layout.dialog_confirm_update)
                getCustomView().run {
                    findViewById<TextView>(R.id.titleView)!!.text = ccInfo.name
                    findViewById<TextView>(R.id.updateNecessityView)!!.run {
                        // The dialog offers an update when there is no recorded date or updateYN
                        // is "N". For example, updateDate "" with updateYN "Y" shows the available
                        // text, while a set date with updateYN "Y" shows the not-necessary text.
                        text = if (ccInfo.updateDate.isBlank() || ccInfo.updateYN == "N") {
                            getString(R.string.Update_Avaliable_word)
                        } else {
                            getString(R.string.Update_Not_Necessary_word)
                        }
                        // Only "Y" changes the color; any other value keeps the layout's default
                        // color.
                        if (ccInfo.updateYN == "Y") {
                            setTextColor(Color.parseColor("#FF00CC33"))
                        }
                    }
                    findViewById<TextView>(R.id.updateDateView)!!.run {
                        // A blank date is replaced by the no-data string, and the whole line is
                        // wrapped in parentheses.
                        text = "(${getString(R.string.Last_update_date_word)} ${if (ccInfo.updateDate.isBlank()) {
                            getString(R.string.No_Data)
                        } else {
                            ccInfo.updateDate
                        }})"
                    }
                    findViewById<TextView>(R.id.updateWarningView)!!.text = getString(R.string.Check_Wi_Fi_word)
                }
                // Each button gets a new action bound to this fragment and the tapped ccInfo.
                positiveButton(R.string.Download_word, click = SaveFavoriteCcAction(this@FavoriteCourseFragment, ccInfo))
                negativeButton(R.string.Cancel_word, click = DismissDialogAction.INSTANCE)
                neutralButton(R.string.Delete_word, click = SaveFavoriteCcAsyncAction(this@FavoriteCourseFragment, ccInfo))
                show()
            }
        }
        binding.courseListView.adapter = adapter

        // The LiveData is read once here. If it is null when the view is created, no observer is
        // attached and the list is not filled for this view.
        viewModel.favoriteCcLiveData?.observe(viewLifecycleOwner, DispatchObserver(DEFAULT_VALUE, this, adapter))

        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // added again on the next onViewCreated.
        getViewModel().connectionState.observe(viewLifecycleOwner, DispatchingObserver(DEFAULT_VALUE, this))
    }

    override fun onDestroyView() {
        // Dismissing before super.onDestroyView keeps the dialog from staying on screen after the
        // view that opened it is gone.
        updateDialog?.dismiss()
        updateDialog = null
        super.onDestroyView()
    }
}
