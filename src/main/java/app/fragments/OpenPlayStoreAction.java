/*
 * Dialog button handler that opens this app's store listing. It adds the activity's package name
 * to the store details address and starts an ACTION_VIEW intent from the main activity, so the
 * system hands the link to an app that can open it.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorravel.smart.activity.main.MainActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OpenPlayStoreAction extends Lambda implements Function1 {

    public final MainActivity activity;

    public OpenPlayStoreAction(MainActivity mainActivity) {
        super(1);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((MaterialDialog) obj, "it");
        MainActivity mainActivity = this.activity;
        Intent intent = new Intent("android.intent.action.VIEW");
        Context context = this.activity;
        // The package name becomes the value of the id query parameter, so the listing always
        // matches the installed app's package.
        StringBuilder url = new StringBuilder("https://play.google.com/store/apps/details?id=");
        url.append(context.getPackageName());
        intent.setData(Uri.parse(url.toString()));
        mainActivity.startActivity(intent);
        return Unit.INSTANCE;
    }
}
