/*
 * Click handler for two settings rows: index 0 opens the location information terms, and any other
 * index opens the open source library list. Each replaces the view in contentLayout with a titled
 * WebViewFragment. The change is saved on the back stack as Settings and tagged so the fragment
 * can be found by name.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorravel.main.R;

public final class TermsClickListener implements View.OnClickListener {
    public final int index;
    public final SettingsFragment fragment;

    public TermsClickListener(SettingsFragment fragment, int index) {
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
                fm = fragment.getParentFragmentManager();
                transaction = fm.beginTransaction();
                // Adding to the back stack before commit makes Back undo the replace and show the
                // previous content again.
                transaction.addToBackStack("Settings");
                title = fragment.getString(R.string.Location_Information_Terms_word);
                int contentLayout = R.id.contentLayout;
                transaction.replace(contentLayout, new WebViewFragment(title, "https://kr.vendor.example/app/terms_lbs.asp",
                                "https://en.vendor.example/app/terms_lbs.asp"),
                        "LocationTerms");

                transaction.commit();

                break;
            default:
                fm = fragment.getParentFragmentManager();
                transaction = fm.beginTransaction();
                transaction.addToBackStack("Settings");
                title = fragment.getString(R.string.Open_Source_Libraries_word);
                contentLayout = R.id.contentLayout;
                // The open source page is an HTML file loaded from the app's assets, and it is
                // given as both addresses.
                transaction.replace(contentLayout, new WebViewFragment(title, "file:///android_asset/open_source_library_doc.html",
                                "file:///android_asset/open_source_library_doc.html"),
                        "OpenSource");

                transaction.commit();
                break;
        }
    }
}
