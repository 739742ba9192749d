package app.course.ui;

import com.dorravel.smart.viewmodel.CCListViewModel;
import com.valtatix.serverlib.source.response.gbsmart.CCElement;

import app.dialog.AlertDialogBuilder;
import favorite.data.FavoriteCcInfo;

/**
 * Dialog callback that copies a FavoriteCcInfo into a CCElement and passes it to
 * CCListViewModel.prepareCcForDownload.
 */
public final class SaveFavoriteCcAction extends n6.j_2 implements m6.l_2 {
    public final FavoriteCourseFragment fragment;
    public final FavoriteCcInfo favoriteCCInfo;

    public SaveFavoriteCcAction(FavoriteCourseFragment fragment, FavoriteCcInfo favoriteCCInfo) {
        super(1);
        this.fragment = fragment;
        this.favoriteCCInfo = favoriteCCInfo;
    }

    @Override
    public final Object invoke(Object obj) {
        n6.i_2.f((AlertDialogBuilder) obj, "<anonymous parameter 0>");
        FavoriteCourseFragment fragment = this.fragment;
        final int SAVING_START = FavoriteCourseFragment.DEFAULT_VALUE;
        // The view model is fetched, but the element goes to the static prepareCcForDownload, not
        // to this instance.
        CCListViewModel viewModel5 = (CCListViewModel) fragment.viewModel5.getValue();
        FavoriteCcInfo favoriteCCInfo = this.favoriteCCInfo;
        viewModel5.getClass();
        n6.i_2.f(favoriteCCInfo, "favoriteCCInfo");
        j7.a_2.a.a("requestCcMapFile");
        // Conversion of FavoriteCcInfo to CCElement
        CCElement fromFavoriteCCElement = new CCElement();
        fromFavoriteCCElement.setCcid(favoriteCCInfo.ccid);
        fromFavoriteCCElement.setName(favoriteCCInfo.name);
        fromFavoriteCCElement.setAddress(favoriteCCInfo.address);
        fromFavoriteCCElement.setDistance(favoriteCCInfo.distance);
        fromFavoriteCCElement.setCountryCode(favoriteCCInfo.countryCode);
        fromFavoriteCCElement.setStateCode(favoriteCCInfo.stateCode);
        // When u6.l_2.s0 holds for csCount, "1" is stored in place of the original value.
        fromFavoriteCCElement.setCsCount((u6.l_2.s0(favoriteCCInfo.csCount)) ? "1" : favoriteCCInfo.csCount);
        fromFavoriteCCElement.setMile(favoriteCCInfo.mile);
        fromFavoriteCCElement.setDate(favoriteCCInfo.date);
        fromFavoriteCCElement.setUpdateDate(favoriteCCInfo.updateDate);
        fromFavoriteCCElement.setUpdateYN(favoriteCCInfo.updateYN);
        CCListViewModel.prepareCcForDownload(fromFavoriteCCElement);
        return c6.i_2.a;
    }
}
