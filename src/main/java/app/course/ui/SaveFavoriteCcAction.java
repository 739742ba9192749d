/*
 * Dialog callback that converts the fragment's FavoriteCcInfo into a CCElement and passes it to
 * CCListViewModel.prepareCcForDownload. The dialog argument is only null-checked. The view model
 * comes from the fragment's lazy holder, which creates it on first use.
 */
package app.course.ui;

import com.dorravel.smart.viewmodel.CCListViewModel;
import com.valtatix.serverlib.source.response.gbsmart.CCElement;

import com.afollestad.materialdialogs.MaterialDialog;
import favorite.data.FavoriteCcInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import timber.log.Timber;

public final class SaveFavoriteCcAction extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {
    public final FavoriteCourseFragment fragment;
    public final FavoriteCcInfo favoriteCCInfo;

    public SaveFavoriteCcAction(FavoriteCourseFragment fragment, FavoriteCcInfo favoriteCCInfo) {
        super(1);
        this.fragment = fragment;
        this.favoriteCCInfo = favoriteCCInfo;
    }

    @Override
    public final Unit invoke(MaterialDialog obj) {
        Intrinsics.checkNotNullParameter(obj, "<anonymous parameter 0>");
        FavoriteCourseFragment fragment = this.fragment;
        final int SAVING_START = FavoriteCourseFragment.DEFAULT_VALUE;
        // This instance is used only for the null check below; prepareCcForDownload is reached
        // through a static call.
        CCListViewModel ccListViewModel = fragment.ccListViewModelLazy.getValue();
        FavoriteCcInfo favoriteCCInfo = this.favoriteCCInfo;
        ccListViewModel.getClass();
        // A null favoriteCCInfo throws here, before any field is read or any element is built.
        Intrinsics.checkNotNullParameter(favoriteCCInfo, "favoriteCCInfo");
        Timber.d("requestCcMapFile");
        // Conversion of FavoriteCcInfo to CCElement
        CCElement fromFavoriteCCElement = new CCElement();
        // Fields are copied one at a time, so any CCElement field not listed here keeps its
        // default.
        fromFavoriteCCElement.setCcid(favoriteCCInfo.ccid);
        fromFavoriteCCElement.setName(favoriteCCInfo.name);
        fromFavoriteCCElement.setAddress(favoriteCCInfo.address);
        fromFavoriteCCElement.setDistance(favoriteCCInfo.distance);
        fromFavoriteCCElement.setCountryCode(favoriteCCInfo.countryCode);
        fromFavoriteCCElement.setStateCode(favoriteCCInfo.stateCode);
        // When csCount is blank, "1" is stored in place of the original value.
        fromFavoriteCCElement.setCsCount((StringsKt.isBlank(favoriteCCInfo.csCount)) ? "1" : favoriteCCInfo.csCount);
        fromFavoriteCCElement.setMile(favoriteCCInfo.mile);
        fromFavoriteCCElement.setDate(favoriteCCInfo.date);
        fromFavoriteCCElement.setUpdateDate(favoriteCCInfo.updateDate);
        fromFavoriteCCElement.setUpdateYN(favoriteCCInfo.updateYN);
        // A new element is built on each invoke, so repeated clicks pass separate objects.
        CCListViewModel.prepareCcForDownload(fromFavoriteCCElement);
        return Unit.INSTANCE;
    }
}
