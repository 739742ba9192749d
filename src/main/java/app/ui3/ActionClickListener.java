/*
 * One click listener class serves two fragments, chosen by mode. Mode 0 treats the owner as
 * FindMeFragment and toggles find-me. Any other mode treats it as NoticeDialogFragment, records
 * today's date as the notice view date, and closes the dialog. The owner's runtime type must match
 * the mode, or the cast throws ClassCastException.
 */
package app.ui3;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.fragments.NoticeDialogFragment;
import app.status.AppStatusDataStore;
import app.status.SaveNoticeDate;

import com.dorravel.smart.app.GBSApp;
import com.dorravel.smart.viewmodel.FindMeViewModel;
import com.dorravel.smart.viewmodel.MainViewModel;
import com.valtatix.devicelib.core.device.WearableDevice;

import com.dorravel.smart.support.log.AppLog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Fragment owner;

    public ActionClickListener(int mode, Fragment onClickListener) {
        this.mode = mode;
        this.owner = onClickListener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FindMeFragment findMeFragment = (FindMeFragment) this.owner;
                int flags = FindMeFragment.fragmentFlags;
                Intrinsics.checkNotNullParameter(
                    findMeFragment,
                    "this$0");
                FindMeViewModel findMeViewModel = (FindMeViewModel) findMeFragment.findMeViewModel.getValue();
                // A null value counts as not active, so the first click starts find-me rather than
                // stopping it.
                if (Intrinsics.areEqual(findMeViewModel.findMeActive.getValue(), true)) {
                    // While active, a click only stops find-me and goes no further.
                    findMeViewModel.stopFindMe();
                    return;
                }
                AppLog.log("startFindMe");

                // The flag is set before the device check, so it turns true even when no wearable
                // device is present and no request is sent.
                findMeViewModel.findMeActive.setValue(true);
                WearableDevice value = GBSApp.wearableDevice.getValue();
                if (value != null) {
                    value.requestStartFindMe();
                    return;
                }
                return;
            default:
                NoticeDialogFragment noticeDialogFragment = (NoticeDialogFragment) this.owner;
                int defaultArg = NoticeDialogFragment.DEFAULT_ARG;
                Intrinsics.checkNotNullParameter(
                    noticeDialogFragment,
                    "this$0");
                AppStatusDataStore appStatusDataStore = ((MainViewModel) noticeDialogFragment.getMainViewModel()).settings;
                // The pattern gives an eight-digit year, month and day string in the default time
                // zone.
                String format = new SimpleDateFormat("yyyyMMdd").format(new Date());
                Intrinsics.checkNotNullExpressionValue(format, "SimpleDateFormat(\"yyyyMMdd\").format(Date())");
                // The in-memory value is set at once; the SaveNoticeDate coroutine launched next
                // stores it later on the main dispatcher, and the dialog closes.
                appStatusDataStore.noticeViewDate = format;
                BuildersKt.launch(
                    CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()),
                    EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveNoticeDate(appStatusDataStore, format, null));
                // The dialog is dismissed right after launching, without waiting for the save to
                // finish.
                noticeDialogFragment.dismiss();
                return;
        }
    }
}
