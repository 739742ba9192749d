package app.course.ui;

import com.dorravel.smart.viewmodel.CCListViewModel;

import app.dialog.AlertDialogBuilder;
import app.view.FragmentViewUtils;
import app.viewmodel.coroutine.DeleteFavoriteCcInfoContinuation;
import favorite.data.FavoriteCcInfo;
import v6.k0_2;

/**
 * Despite the class name, the work it hands off is a DeleteFavoriteCcInfoContinuation for the
 * given favorite.
 */
public final class SaveFavoriteCcAsyncAction extends n6.j_2 implements m6.l_2 {
    public final FavoriteCourseFragment fragment;
    public final FavoriteCcInfo favoriteCCInfo;

    public SaveFavoriteCcAsyncAction(FavoriteCourseFragment fragment, FavoriteCcInfo favoriteCCInfo) {
        super(1);
        this.fragment = fragment;
        this.favoriteCCInfo = favoriteCCInfo;
    }

    @Override
    public final Object invoke(Object obj) {
        n6.i_2.f((AlertDialogBuilder) obj, "<anonymous parameter 0>");
        FavoriteCourseFragment fragment = this.fragment;
        int SAVING_START = FavoriteCourseFragment.DEFAULT_VALUE;
        CCListViewModel viewModel5 = (CCListViewModel) fragment.viewModel5.getValue();
        FavoriteCcInfo favoriteCCInfo = this.favoriteCCInfo;
        viewModel5.getClass();
        n6.i_2.f(favoriteCCInfo, "favoriteCCInfo");
        // The continuation goes to a0.b_2.C with a scope from
        // FragmentViewUtils.createScope(k0_2.b). Nothing is awaited before invoke returns.
        a0.b_2.C(FragmentViewUtils.createScope(k0_2.b), null, new DeleteFavoriteCcInfoContinuation(viewModel5, favoriteCCInfo, null), 3);
        return c6.i_2.a;
    }
}
