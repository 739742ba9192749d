/*
 * Serves as one Observer for six unrelated screens. The constructor fixes a case index and a
 * target. Each onChanged call switches on that index, casts the target to the type that case
 * expects, and reacts to the new value. Cases 0 and 3 push lists into list adapters, cases 1, 2
 * and 4 react to a Boolean, and every other index treats the value as a wearable device. The index
 * and target must be paired correctly, because a mismatched target fails with a ClassCastException
 * on the first change.
 */
package app.course.ui;

import android.os.Handler;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;

import app.courses.list.CourseDistanceAdapter;
import app.ui.list.DeviceAdapter;
import app.ui3.FindMeFragment;
import app.fragments.FindMyGbFragment;
import com.dorravel.smart.support.log.AppLog;
import com.dorravel.main.R;
import com.dorravel.smart.activity.intro.IntroActivity;
import com.dorravel.smart.activity.login.LoginActivity;
import com.dorravel.smart.activity.main.MainActivity;
import com.dorravel.smart.viewmodel.CCListViewModel;
import com.valtatix.devicelib.core.device.WearableDevice;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CaseDispatchObserver implements Observer {

    @Override
    public final void onChanged(Object obj) {
        // The index is final, so one instance always runs the same branch; any index outside 0 to
        // 4, such as 5 or -1, falls to the default branch.
        switch (this.caseIndex) {
            case 0: {
                ListAdapter adapter = (CourseDistanceAdapter)this.target;

                List list = (List)obj;
                int defaultIndex = CourseNearbyFragment.DEFAULT_INDEX;
                // The cast above succeeds on null, so this check is what rejects a missing adapter
                // before it is used.
                Intrinsics.checkNotNullParameter(adapter, "$adapter");

                // A null list is ignored rather than submitted, so the adapter keeps showing its
                // previous items.
                if (list != null) {
                    adapter.submitList(list);
                }

                return;
            }

            case 1: {
                CourseSearchFragment ccSearch = (CourseSearchFragment)this.target;

                Boolean b = (Boolean)obj;
                int mode = CourseSearchFragment.INITIAL_FLAG;
                Intrinsics.checkNotNullParameter(ccSearch, "this$0");

                // Null and false both fail this test, so the search runs only on an explicit true.
                if (Intrinsics.areEqual(b, Boolean.TRUE)) {
                    CCListViewModel viewModel = ccSearch.getViewModel3();

                    String countyCode = ccSearch.countryCode;
                    // Both codes must be set before a true arrives; a null code makes the helper
                    // throw, so the request is never sent with a missing code.
                    if (countyCode == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("selectedCountryCode");
                        throw null;
                    }
                    String stateCode = ccSearch.stateCode;
                    if (stateCode == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("selectedStateCode");
                        throw null;
                    }

                    viewModel.serverRepository.requestCcRegionSearch(countyCode, stateCode);
                }
                return;
            }

            case 2: {
                FindMeFragment findme = (FindMeFragment)this.target;

                Boolean b = (Boolean)obj;
                int defaultFlag = FindMeFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(findme, "this$0");

                // areEqual(null, TRUE) is false, so a null value shows the same start label, text
                // and background as false.
                if (Intrinsics.areEqual(b, Boolean.TRUE)) {
                    findme.getBinding().findLabel.setText(findme.getString(R.string.Find_Stop_word));
                    findme.getBinding().actionButton.setText(findme.getString(R.string.STOP_word));
                    findme.getBinding().actionButton.setBackgroundResource(R.drawable.st_bg_login_reverse);
                } else {
                    findme.getBinding().findLabel.setText(findme.getString(R.string.Find_Start_word));
                    findme.getBinding().actionButton.setText(findme.getString(R.string.START_word));
                    findme.getBinding().actionButton.setBackgroundResource(R.drawable.st_bg_login);
                }

                return;
            }

            case 3: {
                ListAdapter vApp = (DeviceAdapter)this.target;

                List list = (List)obj;
                int defaultIndex = app.scan.FindMyGbFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(vApp, "$adapter");

                if (list != null) {
                    vApp.submitList(list);
                }

                return;
            }

            case 4: {
                IntroActivity activity = (IntroActivity)this.target;

                Boolean b = (Boolean)obj;
                int mode = IntroActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");

                // Unlike case 2, null here does nothing at all; true picks MainActivity and false
                // picks LoginActivity.
                if (b != null) {
                    activity.nextActivity = b.booleanValue() ? MainActivity.class : LoginActivity.class;
                    Handler handler = activity.handler;

                    if (handler != null) {
                        // The next activity starts 2000 ms, that is two seconds, after this
                        // change, through the activity's own handler; a null handler throws
                        // instead.
                        handler.postDelayed(activity::startNextActivity, 2000L);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("handler");
                        throw null;
                    }

                }

                return;
            }

            default: {
                FindMyGbFragment gbFragment = (FindMyGbFragment)this.target;

                WearableDevice wearableDevice = (WearableDevice)obj;
                int defaultArg = FindMyGbFragment.DEFAULT_ARG;
                Intrinsics.checkNotNullParameter(gbFragment, "this$0");

                // Null devices are skipped, so the view model keeps its last device; each non-null
                // one is logged and then passed on.
                if (wearableDevice != null) {
                    AppLog.log("currentDevice changed!");
                    gbFragment.getViewModel().setDevice(wearableDevice);
                }
                return;
            }
        }
    }

    public CaseDispatchObserver(int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    public final int caseIndex;
    public final Object target;
}
