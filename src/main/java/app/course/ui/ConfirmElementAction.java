/*
 * Callback run with a dialog and bound at construction to a course-search fragment, a course
 * element and a dialog. It asks the view model class to prepare that element for download, then
 * dismisses the stored dialog rather than the one passed in.
 */
package app.course.ui;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravel.smart.viewmodel.CCListViewModel;
import com.valtatix.serverlib.source.response.gbsmart.CCElement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConfirmElementAction extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(MaterialDialog obj) {
        Intrinsics.checkNotNullParameter(obj, "<anonymous parameter 0>");

        CourseSearchFragment ccSearch = this.fragment;
        int initial = CourseSearchFragment.INITIAL_FLAG;
        CCListViewModel viewModel = ccSearch.getViewModel3();
        // getClass() dereferences the view model, so a null one fails here even though the next
        // call is static.
        viewModel.getClass();
        CCListViewModel.prepareCcForDownload(this.element);
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }

    public ConfirmElementAction(CourseSearchFragment ccSearch, CCElement cCElement, MaterialDialog alertDialogBuilder) {
        super(1);
        this.fragment = ccSearch;
        this.element = cCElement;
        this.dialog = alertDialogBuilder;
    }

    public final MaterialDialog dialog;
    public final CCElement element;
    public final CourseSearchFragment fragment;
}
