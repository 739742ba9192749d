/*
 * One Observer class serves several of the main activity's LiveData streams, and the type given at
 * construction picks the branch that onChanged runs. Type 0 shows a network failure toast. Type 1
 * closes the stored dialog and reports whether a transfer succeeded. Type 2 writes an update
 * percentage into a progress bar and label. Type 3 sets the toolbar title, and any other type
 * shows or hides the toolbar progress indicator. Each branch casts the value to the type its
 * stream must carry, so a value of another type throws ClassCastException.
 */
package app.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dorravel.main.R;
import com.dorravel.smart.activity.main.MainActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravel.smart.support.log.AppLog;
import databinding.MainBinding;
import kotlin.jvm.internal.Intrinsics;

public final class MainLiveDataObserver implements Observer {

    // Selects which of the activity's LiveData values this observer handles
    public final int type;

    public final MainActivity activity;

    /**
     * The type is fixed for the observer's life; values 0 to 3 each have a branch, and every other
     * value takes the default branch.
     */
    public MainLiveDataObserver(MainActivity mainActivity, int type) {
        this.type = type;
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        // Stays View.VISIBLE unless the default branch receives something other than true.
        int visibility = View.VISIBLE;
        ProgressBar progressBar2 = null;
        switch (this.type) {
            case 0:
                MainActivity mainActivity = this.activity;
                Boolean bool = (Boolean) obj;
                int defaultCode = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // areEqual accepts null, so false and null both show nothing.
                if (Intrinsics.areEqual(bool, true)) {
                    mainActivity.toaster.show(R.string.Network_connection_failed);
                    return;
                }
                return;
            case 1:
                MainActivity mainActivity2 = this.activity;
                Boolean bool2 = (Boolean) obj;
                int defaultCode2 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                // The stored dialog is dismissed and the field cleared for every value, before the
                // result is looked at.
                MaterialDialog dialog = mainActivity2.navigationAdapter;
                if (dialog != null) {
                    dialog.dismiss();
                }
                mainActivity2.navigationAdapter = null;
                // true shows the success toast, false shows the error toast, and null only closes
                // the dialog.
                if (Intrinsics.areEqual(bool2, true)) {
                    mainActivity2.toaster.show(R.string.Transmit_completed_word);
                    return;
                } else {
                    if (Intrinsics.areEqual(bool2, false)) {
                        mainActivity2.toaster.show(R.string.Transmitted_Error_word);
                        return;
                    }
                    return;
                }
            case 2:
                MainActivity mainActivity3 = this.activity;
                Integer num = (Integer) obj;
                int defaultCode3 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity3, "this$0");
                View view = mainActivity3.contentView;
                // Views are looked up again on each change; with no content view or no progress
                // bar, this step is skipped.
                ProgressBar progressBar3 = view != null ? (ProgressBar) view.findViewById(R.id.updateProgressBar) : null;
                if (progressBar3 != null) {
                    // A null value throws here, but only when the progress bar exists.
                    Intrinsics.checkNotNullExpressionValue(num, "it");
                    progressBar3.setProgress(num.intValue());
                }
                View view2 = mainActivity3.contentView;
                TextView textView2 = view2 != null ? (TextView) view2.findViewById(R.id.updateRatioView) : null;
                if (textView2 != null) {
                    // For 42 the label reads 42%; when there is no progress bar, the null check
                    // above is skipped, so a null value shows null%.
                    textView2.setText(num + "%");
                }
                View view3 = mainActivity3.contentView;
                if (view3 != null) {
                    progressBar2 = (ProgressBar) view3.findViewById(R.id.updateProgressBar);
                }
                if (progressBar2 == null) {
                    return;
                }
                // Turning off indeterminate mode makes the bar show the progress just set instead
                // of an endless animation.
                progressBar2.setIndeterminate(false);
                return;
            case 3:
                MainActivity mainActivity4 = this.activity;
                String title = (String) obj;
                int defaultCode4 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity4, "this$0");
                AppLog.log("title " + title);
                MainBinding mainBinding = mainActivity4.binding;
                // Until the activity assigns binding, this branch throws
                // UninitializedPropertyAccessException instead of setting the title.
                if (mainBinding != null) {
                    mainBinding.toolbarTitleView.setText(title);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            default:
                MainActivity mainActivity5 = this.activity;
                Boolean bool3 = (Boolean) obj;
                int defaultCode5 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity5, "this$0");
                AppLog.log("isRunning " + bool3);
                MainBinding mainBinding2 = mainActivity5.binding;
                // The same binding rule applies here: the indicator can only change after binding
                // is assigned.
                if (mainBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Only true shows the indicator; false or null sets View.GONE.
                if (!Intrinsics.areEqual(bool3, true)) {
                    visibility = View.GONE;
                }
                mainBinding2.toolbarProgressView.setVisibility(visibility);
                return;
        }
    }
}
