/*
 * Shows the version screen. onCreate inflates the layout, binds the needed child views by hand,
 * sets the toolbar as the support action bar with an up button, and fills in the current version
 * text. The view model comes from a ViewModelLazy built in the constructor from three
 * activity-backed providers, so VersionViewModel is only created on its first getValue call inside
 * onCreate. The activity then observes the view model's latestAppVersion LiveData and asks its
 * server repository for the latest version info, leaving the result to the observer.
 */
package com.dorravel.smart.activity.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelLazy;
import androidx.viewbinding.ViewBindings;

import app.course.ui.DispatchingObserver;
import app.ui.HiltActivity;

import base.ActivityClickListener;

import com.dorravel.main.R;
import com.dorravel.smart.viewmodel.VersionViewModel;

import databinding.ActivityVersionBinding;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class VersionActivity extends HiltActivity {
    public static final int NO_ANIMATION = 0;
    /**
     * Resolved on the first getValue. The lazy keeps the view model in the activity's
     * ViewModelStore, so later calls return the same instance.
     */
    public final ViewModelLazy viewModel;
    /**
     * Set once in onCreate. Each later read is null-checked and throws an uninitialized-property
     * error if it is still unset.
     */
    public ActivityVersionBinding binding;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "SetTextI18n"})
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Passing zero for both the enter and exit animations switches off the opening transition
        // for this activity.
        overridePendingTransition(0, 0);
        // Inflated with no parent and not attached, because setContentView attaches the root
        // afterwards.
        View inflate = getLayoutInflater().inflate(R.layout.activity_version, null, false);
        // id always holds the ID currently being looked up, so when a lookup fails the error at
        // the end can name the missing view.
        int id = R.id.appVersionView;
        TextView appVersionView = (TextView) ViewBindings.findChildViewById(inflate, id);
        // Each required view is looked up in turn, and the next lookup runs only if the previous
        // view was found. Any null falls through to the missing-view throw after the nested
        // checks.
        if (appVersionView != null) {
            id = R.id.imageView1;
            ImageView imageView1 = (ImageView) ViewBindings.findChildViewById(inflate, id);
            if (imageView1 != null) {
                id = R.id.latestAppVersionView;
                TextView latestAppVersionView = (TextView) ViewBindings.findChildViewById(inflate, id);
                if (latestAppVersionView != null) {
                    id = R.id.osInfoView;
                    TextView osInfoView = (TextView) ViewBindings.findChildViewById(inflate, id);
                    if (osInfoView != null) {
                        id = R.id.toolbar;
                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(inflate, id);
                        if (toolbar != null) {
                            id = R.id.toolbarLeftStatusView;
                            TextView toolbarLeftStatusView = (TextView) ViewBindings.findChildViewById(inflate, id);
                            if (toolbarLeftStatusView != null) {
                                id = R.id.toolbarProgressView;
                                ProgressBar toolbarProgressView = (ProgressBar) ViewBindings.findChildViewById(inflate, id);
                                if (toolbarProgressView != null) {
                                    id = R.id.toolbarRightStatusView;
                                    TextView toolbarRightStatusView = (TextView) ViewBindings.findChildViewById(inflate, id);
                                    if (toolbarRightStatusView != null) {
                                        id = R.id.toolbarTitleView;
                                        TextView toolbarTitleView = (TextView) ViewBindings.findChildViewById(inflate, id);
                                        if (toolbarTitleView != null) {
                                            // The layout's root must be a LinearLayout; any other
                                            // root type fails this cast with a ClassCastException.
                                            LinearLayout linearLayout = (LinearLayout) inflate;
                                            // Only five of the found views are kept in the
                                            // binding. imageView1, osInfoView and the toolbar
                                            // status and progress views are checked for presence
                                            // but not stored.
                                            this.binding = new ActivityVersionBinding(linearLayout, appVersionView, latestAppVersionView, toolbar, toolbarTitleView);
                                            // The inflated root becomes the content view, so the
                                            // bound views are now on screen.
                                            setContentView(linearLayout);
                                            ActivityVersionBinding toolbarBinding = this.binding;
                                            // binding was just assigned, so this check and the
                                            // ones below it pass. Their else branches throw
                                            // uninitialized-property errors.
                                            if (toolbarBinding != null) {
                                                Toolbar boundToolbar = toolbarBinding.toolbar;
                                                // The toolbar is passed in before any action bar
                                                // call, and each getSupportActionBar() result is
                                                // null-checked on its own.
                                                getDelegate().setSupportActionBar(boundToolbar);
                                                ActionBar actionBar = getSupportActionBar();
                                                if (actionBar != null) {
                                                    actionBar.setDisplayShowTitleEnabled(false);
                                                }
                                                ActionBar supportActionBar = getSupportActionBar();
                                                if (supportActionBar != null) {
                                                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                                                }
                                                ActionBar currentActionBar = getSupportActionBar();
                                                if (currentActionBar != null) {
                                                    currentActionBar.setHomeButtonEnabled(true);
                                                }
                                                ActivityVersionBinding titleBinding = this.binding;
                                                if (titleBinding != null) {
                                                    // The title comes from the Version_word string
                                                    // resource and is shown in the custom title view,
                                                    // because the action bar's own title was hidden
                                                    // above.
                                                    titleBinding.toolbarTitleView.setText(getString(R.string.Version_word));
                                                    ActivityVersionBinding navigationBinding = this.binding;
                                                    if (navigationBinding != null) {
                                                        // A click on the navigation (up) icon goes to an
                                                        // ActivityClickListener built with the value 2 and
                                                        // this activity; what it does is set by that class.
                                                        navigationBinding.toolbar.setNavigationOnClickListener(new ActivityClickListener(2, this));
                                                        ActivityVersionBinding versionBinding = this.binding;
                                                        if (versionBinding != null) {
                                                            // The text is the Current_Version_word resource
                                                            // followed directly by the literal 2.1.4 with no
                                                            // separator, so a resource of "Version " shows
                                                            // "Version 2.1.4". The next two statements first
                                                            // subscribe a DispatchingObserver, built with 5 and
                                                            // this activity, to latestAppVersion, tied to this
                                                            // activity's lifecycle. They then ask
                                                            // serverRepository for the latest version info, and
                                                            // the first getValue there creates the view model.
                                                            versionBinding.appVersionView.setText(getString(R.string.Current_Version_word) + "2.1.4");
                                                            ((VersionViewModel) this.viewModel.getValue()).latestAppVersion.observe(this, new DispatchingObserver(5, this));
                                                            ((VersionViewModel) this.viewModel.getValue()).serverRepository.requestLatestAppVersionInfo();
                                                            // Returning here skips the missing-view error below.
                                                            return;
                                                        }
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        throw null;
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, so id is the ID that failed. Example: if the
        // toolbar is absent, id is R.id.toolbar and the message ends with that resource's full
        // name, of the form package:id/toolbar.
        String resourceName = inflate.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The constructor builds only the lazy holder. The providers read the activity's store,
     * factory and extras when the view model is first requested, which happens during onCreate.
     */
    public VersionActivity() {
        DefaultViewModelFactoryProvider factoryProvider = new DefaultViewModelFactoryProvider(this);
        // The arguments are the view model class, then the store, factory and extras providers, in
        // the order ViewModelLazy's constructor takes them.
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(VersionViewModel.class), new ViewModelStoreProvider(this), factoryProvider, new CreationExtrasProvider(this));
    }
}
