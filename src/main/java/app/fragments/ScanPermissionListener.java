/*
 * Handles the result of the permission request made before scanning from the find screen. When
 * every permission is granted, it launches a job on the default dispatcher. It then replaces the
 * content layout with the scan fragment and puts that step on the back stack. Otherwise it shows a
 * dialog that opens the app's system settings. A rationale request shows a dialog that cannot be
 * cancelled, whose button resumes the paused request.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorravel.main.R;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import app.scan.ScanGbFragment;
import app.status.AppStatusDataStore;
import app.status.ScanDevicesJob;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ScanPermissionListener implements MultiplePermissionsListener {

    public final FindMyGbFragment fragment;

    public ScanPermissionListener(FindMyGbFragment findMyGbFragment) {
        this.fragment = findMyGbFragment;
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // requireContext() throws if the fragment has been detached by the time the rationale is
        // requested.
        MaterialDialog dialog = new MaterialDialog(this.fragment.requireContext(), MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.message(R.string.PermissionGuid, null, null);
        dialog.positiveButton(R.string.PermissionButton, null, new ContinuePermissionAction(permissionToken));
        // Without the cancel option, the only way out is the button, so the pending request is
        // always resumed.
        dialog.cancelable(false);
        dialog.show();
    }

    @Override
    public final void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        boolean allGranted = false;
        // A null report counts as denied and leads to the settings dialog.
        if (multiplePermissionsReport != null && multiplePermissionsReport.areAllPermissionsGranted()) {
            allGranted = true;
        }
        if (allGranted) {
            FindMyGbFragment findMyGbFragment = this.fragment;
            int defaultArg = FindMyGbFragment.DEFAULT_ARG;
            AppStatusDataStore appStatusDataStore = findMyGbFragment.getMyGbViewModel().settings;
            appStatusDataStore.getClass();
            // The job runs in a new scope on Dispatchers.Default that no lifecycle cancels.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ScanDevicesJob(appStatusDataStore, true, null));
            // The parent manager owns the container this fragment sits in, so the scan screen
            // takes its place.
            FragmentManager fragmentManager = findMyGbFragment.getParentFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Recording the transaction under MainMyGb lets Back pop the scan screen and return
            // here.
            transaction.addToBackStack("MainMyGb");
            // The ScanGb tag lets the scan fragment be found by tag later.
            transaction.replace(R.id.contentLayout, new ScanGbFragment(), "ScanGb");
            // commit() runs the transaction later, not at once, and throws if called after the
            // fragment manager has saved its state.
            transaction.commit();
            return;
        }
        // Permissions were denied: point the user to the app's system settings
        FindMyGbFragment findMyGbFragment2 = this.fragment;
        // getContext() is null after detach, so checkNotNull throws before a dialog is built.
        Context context = findMyGbFragment2.getContext();
        Intrinsics.checkNotNull(context);
        MaterialDialog dialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.message(R.string.PermissionGuid2, null, null);
        dialog.positiveButton(R.string.Ok_word, null, new OpenSettingsAction(dialog, findMyGbFragment2));
        dialog.show();
    }

    /**
     * Rationale button handler that resumes the paused permission request through its token; a
     * null token is skipped.
     */
    public static final class ContinuePermissionAction extends Lambda implements Function1 {

        public final PermissionToken token;

        public ContinuePermissionAction(PermissionToken permissionToken) {
            super(1);
            this.token = permissionToken;
        }

        @Override
        public final Object invoke(Object obj) {
            Intrinsics.checkNotNullParameter((MaterialDialog) obj, "it");
            PermissionToken permissionToken = this.token;
            if (permissionToken != null) {
                permissionToken.continuePermissionRequest();
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Denial button handler that opens this package's app details screen in the system settings.
     */
    public static final class OpenSettingsAction extends Lambda implements Function1 {

        public final MaterialDialog dialog;

        public final FindMyGbFragment fragment;

        public OpenSettingsAction(MaterialDialog alertDialogBuilder, FindMyGbFragment findMyGbFragment) {
            super(1);
            this.dialog = alertDialogBuilder;
            this.fragment = findMyGbFragment;
        }

        @Override
        public final Object invoke(Object obj) {
            Intrinsics.checkNotNullParameter((MaterialDialog) obj, "it");
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.dialog.getContext().getPackageName()));
            intent.addCategory("android.intent.category.DEFAULT");
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000).
            intent.setFlags(268435456);
            this.fragment.startActivity(intent);
            return Unit.INSTANCE;
        }
    }
}
