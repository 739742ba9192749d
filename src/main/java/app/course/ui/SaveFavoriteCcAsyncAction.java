/*
 * Dialog callback that starts a background coroutine for the fragment's favorite course. After
 * null checks, it launches the body built by deleteFavoriteCcInfoContinuation for the view model
 * and the info on the IO dispatcher. The dialog itself is only null-checked and is neither used
 * nor closed.
 */
package app.course.ui;

import com.dorravel.smart.viewmodel.CCListViewModel;

import com.afollestad.materialdialogs.MaterialDialog;
import app.viewmodel.coroutine.DeleteFavoriteCcInfoContinuationKt;
import favorite.data.FavoriteCcInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class SaveFavoriteCcAsyncAction extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {
    public final FavoriteCourseFragment fragment;
    public final FavoriteCcInfo favoriteCCInfo;

    public SaveFavoriteCcAsyncAction(FavoriteCourseFragment fragment, FavoriteCcInfo favoriteCCInfo) {
        super(1);
        this.fragment = fragment;
        this.favoriteCCInfo = favoriteCCInfo;
    }

    @Override
    public final Unit invoke(MaterialDialog obj) {
        Intrinsics.checkNotNullParameter(obj, "<anonymous parameter 0>");
        FavoriteCourseFragment fragment = this.fragment;
        int SAVING_START = FavoriteCourseFragment.DEFAULT_VALUE;
        // The lazy view model is resolved on the caller's thread, before any coroutine starts.
        CCListViewModel ccListViewModel = fragment.ccListViewModelLazy.getValue();
        FavoriteCcInfo favoriteCCInfo = this.favoriteCCInfo;
        ccListViewModel.getClass();
        // A null info throws here, so no coroutine is launched.
        Intrinsics.checkNotNullParameter(favoriteCCInfo, "favoriteCCInfo");
        // The delete block is launched in a new IO scope. Nothing is awaited before invoke returns.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, DeleteFavoriteCcInfoContinuationKt.deleteFavoriteCcInfoContinuation(ccListViewModel, favoriteCCInfo));
        return Unit.INSTANCE;
    }
}
