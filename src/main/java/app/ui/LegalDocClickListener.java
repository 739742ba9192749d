/*
 * Click handler for one row of the settings screen, chosen by index: 0 logs out, 1 opens the
 * privacy policy page, and every other value opens the patent page. Page rows replace the view in
 * contentLayout with a WebViewFragment that gets a title string and two page addresses. They add
 * the change to the back stack under Settings, so Back returns to the previous content.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

import com.dorravel.main.R;
import com.dorravel.smart.activity.login.LoginActivity;
import com.dorravel.smart.viewmodel.SettingsViewModel;

public final class LegalDocClickListener implements View.OnClickListener {
    public final int index;
    public final SettingsFragment fragment;

    public LegalDocClickListener(SettingsFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentManager fm;
        FragmentTransaction transaction;
        String title;

        switch (this.index) {
            case 0:
                ((SettingsViewModel) fragment.viewModelLazy.getValue()).serverRepository.clearAuthInfo();
                FragmentActivity hostActivity = fragment.getActivity();
                fragment.startActivity(new Intent(hostActivity, LoginActivity.class));
                Activity activity = fragment.getActivity();
                // fragment.getActivity() can be null here, so finish is skipped then.
                if (activity != null) {
                    activity.finish();
                }
                break;
            case 1:
                fm = fragment.getParentFragmentManager();
                transaction = fm.beginTransaction();
                // Settings is the back-stack entry name. The last argument of replace is the tag
                // the new fragment can be found by.
                transaction.addToBackStack("Settings");
                title = fragment.getString(R.string.Privacy_Policy_word);
                int contentLayout = R.id.contentLayout;
                transaction.replace(contentLayout, new WebViewFragment(title, "https://kr.vendor.example/app/privacy.asp",
                                "https://en.vendor.example/app/privacy.asp"),
                        "PrivacyPolicy");

                transaction.commit();
                break;

            // Any index other than 0 or 1 lands here, for example 2.
            default:

                fm = fragment.getParentFragmentManager();
                transaction = fm.beginTransaction();
                // Without addToBackStack, Back would leave the screen instead of undoing this
                // replace.
                transaction.addToBackStack("Settings");
                title = fragment.getString(R.string.Patent_word);
                contentLayout = R.id.contentLayout;
                transaction.replace(contentLayout, new WebViewFragment(title, "https://kr.vendor.example/common/patent/index_kr.asp",
                                "https://en.vendor.example/common/patent/index.asp"),
                        "Patent");

                transaction.commit();

                break;
        }

    }
}
