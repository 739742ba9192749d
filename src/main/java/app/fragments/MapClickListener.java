package app.fragments;

import android.view.View;

import androidx.fragment.app.i0_2;

import app.course.ui.CourseManagerFragment;
import app.scan.FindMyGbFragment;
import com.dorravel.main.R;
import com.dorravel.smart.activity.main.MainActivity;
import n6.Intrinsics;

/**
 * index 0 opens CourseManagerFragment and any other value opens FindMyGbFragment. Both paths apply
 * the same two checks first.
 */
public final class MapClickListener implements View.OnClickListener {
    public final int index;

    public final MainActivity activity;

    public MapClickListener(MainActivity mainActivity, int i) {
        this.index = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.index;
        // Shared by both branches for the download-in-progress toast.
        int i2 = R.string.Auto_map_is_downloading_word;
        switch (i) {
            case 0:
                MainActivity mainActivity = this.activity;
                int i3 = MainActivity.DEFAULT_CODE;
                Intrinsics.f(mainActivity, "this$0");
                // A running auto-map download blocks navigation. Only an explicit TRUE counts, so
                // null or false passes.
                if (Intrinsics.a(mainActivity.getViewModel().autoMapDownloading.getValue(), Boolean.TRUE)) {
                    mainActivity.toaster.show(i2);
                    return;
                }
                Integer value = mainActivity.getViewModel().connectionState.getValue();
                // Only connectionState 1 counts as connected. Null or any other value shows the
                // not-connected toast.
                if (value == null || value.intValue() != 1) {
                    mainActivity.toaster.show(R.string.Device_Not_Connected_word);
                    return;
                }
                i0_2 x = mainActivity.x();
                x.getClass();
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(x);
                // The transaction opens only after both checks pass, so no screen changes while
                // disconnected or downloading.
                transaction.c("Main");
                transaction.e(R.id.contentLayout, new CourseManagerFragment(), "CourseManager");
                transaction.g();
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                int i4 = MainActivity.DEFAULT_CODE;
                Intrinsics.f(mainActivity2, "this$0");
                if (Intrinsics.a(mainActivity2.getViewModel().autoMapDownloading.getValue(), Boolean.TRUE)) {
                    mainActivity2.toaster.show(i2);
                    return;
                }
                Integer value2 = mainActivity2.getViewModel().connectionState.getValue();
                if (value2 == null || value2.intValue() != 1) {
                    mainActivity2.toaster.show(R.string.Device_Not_Connected_word);
                    return;
                }
                i0_2 x2 = mainActivity2.x();
                x2.getClass();
                androidx.fragment.app.a_2 transaction2 = new androidx.fragment.app.a_2(x2);
                transaction2.c("Main");
                transaction2.e(R.id.contentLayout, new FindMyGbFragment(), "FindMyGb");
                transaction2.g();
                return;
        }
    }
}
