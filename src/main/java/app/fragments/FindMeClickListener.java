/*
 * Handles clicks on MainActivity views and branches on the index fixed at construction. The index
 * 0 path reads two view-model values in a fixed order: the busy flag first, then connectionState,
 * and only after both checks pass the current device title, which is set elsewhere from the
 * connected device's name. Each failed check shows one toast and stops. A passing check swaps
 * FindMeFragment into contentLayout.
 */
package app.fragments;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui3.FindMeFragment;
import com.dorravel.main.R;
import com.dorravel.smart.activity.main.MainActivity;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * index 0 opens FindMeFragment after its checks pass. Any other value runs the view model's
 * pendingTask.
 */
public final class FindMeClickListener implements View.OnClickListener {
    /**
     * Fixed per instance. 0 selects the FindMe branch, and every other value selects the
     * pendingTask branch.
     */
    public final int index;

    public final MainActivity activity;

    public FindMeClickListener(MainActivity mainActivity, int i) {
        this.index = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                MainActivity mainActivity = this.activity;
                int i = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // While busy is TRUE the click only shows a toast. A null or FALSE value lets the
                // checks go on.
                if (Intrinsics.areEqual(mainActivity.getViewModel().busy.getValue(), Boolean.TRUE)) {
                    mainActivity.toaster.show(R.string.Auto_map_is_downloading_word);
                    return;
                }
                Integer value = mainActivity.getViewModel().connectionState.getValue();
                // Only a connectionState of exactly 1 continues. A null or any other value falls
                // through to the not-connected toast.
                if (value != null && value.intValue() == 1) {
                    // This model does not support the feature.
                    if (CollectionsKt.listOf(new String[]{"aim V10"}).contains(mainActivity.currentTitle)) {
                        mainActivity.toaster.show(R.string.Device_Not_Supported_word);
                        return;
                    }
                    FragmentManager x = mainActivity.getSupportFragmentManager();
                    x.getClass();
                    FragmentTransaction transaction = x.beginTransaction();
                    // Back-stack entry "Main" lets Back restore what contentLayout held before.
                    transaction.addToBackStack("Main");
                    transaction.replace(R.id.contentLayout, new FindMeFragment(), "FindMe");
                    transaction.commit();
                    return;
                }
                mainActivity.toaster.show(R.string.Device_Not_Connected_word);
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                int i2 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                Function0<Unit> callback = mainActivity2.getViewModel().pendingTask;
                // With no pendingTask set, the click does nothing.
                if (callback == null) {
                    return;
                }
                callback.invoke();
                return;
        }
    }
}
