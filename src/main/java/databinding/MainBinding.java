/*
 * Collects the main screen's views: the drawer layout, the nested drawer-menu binding, the toolbar
 * with its title, two status texts and a progress bar. Everything arrives through the constructor,
 * with no lookup or null check of its own.
 */
package databinding;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of activity_main, built by hand in MainActivity.onCreate.
 */
public final class MainBinding implements ViewBinding {
    /**
     * rootView and drawerLayout are separate fields of the same type. getRoot returns rootView
     * only, whatever is passed as drawerLayout.
     */
    public final DrawerLayout rootView;
    public final DrawerLayout drawerLayout;
    public final NaviItemBinding naviItem;
    public final Toolbar toolbar;
    public final TextView toolbarLeftStatusView;
    public final ProgressBar toolbarProgressView;
    public final TextView toolbarRightStatusView;
    public final TextView toolbarTitleView;

    public MainBinding(DrawerLayout rootView, DrawerLayout drawerLayout, NaviItemBinding naviItem, Toolbar toolbar, TextView toolbarLeftStatusView, ProgressBar toolbarProgressView, TextView toolbarRightStatusView, TextView toolbarTitleView) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.naviItem = naviItem;
        this.toolbar = toolbar;
        this.toolbarLeftStatusView = toolbarLeftStatusView;
        this.toolbarProgressView = toolbarProgressView;
        this.toolbarRightStatusView = toolbarRightStatusView;
        this.toolbarTitleView = toolbarTitleView;
    }

    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }
}
