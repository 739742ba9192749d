package app.course.ui;

import app.dialog.AlertDialogBuilder;

public final class DismissDialogAction extends n6.j_2 implements m6.l_2 {
    /**
     * Stateless, so one shared INSTANCE serves every dialog. It only dismisses the dialog passed
     * in.
     */
    public static final DismissDialogAction INSTANCE = new DismissDialogAction();

    public DismissDialogAction() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        AlertDialogBuilder alertDialogBuilder = (AlertDialogBuilder) obj;
        n6.i_2.f(alertDialogBuilder, "dialog");
        alertDialogBuilder.dismiss();
        return c6.i_2.a;
    }
}
