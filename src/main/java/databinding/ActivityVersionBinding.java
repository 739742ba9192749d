/*
 * Bundles the version screen's root, the text views for the installed and latest app version, and
 * the toolbar with its title. All of them come in through the public constructor. There is no
 * inflate or bind here, so the caller supplies the views and nothing checks them for null.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of activity_version; VersionActivity looks the views up itself.
 */
public final class ActivityVersionBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView appVersionView;
    public final TextView latestAppVersionView;
    public final Toolbar toolbar;
    public final TextView toolbarTitleView;

    public ActivityVersionBinding(LinearLayout rootView, TextView appVersionView, TextView latestAppVersionView, Toolbar toolbar,
                                  TextView toolbarTitleView) {
        this.rootView = rootView;
        this.appVersionView = appVersionView;
        this.latestAppVersionView = latestAppVersionView;
        this.toolbar = toolbar;
        this.toolbarTitleView = toolbarTitleView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
