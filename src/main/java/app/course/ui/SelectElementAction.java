/*
 * Dialog callback bound to a nearby-course fragment and one course element; it hands the element
 * to the view model class to prepare it for download. Unlike the search-screen variant, it does
 * not dismiss any dialog itself.
 */
package app.course.ui;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravel.smart.viewmodel.CCListViewModel;
import com.valtatix.serverlib.source.response.gbsmart.CCElement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SelectElementAction extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(MaterialDialog obj) {
        Intrinsics.checkNotNullParameter(obj, "<anonymous parameter 0>");

        CourseNearbyFragment courseNearbyFragment = this.owner;
        int defaultIndex = CourseNearbyFragment.DEFAULT_INDEX;
        // getValue() obtains the view model from the fragment's lazy holder, and getClass() then
        // fails on a null one before the static call below.
        courseNearbyFragment.ccListViewModelLazy.getValue().getClass();
        CCListViewModel.prepareCcForDownload(this.element);
        return Unit.INSTANCE;
    }

    public SelectElementAction(CourseNearbyFragment courseNearbyFragment, CCElement cCElement) {
        super(1);
        this.owner = courseNearbyFragment;
        this.element = cCElement;
    }

    public final CourseNearbyFragment owner;
    public final CCElement element;
}
