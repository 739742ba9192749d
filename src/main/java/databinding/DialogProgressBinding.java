/*
 * Holds the progress dialog's ConstraintLayout root, its message text and its progress bar, each
 * set once through the public constructor. No lookup or null check happens here, so the caller
 * must pass views that already exist.
 */
package databinding;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of dialog_progress; ProgressDialogFragment looks the views up itself.
 */
public final class DialogProgressBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final TextView messageView;
    public final ProgressBar progressBar;

    public DialogProgressBinding(ConstraintLayout rootView, TextView messageView, ProgressBar progressBar) {
        this.rootView = rootView;
        this.messageView = messageView;
        this.progressBar = progressBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
