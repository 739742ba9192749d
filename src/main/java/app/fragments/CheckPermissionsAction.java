/*
 * Dialog button handler that runs the fragment's scan permission check again when pressed, then
 * returns Unit as the Kotlin function type requires.
 */
package app.fragments;


import com.afollestad.materialdialogs.MaterialDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CheckPermissionsAction extends Lambda implements Function1 {

    public final FindMyGbFragment fragment;

    public CheckPermissionsAction(FindMyGbFragment findMyGbFragment) {
        super(1);
        this.fragment = findMyGbFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The dialog passed in is unused, but a null one throws before the check runs.
        Intrinsics.checkNotNullParameter((MaterialDialog) obj, "it");
        this.fragment.getScanPermissionBuilder().check();
        return Unit.INSTANCE;
    }
}
