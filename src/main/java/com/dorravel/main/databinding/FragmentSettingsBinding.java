/*
 * Gives the settings screen typed access to its twelve controls: the account id text, the
 * auto-update switch and row, sign-out, the legal and open-source rows, the version text and row,
 * and the supported-device view. bind uses a table of ids instead of nested checks. Each id's
 * position in that table decides which constructor argument its view becomes, so the table and the
 * constructor call must change together.
 */
package com.dorravel.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorravel.main.R;

/**
 * View binding of fragment_settings.
 */
public final class FragmentSettingsBinding implements ViewBinding {
    private final ScrollView rootView;
    public final TextView idView;
    public final SwitchCompat autoUpdateSwitch;
    public final View autoUpdateLayout;
    public final View signOutButton;
    public final View eulaButton;
    public final View privacyPolicyButton;
    public final View patentButton;
    public final View locationTermsButton;
    public final View openSourceButton;
    public final TextView appVersionView;
    public final View appVersionLayout;
    public final View supportedDeviceView;

    private FragmentSettingsBinding(ScrollView rootView, TextView idView, SwitchCompat autoUpdateSwitch, View autoUpdateLayout,
                                    View signOutButton, View eulaButton, View privacyPolicyButton, View patentButton,
                                    View locationTermsButton, View openSourceButton, TextView appVersionView,
                                    View appVersionLayout, View supportedDeviceView) {
        this.rootView = rootView;
        this.idView = idView;
        this.autoUpdateSwitch = autoUpdateSwitch;
        this.autoUpdateLayout = autoUpdateLayout;
        this.signOutButton = signOutButton;
        this.eulaButton = eulaButton;
        this.privacyPolicyButton = privacyPolicyButton;
        this.patentButton = patentButton;
        this.locationTermsButton = locationTermsButton;
        this.openSourceButton = openSourceButton;
        this.appVersionView = appVersionView;
        this.appVersionLayout = appVersionLayout;
        this.supportedDeviceView = supportedDeviceView;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated against parent for layout params only; addView attaches it when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSettingsBinding bind(View rootView) {
        // Order matters: views[i] is the view for ids[i], and the constructor call below reads
        // them by index. For example, R.id.appVersionView is at index 9 and ends up in
        // appVersionView.
        int[] ids = {R.id.idView, R.id.autoUpdateSwitch, R.id.autoUpdateLayout, R.id.signOutButton, R.id.eulaButton,
                R.id.privacyPolicyButton, R.id.patentButton, R.id.locationTermsButton, R.id.openSourceButton,
                R.id.appVersionView, R.id.appVersionLayout, R.id.supportedDeviceView};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The loop stops at the first id with no view and names it, so later ids are not
            // looked up.
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Only indices 0, 1 and 9 are cast to narrower types, so only those three views must be a
        // TextView, a SwitchCompat and a TextView; the root must be a ScrollView.
        return new FragmentSettingsBinding((ScrollView) rootView, (TextView) views[0], (SwitchCompat) views[1], views[2], views[3],
                views[4], views[5], views[6], views[7], views[8], (TextView) views[9], views[10], views[11]);
    }
}
