/*
 * Keeps the main activity's navigation drawer usable only on the root screen: on every back stack
 * change it counts the entries, then locks or unlocks the drawer and turns the toggle's drawer
 * indicator on or off to match.
 */
package app.fragments;

import androidx.fragment.app.FragmentManager;

import com.dorravel.smart.activity.main.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {

    public final MainActivity activity;

    public BackStackListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onBackStackChanged() {
        MainActivity mainActivity = this.activity;
        int defaultCode = MainActivity.DEFAULT_CODE;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        int size = mainActivity.getSupportFragmentManager().getBackStackEntryCount();
        // Only the root screen may open the drawer
        if (size <= 0) {
            // Lock mode 0 is DrawerLayout.LOCK_MODE_UNLOCKED.
            mainActivity.getDrawerLayout().setDrawerLockMode(0);
            mainActivity.getDrawerToggle().setDrawerIndicatorEnabled(true);
        } else {
            // Lock mode 1 is LOCK_MODE_LOCKED_CLOSED, so the drawer cannot be swiped open over a
            // pushed screen.
            mainActivity.getDrawerLayout().setDrawerLockMode(1);
            mainActivity.getDrawerToggle().setDrawerIndicatorEnabled(false);
        }
        // syncState redraws the toggle so the new indicator shows at once.
        mainActivity.getDrawerToggle().syncState();
    }
}
