package app.course.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.courses.list.CourseDistanceAdapter
import app.dialog.AlertDialogBuilder
import app.dialog.setBackground
import app.dialog.view
import app.ui.DownloadStateObserver
import com.dorravel.main.R
import com.dorravel.main.databinding.SubFragmentCourseNearbyBinding
import com.dorravel.smart.support.fix.LinearLayoutManagerWrapper
import com.dorravel.smart.viewmodel.CCListViewModel
import com.dorravel.smart.support.ui.RecyclerItemDecoration

/**
 * Lists nearby courses. Tapping one opens a confirm dialog whose Download button starts that
 * course's download.
 */
class CourseNearbyFragment : BaseCourseListFragment() {
    /**
     * Scoped to the parent fragment, so nearbyCcs is shared with other children of the same
     * parent.
     */
    private val ccListViewModel: CCListViewModel by viewModels({ requireParentFragment() })
    private var confirmDialog: AlertDialogBuilder? = null

    val binding: SubFragmentCourseNearbyBinding
        get() = viewBinding as SubFragmentCourseNearbyBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = SubFragmentCourseNearbyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The nearby search runs again on every start, not only on first creation.
        ccListViewModel.repository.requestNearbyCcSearch()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.title.postValue(getString(R.string.Course_Manager_word))
        viewModel.keyword.postValue("")
        viewModel.subtitle.postValue("")
        viewModel.isLoading.postValue(false)

        binding.courseListView.addItemDecoration(RecyclerItemDecoration())

        binding.courseListView.layoutManager = LinearLayoutManagerWrapper(requireContext())
        binding.courseListView.itemAnimator = null

        val adaptor = CourseDistanceAdapter { item ->
            confirmDialog = AlertDialogBuilder(requireContext()).also { dialog ->
                dialog.setBackground(R.layout.dialog_confirm_update)
                dialog.view.run {
                    findViewById<TextView>(R.id.titleView).text = item.name
                    findViewById<TextView>(R.id.updateNecessityView).apply {
                        // A blank update date or updateYN "N" reads as an update being available;
                        // anything else reads as not necessary.
                        text = getString(
                            if (
                                item.updateDate.isNullOrBlank() ||
                                item.updateYN == "N"
                            ) {
                                R.string.Update_Avaliable_word
                            } else {
                                R.string.Update_Not_Necessary_word
                            }
                        )
                        // Green is keyed only on "Y", independent of the blank-date check above.
                        if (item.updateYN == "Y") {
                            setTextColor(Color.parseColor("#FF00CC33"))
                        }
                    }

                    // Shows the date in parentheses, or the No_Data text when the date is blank.
                    findViewById<TextView>(R.id.updateDateView).text =
                        "(${getString(R.string.Last_update_date_word)} ${if (item.updateDate.isNullOrBlank()) getString(R.string.No_Data) else item.updateDate})"

                    findViewById<TextView>(R.id.updateWarningView).text =
                        getString(R.string.Check_Wi_Fi_word)
                }
                dialog.setPositiveButton(R.string.Download_word, DownloadClickListener(this@CourseNearbyFragment, item))
                dialog.setNegativeButton(R.string.Cancel_word) {}
                dialog.show()
            }
        }

        binding.courseListView.adapter = adaptor

        ccListViewModel.nearbyCcs.observe(viewLifecycleOwner, CourseListObserver(0, adaptor))
        // Observed with the view lifecycle, so download results stop arriving once the view is
        // destroyed.
        viewModel.downloadState.observe(viewLifecycleOwner, DownloadStateObserver(1, this))
        viewModel.downloadFinished.observe(viewLifecycleOwner, DownloadResultObserver(1, this))
    }
}
