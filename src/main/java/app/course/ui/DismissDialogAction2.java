package app.course.ui;

import app.dialog.AlertDialogBuilder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * This callback is stateless and closes whatever dialog it receives. Reuse INSTANCE rather than
 * creating new objects.
 */
public final class DismissDialogAction2 extends Lambda implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        AlertDialogBuilder dialog = (AlertDialogBuilder) obj;
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        return Unit.INSTANCE;
    }

    public DismissDialogAction2() {
        super(1);
    }

    public static final DismissDialogAction2 INSTANCE = new DismissDialogAction2();
}
