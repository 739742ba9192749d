/*
 * Stateless callback that dismisses whichever dialog it is given and returns Unit; with no fields,
 * the single shared INSTANCE serves every caller.
 */
package app.course.ui;

import com.afollestad.materialdialogs.MaterialDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DismissDialogAction2 extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {
    @Override
    public final Unit invoke(MaterialDialog obj) {
        MaterialDialog dialog = obj;
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        return Unit.INSTANCE;
    }

    public DismissDialogAction2() {
        // Passes 1, the number of parameters invoke takes.
        super(1);
    }

    public static final DismissDialogAction2 INSTANCE = new DismissDialogAction2();
}
