/*
 * Opens one of two device screens from MainActivity buttons. Index 0 opens CourseManagerFragment,
 * and any other index opens FindMyGbFragment. Both branches apply the same two gates in the same
 * order: the view model's busy flag, then a connectionState of exactly 1. Unlike
 * FindMeClickListener, they do not check the device model. A passing click replaces contentLayout
 * and pushes a "Main" back-stack entry.
 */
package app.fragments;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.course.ui.CourseManagerFragment;
import app.scan.FindMyGbFragment;
import com.dorravel.main.R;
import com.dorravel.smart.activity.main.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MapClickListener implements View.OnClickListener {
    /**
     * Fixed per instance. 0 selects the course manager, and every other value selects the find
     * screen.
     */
    public final int index;

    public final MainActivity activity;

    public MapClickListener(MainActivity mainActivity, int i) {
        this.index = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.index;
        // One busy message shared by both branches.
        int i2 = R.string.Auto_map_is_downloading_word;
        switch (i) {
            case 0:
                MainActivity mainActivity = this.activity;
                int i3 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // While busy is TRUE, a toast replaces navigation. A null busy value counts as not
                // busy.
                if (Intrinsics.areEqual(mainActivity.getViewModel().busy.getValue(), Boolean.TRUE)) {
                    mainActivity.toaster.show(i2);
                    return;
                }
                Integer value = mainActivity.getViewModel().connectionState.getValue();
                // A null connectionState or any value other than 1 counts as not connected.
                if (value == null || value.intValue() != 1) {
                    mainActivity.toaster.show(R.string.Device_Not_Connected_word);
                    return;
                }
                FragmentManager x = mainActivity.getSupportFragmentManager();
                x.getClass();
                FragmentTransaction transaction = x.beginTransaction();
                // Lets Back return to the previous content.
                transaction.addToBackStack("Main");
                transaction.replace(R.id.contentLayout, new CourseManagerFragment(), "CourseManager");
                transaction.commit();
                return;
            // Same gates as index 0, leading to a different destination.
            default:
                MainActivity mainActivity2 = this.activity;
                int i4 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                if (Intrinsics.areEqual(mainActivity2.getViewModel().busy.getValue(), Boolean.TRUE)) {
                    mainActivity2.toaster.show(i2);
                    return;
                }
                Integer value2 = mainActivity2.getViewModel().connectionState.getValue();
                if (value2 == null || value2.intValue() != 1) {
                    mainActivity2.toaster.show(R.string.Device_Not_Connected_word);
                    return;
                }
                FragmentManager x2 = mainActivity2.getSupportFragmentManager();
                x2.getClass();
                FragmentTransaction transaction2 = x2.beginTransaction();
                transaction2.addToBackStack("Main");
                transaction2.replace(R.id.contentLayout, new FindMyGbFragment(), "FindMyGb");
                transaction2.commit();
                return;
        }
    }
}
