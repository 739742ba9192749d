/*
 * Hosts the main screen: a drawer layout holding a toolbar, a navigation menu and a content area
 * whose fragments this activity swaps. onCreate builds the view binding by hand, wires the
 * toolbar, drawer and menu clicks, subscribes to many LiveData values on MainViewModel and on
 * shared app state, and loads FindMyGbFragment on a fresh start. Back presses pop the fragment
 * back stack or, at the root, need a second press within two seconds to exit. Every touch also
 * passes through a gesture detector that turns vertical flings into view-model events. Lazy fields
 * defer the drawer, toggle and gesture objects until the binding exists.
 */
package com.dorravel.smart.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelLazy;

import app.fragments.BackStackListener;
import app.fragments.FindMeClickListener;
import app.fragments.FindMyGbFragment;
import app.fragments.InjectableActivity;
import app.fragments.MainActivityObserver;
import app.fragments.MainLiveDataObserver;
import app.fragments.MainMenuClickListener;
import app.fragments.MainStatusObserver;
import app.fragments.MapClickListener;
import app.fragments.NoticeDialogFragment;

import app.course.ui.DispatchObserver;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.dorravel.main.R;
import com.dorravel.smart.app.GBSApp;
import com.dorravel.smart.viewmodel.MainViewModel;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.ui.SettingsFragment;
import app.ui.dialog.ProgressDialogFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import databinding.MainBinding;
import databinding.NaviItemBinding;

import androidx.viewbinding.ViewBindings;

import app.messaging.StatusMessenger;

public final class MainActivity extends InjectableActivity {
    /**
     * Assigned only in onCreate once every required view is found; every reader checks it and
     * throws UninitializedPropertyAccessException naming "binding" if it is still unset.
     */
    public MainBinding binding;
    public static final int DEFAULT_CODE = 0;
    /**
     * Resolved on the first getViewModel call: ViewModelLazy asks the store provider for an
     * existing MainViewModel and builds one with the factory and creation-extras providers only if
     * none is there. The instance is cached after that.
     */
    public final ViewModelLazy viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(MainViewModel.class), new ViewModelStoreProvider(this), new ViewModelFactoryProvider(this), new CreationExtrasProvider(this));
    public final StatusMessenger toaster = new StatusMessenger(this);
    /**
     * Reads the drawer layout from binding on first use and caches it, so getDrawerLayout must not
     * be called before onCreate assigns binding or it throws.
     */
    public final Lazy drawerLayoutProvider = LazyKt.lazy(() -> {
        MainBinding mainBinding = binding;
        if (mainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        return mainBinding.drawerLayout;
    });
    /**
     * Paging touch slop and minimum fling velocity in pixels, scaled for the display; each is read
     * once, on the first fling, and MainActivityGestureListener uses them as its distance and
     * speed thresholds.
     */
    public final Lazy touchSlopProvider = LazyKt.lazy(() -> ViewConfiguration.get(this).getScaledPagingTouchSlop());
    public final Lazy flingVelocityProvider = LazyKt.lazy(() -> ViewConfiguration.get(this).getScaledMinimumFlingVelocity());
    /**
     * Wall-clock time of the last back press at the root screen. It starts at 0, so the first such
     * press lands far outside the two-second window and only shows the guide.
     */
    public long lastBackPressTime;
    public MaterialDialog navigationAdapter;
    public AlertDialog logoutDialog;
    public ProgressDialogFragment primaryFragmentManager;
    public ProgressDialogFragment secondaryFragmentManager;
    public String currentTitle;
    public View contentView;

    {
        currentTitle = "";
        // Built on the first getDrawerToggle call from the drawer layout, so it also needs binding
        // to be set; the two string resources are the toggle's accessibility descriptions for
        // opening and closing.
        drawerToggleProvider = LazyKt.lazy(() -> new ActionBarDrawerToggle(this, getDrawerLayout(), R.string.navi_open, R.string.navi_close));
        // Created on the first touch event dispatched to the activity; it routes fling callbacks
        // to MainActivityGestureListener.
        gestureDetectorProvider = LazyKt.lazy(() -> new GestureDetector(this, new MainActivityGestureListener(this)));
    }

    public final Lazy drawerToggleProvider;
    public final Lazy gestureDetectorProvider;

    /**
     * Casts the cached ViewModelLazy result, so every call after the first returns the same
     * instance.
     */
    public final MainViewModel getViewModel() {
        return (MainViewModel) this.viewModelLazy.getValue();
    }

    public final DrawerLayout getDrawerLayout() {
        return (DrawerLayout) this.drawerLayoutProvider.getValue();
    }

    public final ActionBarDrawerToggle getDrawerToggle() {
        return (ActionBarDrawerToggle) this.drawerToggleProvider.getValue();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The non-short-circuit | makes the gesture detector see every event even when a view
        // already consumed it, and the event counts as handled if either side handled it. A null
        // event skips the detector.
        return super.dispatchTouchEvent(motionEvent) | (motionEvent != null ? ((GestureDetector) this.gestureDetectorProvider.getValue()).onTouchEvent(motionEvent) : false);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Passing 0 for both animations turns off the transition animation when this activity
        // opens.
        overridePendingTransition(0, 0);
        View inflate = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // missingId holds the ID of the top-level view being looked up, so when a lookup fails the
        // exception names that view's resource.
        int missingId = R.id.contentLayout;
        // Leaving this labeled block, either by falling out or by the break below, reaches the
        // throw at the end of onCreate with missingId naming the absent view.
        findViews:
        if (((FrameLayout) ViewBindings.findChildViewById(inflate, R.id.contentLayout)) != null) {
            missingId = R.id.drawer;
            if (((LinearLayout) ViewBindings.findChildViewById(inflate, R.id.drawer)) != null) {
                // The inflated root itself must be the DrawerLayout; it becomes both the binding's
                // root and its drawerLayout field.
                DrawerLayout drawerLayout = (DrawerLayout) inflate;
                // Views inside the navigation item are looked up in naviItemView, and a missing
                // one is reported through missingNaviId using that view's resources.
                View naviItemView = ViewBindings.findChildViewById(inflate, R.id.naviItem);
                if (naviItemView != null) {
                    int missingNaviId = R.id.menu_dorravel_cast;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(naviItemView, R.id.menu_dorravel_cast);
                    if (linearLayout != null) {
                        missingNaviId = R.id.menu_dorravel_course_manager;
                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(naviItemView, R.id.menu_dorravel_course_manager);
                        if (linearLayout2 != null) {
                            missingNaviId = R.id.menu_dorravel_find_me;
                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(naviItemView, R.id.menu_dorravel_find_me);
                            if (linearLayout3 != null) {
                                missingNaviId = R.id.menu_dorravel_find_my_gb;
                                LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(naviItemView, R.id.menu_dorravel_find_my_gb);
                                if (linearLayout4 != null) {
                                    missingNaviId = R.id.menu_dorravel_out;
                                    LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(naviItemView, R.id.menu_dorravel_out);
                                    if (linearLayout5 != null) {
                                        missingNaviId = R.id.menu_dorravel_pedometer;
                                        LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(naviItemView, R.id.menu_dorravel_pedometer);
                                        if (linearLayout6 != null) {
                                            // The navigation item's root is cast to LinearLayout
                                            // and passed to NaviItemBinding twice, as its root and
                                            // as one of its fields.
                                            LinearLayout linearLayout7 = (LinearLayout) naviItemView;
                                            missingNaviId = R.id.menu_dorravel_sign_out;
                                            LinearLayout linearLayout8 = (LinearLayout) ViewBindings.findChildViewById(naviItemView, R.id.menu_dorravel_sign_out);
                                            if (linearLayout8 != null) {
                                                missingNaviId = R.id.userID;
                                                TextView textView = (TextView) ViewBindings.findChildViewById(naviItemView, R.id.userID);
                                                if (textView != null) {
                                                    // Built only after all eight child lookups above
                                                    // succeed.
                                                    NaviItemBinding naviItemBinding = new NaviItemBinding(linearLayout7, linearLayout, linearLayout2, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7, linearLayout8, textView);
                                                    missingId = R.id.toolbar;
                                                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(inflate, R.id.toolbar);
                                                    if (toolbar != null) {
                                                        missingId = R.id.toolbarLeftStatusView;
                                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.toolbarLeftStatusView);
                                                        if (textView2 != null) {
                                                            missingId = R.id.toolbarProgressView;
                                                            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.toolbarProgressView);
                                                            if (progressBar != null) {
                                                                missingId = R.id.toolbarRightStatusView;
                                                                TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.toolbarRightStatusView);
                                                                if (textView3 != null) {
                                                                    missingId = R.id.toolbarTitleView;
                                                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(inflate, R.id.toolbarTitleView);
                                                                    if (textView4 != null) {
                                                                        // All top-level views are present, so binding is
                                                                        // assigned here, and every statement below may read
                                                                        // it.
                                                                        this.binding = new MainBinding(drawerLayout, drawerLayout, naviItemBinding, toolbar, textView2, progressBar, textView3, textView4);
                                                                        // The drawer layout becomes the whole content view,
                                                                        // so the toolbar and the content area live inside
                                                                        // it.
                                                                        setContentView(drawerLayout);
                                                                        // Registered with this activity as lifecycle owner
                                                                        // and enabled from the start, so while the activity
                                                                        // is started it receives back presses in place of
                                                                        // the default finish.
                                                                        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                                                                            @Override
                                                                            public final void handleOnBackPressed() {
                                                                                // The back stack counts transactions added with
                                                                                // addToBackStack, such as the settings screen opened
                                                                                // from the options menu.
                                                                                int backStackCount = MainActivity.this.getSupportFragmentManager().getBackStackEntryCount();
                                                                                // The expression is 1 when the back stack is empty and
                                                                                // 0 otherwise, so the exit logic runs only at the root
                                                                                // screen.
                                                                                if ((backStackCount > 0 ? (char) 0 : (char) 1) > 0) {
                                                                                    long currentTimeMillis = System.currentTimeMillis();
                                                                                    MainActivity mainActivity = MainActivity.this;
                                                                                    long lastPress = mainActivity.lastBackPressTime;
                                                                                    // A second back press within two seconds closes the app.
                                                                                    if (currentTimeMillis <= lastPress + 2000) {
                                                                                        // The view model is told to stop the device before
                                                                                        // the task is removed, while the activity is still
                                                                                        // alive.
                                                                                        mainActivity.getViewModel().stopDevice();
                                                                                        MainActivity.this.finishAndRemoveTask();
                                                                                        return;
                                                                                    } else {
                                                                                        // Example: a press at 10000 ms stores 10000 and
                                                                                        // shows the guide. A second press at 11500 ms is
                                                                                        // within 12000 and exits, while one at 12500 ms only
                                                                                        // restarts the window.
                                                                                        mainActivity.lastBackPressTime = System.currentTimeMillis();
                                                                                        MainActivity.this.toaster.show(R.string.Back_key_Guide);
                                                                                        return;
                                                                                    }
                                                                                }
                                                                                // Not at the root: pops the top transaction, for
                                                                                // example returning from Settings to the previous
                                                                                // screen, which also notifies BackStackListener.
                                                                                MainActivity.this.getSupportFragmentManager().popBackStack();
                                                                            }
                                                                        });
                                                                        MainBinding mainBinding = this.binding;
                                                                        if (mainBinding == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        Toolbar toolbar2 = mainBinding.toolbar;
                                                                        // Makes the toolbar the support action bar; from
                                                                        // here on getSupportActionBar returns it, though
                                                                        // each use below still checks for null.
                                                                        getDelegate().setSupportActionBar(toolbar2);
                                                                        ActionBar actionBar = getSupportActionBar();
                                                                        if (actionBar != null) {
                                                                            // Hides the action bar's own title; the binding has
                                                                            // a separate toolbarTitleView.
                                                                            actionBar.setDisplayShowTitleEnabled(false);
                                                                        }
                                                                        ActionBar actionBar2 = getSupportActionBar();
                                                                        if (actionBar2 != null) {
                                                                            // Enabling home-as-up gives the drawer toggle a
                                                                            // navigation icon slot to draw in.
                                                                            actionBar2.setDisplayHomeAsUpEnabled(true);
                                                                        }
                                                                        ActionBar actionBar3 = getSupportActionBar();
                                                                        if (actionBar3 != null) {
                                                                            actionBar3.setHomeButtonEnabled(true);
                                                                        }
                                                                        MainBinding mainBinding2 = this.binding;
                                                                        if (mainBinding2 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        // Indeterminate mode animates continuously without
                                                                        // showing a progress value.
                                                                        mainBinding2.toolbarProgressView.setIndeterminate(true);
                                                                        MainBinding mainBinding3 = this.binding;
                                                                        if (mainBinding3 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        // A toolbar keeps a single navigation click
                                                                        // listener, so the later call with
                                                                        // MainMenuClickListener(this, 2) replaces this one.
                                                                        mainBinding3.toolbar.setNavigationOnClickListener(new MainMenuClickListener(this, 0));
                                                                        MainBinding mainBinding4 = this.binding;
                                                                        if (mainBinding4 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        // The right status view in the toolbar runs
                                                                        // FindMeClickListener with 1; the drawer's find-me
                                                                        // item uses the same class with 0.
                                                                        mainBinding4.toolbarRightStatusView.setOnClickListener(new FindMeClickListener(this, 1));
                                                                        // Observers added with this as lifecycle owner
                                                                        // receive values only while the activity is started
                                                                        // and are removed when it is destroyed. Each
                                                                        // observer class here takes this activity plus an
                                                                        // integer, and the same class is reused with several
                                                                        // integers.
                                                                        getViewModel().ccidText.observe(this, new MainLiveDataObserver(this, 3));
                                                                        getViewModel().ccNameText.observe(this, new MainStatusObserver(this, 3));
                                                                        getViewModel().serialText.observe(this, new MainActivityObserver(this, 3));
                                                                        getViewModel().loading.observe(this, new MainLiveDataObserver(this, 4));
                                                                        // wearableDevice is a static field on the
                                                                        // application class, so this observes app-wide state
                                                                        // rather than the view model; the lifecycle owner
                                                                        // still detaches the observer on destroy.
                                                                        GBSApp.wearableDevice.observe(this, new MainStatusObserver(this, 4));
                                                                        FragmentManager fragmentManager = getSupportFragmentManager();
                                                                        BackStackListener backStackListener = new BackStackListener(this);
                                                                        // Called after every back-stack change: pushes from
                                                                        // the options menu and pops from the back-press
                                                                        // callback.
                                                                        fragmentManager.addOnBackStackChangedListener(backStackListener);
                                                                        // Kept final because the busy observer below
                                                                        // captures it.
                                                                        final Window window = getWindow();
                                                                        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                                                                        window.addFlags(Integer.MIN_VALUE);
                                                                        // The status bar colour comes from colorPrimaryDark,
                                                                        // resolved against the current theme.
                                                                        // setStatusBarColor only takes effect with the flag
                                                                        // added just above.
                                                                        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark, getTheme()));
                                                                        DrawerLayout drawerLayout2 = getDrawerLayout();
                                                                        // First access creates the toggle, which in turn
                                                                        // forces the drawer-layout lazy.
                                                                        ActionBarDrawerToggle drawerToggle = getDrawerToggle();
                                                                        if (drawerToggle == null) {
                                                                            drawerLayout2.getClass();
                                                                        } else {
                                                                            // Registers the toggle as a drawer listener.
                                                                            drawerLayout2.addDrawerListener(drawerToggle);
                                                                        }
                                                                        // syncState runs after the listener is added so that
                                                                        // the toolbar icon matches the drawer's current open
                                                                        // or closed state.
                                                                        getDrawerToggle().syncState();
                                                                        MainBinding mainBinding5 = this.binding;
                                                                        if (mainBinding5 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        mainBinding5.toolbar.setNavigationOnClickListener(new MainMenuClickListener(this, 2));
                                                                        MainBinding mainBinding6 = this.binding;
                                                                        if (mainBinding6 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        // Shows the view model's signed-in user ID in the
                                                                        // drawer's userID text view.
                                                                        mainBinding6.naviItem.userID.setText(getViewModel().signedInUserId);
                                                                        // Show the notice when the stored date is not today.
                                                                        String ymd = getViewModel().settings.noticeViewDate;
                                                                        // The pattern yields an eight-digit year-month-day
                                                                        // string in the default time zone; the notice is
                                                                        // skipped only on an exact match, and areEqual
                                                                        // treats a null stored value as different.
                                                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                                                                        Date date = new Date();
                                                                        if (!Intrinsics.areEqual(ymd, simpleDateFormat.format(date))) {
                                                                            // Shown under the fragment tag "Notice" on every
                                                                            // creation where the strings differ, including after
                                                                            // recreation.
                                                                            new NoticeDialogFragment().show(getSupportFragmentManager(), "Notice");
                                                                        }
                                                                        MainBinding mainBinding7 = this.binding;
                                                                        if (mainBinding7 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        ((LinearLayout) mainBinding7.naviItem.mapMenu).setOnClickListener(new MapClickListener(this, 1));
                                                                        MainBinding mainBinding8 = this.binding;
                                                                        if (mainBinding8 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        mainBinding8.naviItem.mapDetailMenu.setOnClickListener(new MapClickListener(this, 0));
                                                                        MainBinding mainBinding9 = this.binding;
                                                                        if (mainBinding9 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        ((LinearLayout) mainBinding9.naviItem.findMeMenu).setOnClickListener(new FindMeClickListener(this, 0));
                                                                        MainBinding mainBinding10 = this.binding;
                                                                        if (mainBinding10 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        LinearLayout linearLayout9 = (LinearLayout) mainBinding10.naviItem.menuDorravelSignOut;
                                                                        // The sign-out item uses MainMenuClickListener with
                                                                        // 1, the same class the toolbar navigation uses with
                                                                        // 2.
                                                                        linearLayout9.setOnClickListener(new MainMenuClickListener(this, 1));
                                                                        // These subscriptions, like those above, are made on
                                                                        // every creation, so a recreated activity gets fresh
                                                                        // observers.
                                                                        getViewModel().connectAttempts.observe(this, new MainStatusObserver(this, 0));
                                                                        getViewModel().connectionState.observe(this, new MainActivityObserver(this, 0));
                                                                        getViewModel().connectionErrorEvent.observe(this, new MainLiveDataObserver(this, 0));
                                                                        // Of all the observers here, only this one receives
                                                                        // the window, together with this activity.
                                                                        getViewModel().busy.observe(this, new DispatchObserver(3, window, this));
                                                                        getViewModel().mapDownloadState.observe(this, new MainActivityObserver(this, 1));
                                                                        getViewModel().writeCompleted.observe(this, new MainLiveDataObserver(this, 1));
                                                                        getViewModel().progressText.observe(this, new MainStatusObserver(this, 1));
                                                                        getViewModel().progressPercent.observe(this, new MainLiveDataObserver(this, 2));
                                                                        getViewModel().errorEvent.observe(this, new MainStatusObserver(this, 2));
                                                                        getViewModel().latestAppVersion.observe(this, new MainActivityObserver(this, 2));
                                                                        // The first screen goes into contentLayout under the
                                                                        // tag "MyGb". This runs only on a fresh start, not on recreation.
                                                                        if (bundle == null) {
                                                                            FragmentManager supportFragmentManager = getSupportFragmentManager();
                                                                            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                                                                            // replace removes whatever fragment is in
                                                                            // contentLayout. Because this transaction is not
                                                                            // added to the back stack, a back press on this
                                                                            // screen reaches the exit logic.
                                                                            transaction.replace(R.id.contentLayout, new FindMyGbFragment(), "MyGb");
                                                                            transaction.commit();
                                                                        }
                                                                        // Unlike the fragment setup above, this request runs
                                                                        // on every creation, after latestAppVersion is
                                                                        // already being observed.
                                                                        getViewModel().serverRepository.requestLatestAppVersionInfo();
                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Reached when every drawer view exists but a
                                                    // toolbar view is missing; missingId already names
                                                    // it, for example R.id.toolbarProgressView when the
                                                    // progress bar is absent.
                                                    break findViews;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A child of the navigation item is missing; the message names missingNaviId,
                    // for example R.id.menu_dorravel_out when that item is absent.
                    String resourceName = naviItemView.getResources().getResourceName(missingNaviId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                // Reached when naviItem itself is absent, so the message below names it.
                missingId = R.id.naviItem;
            }
        }
        // Missing views are reported as a NullPointerException carrying the resource name from
        // getResourceName.
        String resourceName2 = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName2));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Throws a NullPointerException naming "item" if the item is null.
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Only the settings item is handled here; every other item goes to the superclass.
        if (menuItem.getItemId() == R.id.menu_settings) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // Naming this entry "Main" puts it on the back stack, so the count becomes positive
            // and the back callback pops back to the previous fragment instead of starting the
            // exit check.
            transaction.addToBackStack("Main");
            transaction.replace(R.id.contentLayout, new SettingsFragment(), "Settings");
            transaction.commit();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
