/*
 * Routes a view click to one of three actions, picked by the integer type fixed at construction:
 * the device list's add action, closing a screen, or dismissing a dialog. The target is stored
 * untyped and is cast only when a click arrives.
 */
package app.ui.list;

import android.view.View;

import app.fragments.NoticeDialogFragment;

import com.dorravel.smart.activity.login.ForgotPasswordActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    public final Object target;

    public final int type;

    public ActionClickListener(int type, Object obj) {
        super();

        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 expects a DeviceAdapter, 1 a ForgotPasswordActivity and any other value a
        // NoticeDialogFragment. A target of any other class makes the cast throw
        // ClassCastException on click, and a null target fails the non-null check.
        switch(this.type) {
            case 0: {
                DeviceAdapter deviceAdapter = (DeviceAdapter) this.target;
                Intrinsics.checkNotNullParameter(deviceAdapter, "this$0");

                deviceAdapter.onAddClickAction.invoke();
                break;
            }
            case 1: {
                ForgotPasswordActivity forgotPasswordActivity = (ForgotPasswordActivity) this.target;
                Intrinsics.checkNotNullParameter(forgotPasswordActivity, "this$0");

                forgotPasswordActivity.finish();
                break;
            }
            default: {
                NoticeDialogFragment noticeDialogFragment = (NoticeDialogFragment) this.target;
                Intrinsics.checkNotNullParameter(noticeDialogFragment, "this$0");

                noticeDialogFragment.dismiss();
            }
        }
    }
}
