/*
 * Dialog callback that dismisses the MaterialDialog it receives and returns Unit. It keeps no
 * fields, so the one shared INSTANCE can serve every caller.
 */
package app.course.ui;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


public final class DismissDialogAction extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {
    public static final DismissDialogAction INSTANCE = new DismissDialogAction();

    public DismissDialogAction() {
        // Arity 1 matches the single dialog argument that Function1 passes to invoke.
        super(1);
    }

    @Override
    public final Unit invoke(MaterialDialog obj) {
        MaterialDialog alertDialogBuilder = obj;
        Intrinsics.checkNotNullParameter(alertDialogBuilder, "dialog");
        alertDialogBuilder.dismiss();
        return Unit.INSTANCE;
    }
}
