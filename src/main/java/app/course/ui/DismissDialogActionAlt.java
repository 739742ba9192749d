/*
 * Stateless callback that closes the dialog handed to it and returns Unit; it keeps no fields, so
 * one shared INSTANCE is enough for all uses.
 */
package app.course.ui;

import com.afollestad.materialdialogs.MaterialDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DismissDialogActionAlt extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {
    @Override
    public final Unit invoke(MaterialDialog obj) {
        MaterialDialog dialog = obj;
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        return Unit.INSTANCE;
    }

    public DismissDialogActionAlt() {
        // Passes 1, matching the single dialog parameter of invoke.
        super(1);
    }

    public static final DismissDialogActionAlt INSTANCE = new DismissDialogActionAlt();
}
