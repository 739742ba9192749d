package app.fragments;

import android.view.View;

import androidx.fragment.app.i0_2;

import app.ui3.FindMeFragment;
import com.dorravel.main.R;
import com.dorravel.smart.activity.main.MainActivity;
import a0.b_2;
import n6.Intrinsics;

/**
 * index 0 opens FindMeFragment after its checks pass. Any other value runs the view model's
 * actionCallback.
 */
public final class FindMeClickListener implements View.OnClickListener {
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
                Intrinsics.f(mainActivity, "this$0");
                // The checks run in a fixed order: download in progress, then connection, then
                // device model. Only the first failing one is reported.
                if (Intrinsics.a(mainActivity.getViewModel().autoMapDownloading.getValue(), Boolean.TRUE)) {
                    mainActivity.toaster.show(R.string.Auto_map_is_downloading_word);
                    return;
                }
                Integer value = mainActivity.getViewModel().connectionState.getValue();
                if (value != null && value.intValue() == 1) {
                    // This model does not support the feature.
                    if (b_2.f(new String[]{"aim V10"}).contains(mainActivity.currentTitle)) {
                        mainActivity.toaster.show(R.string.Device_Not_Supported_word);
                        return;
                    }
                    i0_2 x = mainActivity.x();
                    x.getClass();
                    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(x);
                    transaction.c("Main");
                    transaction.e(R.id.contentLayout, new FindMeFragment(), "FindMe");
                    transaction.g();
                    return;
                }
                mainActivity.toaster.show(R.string.Device_Not_Connected_word);
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                int i2 = MainActivity.DEFAULT_CODE;
                Intrinsics.f(mainActivity2, "this$0");
                m6.a_2<c6.i_2> callback = mainActivity2.getViewModel().actionCallback;
                // With no callback set, the click does nothing.
                if (callback == null) {
                    return;
                }
                callback.invoke();
                return;
        }
    }
}
