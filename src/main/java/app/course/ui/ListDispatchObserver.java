/*
 * One Observer used three ways, chosen by a fixed case index. Case 0 submits a new course list to
 * its adapter and case 1 a state list, each then revealing the matching list view. Any other index
 * forwards a value to a wrapped observer only while the event's pending flag is set. target and
 * secondary hold the two objects each branch casts to, so they must match the index.
 */
package app.course.ui;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;

import app.courses.list.CourseSearchAdapter;
import app.courses.list.StateAdapter;
import app.event.LiveEvent;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ListDispatchObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        switch (this.caseIndex) {
            case 0: {
                ListAdapter vCc = (CourseSearchAdapter)this.target;
                CourseSearchFragment ccSearch = (CourseSearchFragment)this.secondary;

                List listCC = (List)obj;
                int initial = CourseSearchFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(vCc, "$adapter");
                Intrinsics.checkNotNullParameter(ccSearch, "this$0");

                // A null list is dropped, and the list view keeps whatever visibility it had.
                if (listCC != null) {
                    vCc.submitList(listCC);
                    ccSearch.getBinding().courseListView.setVisibility(View.VISIBLE);
                }

                return;
            }

            case 1: {
                ListAdapter vStates = (StateAdapter)this.target;
                RegionStateListFragment state = (RegionStateListFragment)this.secondary;

                List listStates = (List)obj;
                int defaultIndex = RegionStateListFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(vStates, "$adapter");
                Intrinsics.checkNotNullParameter(state, "this$0");

                if (listStates != null) {
                    vStates.submitList(listStates);
                    state.getBinding().courseList.setVisibility(View.VISIBLE);
                }

                return;
            }

            default: {
                LiveEvent eventr = (LiveEvent)this.target;
                Observer observerr = (Observer)this.secondary;

                int mode = LiveEvent.INITIAL_VERSION;

                Intrinsics.checkNotNullParameter(eventr, "this$0");
                Intrinsics.checkNotNullParameter(observerr, "$observer");

                // The atomic swap tests and clears the flag in one step, so after pending turns
                // true only one value passes: with two changes in a row, the first reaches the
                // observer and the second is dropped.
                if (eventr.pending.compareAndSet(true, false)) {
                    observerr.onChanged(obj);
                }
                return;
            }
        }
    }

    public ListDispatchObserver(int caseIndex, Object target, Object secondary) {
        this.caseIndex = caseIndex;

        this.target = target;
        this.secondary = secondary;
    }

    public final int caseIndex;
    public final Object target;
    public final Object secondary;
}
