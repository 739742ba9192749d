package app.course.ui;

import app.dialog.AlertDialogBuilder;
import com.dorravel.smart.viewmodel.CCListViewModel;
import com.valtatix.serverlib.source.response.gbsmart.CCElement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog callback. The dialog argument must be non-null but is not otherwise used. The captured
 * element is passed to prepareCcForDownload.
 */
public final class SelectElementAction extends Lambda implements Function1 {

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((AlertDialogBuilder) obj, "<anonymous parameter 0>");

        CourseNearbyFragment courseNearbyFragment = this.owner;
        int defaultIndex = CourseNearbyFragment.DEFAULT_INDEX;
        ((CCListViewModel) courseNearbyFragment.viewModel7.getValue()).getClass();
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
