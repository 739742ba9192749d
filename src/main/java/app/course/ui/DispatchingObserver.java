/*
 * A single LiveData observer that branches on kind to one of six reactions. Each branch casts
 * target to its screen type and obj to the value type that screen observes. Kinds 0 and 2 close an
 * open dialog unless the value is 1, and kind 1 starts a nearby search on true. Kind 3 swaps the
 * enabled and disabled views, and kind 4 shows the supported-device row for listed device names.
 * Any other kind compares a version string with "2.1.4" and sets the version text. The kind given
 * at construction must match the target's type, or the cast throws ClassCastException.
 */
package app.course.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import com.dorravel.main.R;
import com.dorravel.smart.activity.login.SignUpActivity;
import com.dorravel.smart.activity.settings.VersionActivity;
import com.dorravel.smart.viewmodel.CCListViewModel;
import com.valtatix.devicelib.core.device.WearableDevice;

import java.util.List;

import app.ui.SettingsFragment;
import com.afollestad.materialdialogs.MaterialDialog;
import databinding.ActivitySignUpBinding;
import databinding.ActivityVersionBinding;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DispatchingObserver implements Observer {
    /**
     * Selects the branch in onChanged: 0 to 4 each name one screen, and any other value runs the
     * version branch.
     */
    public final int kind;
    /**
     * The screen the chosen branch acts on; its runtime type must match kind.
     */
    public final Object target;

    public DispatchingObserver(int observerId, Object target) {
        this.kind = observerId;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        // Ends as 1 when the observed version is newer and as 0 otherwise. Every way out of the
        // comparison loop overwrites it.
        int i = 1;
        int index = 0;
        switch (kind) {
            case 0:
                FavoriteCourseFragment favoriteCourseFragment = (FavoriteCourseFragment) target;
                Integer favoriteState = (Integer) obj;
                int favoriteValue = FavoriteCourseFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(favoriteCourseFragment, "this$0");
                // A null value or any value other than 1 closes the update dialog if it is
                // showing. The value 1 leaves it open, and a null dialog is ignored.
                if (favoriteState == null || favoriteState.intValue() != 1) {
                    MaterialDialog alertDialogBuilder = favoriteCourseFragment.updateDialog;
                    if (alertDialogBuilder != null && alertDialogBuilder.isShowing()) {
                        alertDialogBuilder.dismiss();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                CourseNearbyFragment courseNearbyFragment = (CourseNearbyFragment) target;
                Boolean bool = (Boolean) obj;
                int nearbyIndex = CourseNearbyFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(courseNearbyFragment, "this$0");
                // areEqual accepts null, so null and false both do nothing. Only true asks the
                // lazily obtained view model's repository for a nearby search.
                if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                    courseNearbyFragment.ccListViewModelLazy.getValue().serverRepository.requestNearbyCcSearch();
                    return;
                }
                return;
            case 2:
                CourseSearchFragment courseSearchFragment = (CourseSearchFragment) target;
                Integer searchState = (Integer) obj;
                int searchFlag = CourseSearchFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(courseSearchFragment, "this$0");
                // Same rule as kind 0, applied to the confirm dialog: anything but 1 closes it if
                // it is showing.
                if (searchState == null || searchState.intValue() != 1) {
                    MaterialDialog alertDialogBuilder2 = courseSearchFragment.confirmDialog;
                    if (alertDialogBuilder2 != null && alertDialogBuilder2.isShowing()) {
                        alertDialogBuilder2.dismiss();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                SignUpActivity signUpActivity = (SignUpActivity) target;
                Boolean bool2 = (Boolean) obj;
                int signUpValue = SignUpActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(signUpActivity, "this$0");
                // True shows enabledView and hides disabledView; false or null does the reverse.
                if (Intrinsics.areEqual(bool2, Boolean.TRUE)) {
                    ActivitySignUpBinding binding = signUpActivity.binding;
                    // binding is read again before each view. If it is null at either read, the
                    // branch throws UninitializedPropertyAccessException, and a view already
                    // changed stays changed.
                    if (binding != null) {
                        binding.enabledView.setVisibility(View.VISIBLE);
                        binding = signUpActivity.binding;
                        if (binding != null) {
                            binding.disabledView.setVisibility(View.GONE);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ActivitySignUpBinding binding2 = signUpActivity.binding;
                if (binding2 != null) {
                    binding2.enabledView.setVisibility(View.GONE);
                    binding2 = signUpActivity.binding;
                    if (binding2 != null) {
                        binding2.disabledView.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 4:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                WearableDevice wearableDevice = (WearableDevice) obj;
                int settingsMode = SettingsFragment.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                // A null device gives a null name, which the list does not contain, so nothing
                // changes. Matching is exact and case-sensitive, and this branch only ever shows
                // the row, never hides it.
                boolean contains = CollectionsKt.listOf(new String[]{"VOICE", "VTX", "aim W10", "aim W11", "aim W12", "V10"}).contains(wearableDevice != null ? wearableDevice.getName() : null);
                if (contains) {
                    settingsFragment.getBinding().supportedDeviceView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            default:
                VersionActivity versionActivity = (VersionActivity) target;
                String version = (String) obj;
                int versionValue = VersionActivity.NO_ANIMATION;
                Intrinsics.checkNotNullParameter(versionActivity, "this$0");
                // A null version leaves the text as it is.
                if (version != null) {
                    // Both strings are split on "."; "2.1.4" becomes ["2","1","4"].
                    List objectList = StringsKt.split("2.1.4", new String[]{"."}, false, 0);
                    List stringElement = StringsKt.split(version, new String[]{"."}, false, 0);
                    int size = Math.min(objectList.size(), stringElement.size());
                    // Compare the version parts that both versions have.
                    if (size > 0) {
                        // Each compared part must parse as an int. A part such as "4b" makes
                        // parseInt throw NumberFormatException out of onChanged.
                        while (true) {
                            // Parts are compared as numbers, and the first part that differs
                            // decides: i is 1 only when the server's part is the larger. For
                            // ["2","1","4"] against ["2","1","10"] the third pair gives 4 < 10, so
                            // i is 1; equal versions give 0.
                            int difference = Integer.compare(Integer.parseInt((String) stringElement.get(index)), Integer.parseInt((String) objectList.get(index)));
                            if (difference != 0) {
                                i = difference > 0 ? 1 : 0;
                                break;
                            } else if (index == size - 1) {
                                i = 0;
                                break;
                            } else {
                                index++;
                            }
                        }
                    }
                    ActivityVersionBinding versionBinding = versionActivity.binding;
                    // i == 1, a newer server version, shows the update-available text; an equal
                    // or older one shows the latest-version text.
                    if (i != 0) {
                        // A null binding in either outcome throws
                        // UninitializedPropertyAccessException instead of setting the text.
                        if (versionBinding != null) {
                            versionBinding.latestAppVersionView.setText(versionActivity.getString(R.string.Software_Update_Available_word));
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                    } else if (versionBinding != null) {
                        versionBinding.latestAppVersionView.setText(versionActivity.getString(R.string.This_is_the_latest_version_word));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                return;
        }
    }
}
