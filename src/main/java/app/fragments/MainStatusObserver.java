/*
 * Reacts to MainActivity LiveData streams, with the stream chosen by the type fixed at
 * construction. Type 0 shows or updates a reconnecting progress dialog, 1 writes transfer status,
 * 2 toasts a transmit error, 3 drives the toolbar's left status text, and any other value copies
 * the device name into currentTitle. The dialog is kept in the activity's primaryFragmentManager,
 * so later updates reuse it. The currentTitle value is what FindMeClickListener checks against
 * unsupported models.
 */
package app.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import databinding.DialogProgressBinding;
import databinding.MainBinding;
import app.ui.dialog.ProgressDialogFragment;
import com.dorravel.main.R;
import com.dorravel.smart.activity.main.MainActivity;
import com.valtatix.devicelib.core.device.WearableDevice;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import timber.log.Timber;

public final class MainStatusObserver implements Observer {
    /**
     * Selects which stream this instance handles. Values from 4 upward are all treated as device
     * updates.
     */
    public final int type;

    public final MainActivity activity;

    public MainStatusObserver(MainActivity mainActivity, int i) {
        this.type = i;
        this.activity = mainActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.type;
        // Marker that records whether a target was found and so which branch runs next. It starts
        // null on each call.
        Object result = null;
        TextView textView = null;
        switch (i) {
            case 0:
                MainActivity mainActivity = this.activity;
                Integer num = (Integer) obj;
                int i2 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(num, "it");
                // Counts of 0 or 1 change nothing. For example, 3 gives the reconnecting text
                // followed directly by "3".
                if (num.intValue() > 1) {
                    String str = mainActivity.getString(R.string.DorraVel_Reconnecting_word) + num;
                    // Updates the open progress dialog, or shows a new one.
                    ProgressDialogFragment progressDialogFragment = mainActivity.primaryFragmentManager;
                    // Once a dialog is tracked, result ends up as Unit even when its binding or
                    // messageView is null. So no second dialog is created, and the text is set
                    // only when the view exists.
                    if (progressDialogFragment != null) {
                        Intrinsics.checkNotNullParameter(str, "message");
                        DialogProgressBinding dialogProgressBinding = progressDialogFragment.binding;
                        if (!(dialogProgressBinding == null || (textView = dialogProgressBinding.messageView) == null)) {
                            result = textView;
                        }
                        if (result != null) {
                            textView.setText(str);
                        }
                        result = Unit.INSTANCE;
                    }
                    // Null only when no dialog is tracked. The new dialog gets its text through
                    // the "MESSAGE" argument and is stored, so the next count updates it in place.
                    if (result == null) {
                        ProgressDialogFragment progressDialogFragment2 = new ProgressDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("MESSAGE", str);
                        progressDialogFragment2.setArguments(bundle);
                        progressDialogFragment2.show(mainActivity.getSupportFragmentManager(), "StatusProgressDialog");
                        mainActivity.primaryFragmentManager = progressDialogFragment2;
                        return;
                    }
                    return;
                }
                return;
            case 1:
                MainActivity mainActivity2 = this.activity;
                String str2 = (String) obj;
                int i3 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                View view = mainActivity2.contentView;
                // A null contentView or a missing updateStatusView skips the update silently. For
                // a status "2/5" the text ends with "(2/5)".
                if (!(view == null || (textView = (TextView) view.findViewById(R.id.updateStatusView)) == null)) {
                    result = textView;
                }
                if (result != null) {
                    textView.setText(mainActivity2.getString(R.string.Transferring_the_course_data_word) + "(" + str2 + ")");
                    return;
                }
                return;
            case 2:
                MainActivity mainActivity3 = this.activity;
                Boolean bool = (Boolean) obj;
                int i4 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity3, "this$0");
                // Only TRUE shows a toast. Null or FALSE is ignored.
                if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                    mainActivity3.toaster.show(R.string.Transmitted_Error_word);
                    return;
                }
                return;
            case 3:
                MainActivity mainActivity4 = this.activity;
                String str3 = (String) obj;
                int i5 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity4, "this$0");
                Timber.d("leftStatusText " + str3);
                // A missing or blank status hides the status text.
                if (str3 == null || StringsKt.isBlank(str3)) {
                    result = Unit.INSTANCE;
                }
                // A null binding means the lateinit property was never set, and the code throws
                // UninitializedPropertyAccessException.
                if (result != null) {
                    MainBinding mainBinding = mainActivity4.binding;
                    if (mainBinding != null) {
                        mainBinding.toolbarLeftStatusView.setVisibility(View.GONE);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    MainBinding mainBinding2 = mainActivity4.binding;
                    if (mainBinding2 != null) {
                        // Made visible before the text is set, so a view hidden by an earlier
                        // blank status comes back.
                        mainBinding2.toolbarLeftStatusView.setVisibility(View.VISIBLE);
                        MainBinding mainBinding3 = mainActivity4.binding;
                        if (mainBinding3 != null) {
                            mainBinding3.toolbarLeftStatusView.setText(str3);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                return;
            default:
                MainActivity mainActivity5 = this.activity;
                WearableDevice wearableDevice = (WearableDevice) obj;
                int i6 = MainActivity.DEFAULT_CODE;
                Intrinsics.checkNotNullParameter(mainActivity5, "this$0");
                // A null device leaves currentTitle at its previous value.
                if (wearableDevice != null) {
                    mainActivity5.currentTitle = wearableDevice.getName();
                }
                return;
        }
    }
}
