package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.a_2;
import androidx.fragment.app.h0_2;

import com.dorravel.main.R;
import com.dorravel.smart.activity.settings.VersionActivity;
import com.dorravel.smart.viewmodel.SettingsViewModel;

import common.LazyFactory;
import app.status.AppStatusDataStore;
import app.status.IsAutoUpdateCoroutine;
import coroutines.SharedDispatchers;
import viewutil.FragmentViewUtils;

public final class SettingsItemClickListener implements View.OnClickListener {
    public final int index;
    public final SettingsFragment fragment;

    public SettingsItemClickListener(SettingsFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsViewModel viewModel;
        // Index 0 toggles auto-update, 1 opens the EULA, any other value opens the version screen.
        switch (this.index) {
            case 0:
                CompoundButton bCompat = fragment.getBinding().autoUpdateSwitch;
                viewModel = (SettingsViewModel) fragment.viewModelLazy.getValue();
                // Read after the click has toggled the switch, so this is the new state.
                boolean share = bCompat.isChecked();
                AppStatusDataStore dataStore = viewModel.dataStore;
                // The in-memory value changes at once; persisting runs on a background scope and
                // may finish after the settings call below.
                dataStore.isAutoUpdate = share;
                LazyFactory.launch(FragmentViewUtils.createScope(SharedDispatchers.background), null,
                        new IsAutoUpdateCoroutine(dataStore, share, null), 3);
                // Applied without waiting for the background save to complete.
                viewModel.settings.setAutoUpdateAllowed(share);
                break;

            case 1:
                h0_2 fm = fragment.o();
                a_2 transaction = new a_2(fm);
                transaction.c("Settings");
                String title = fragment.p(R.string.EULA_word);
                int contentLayout = R.id.contentLayout;
                // Both page arguments are the same for the EULA.
                transaction.e(contentLayout, new WebViewFragment(title, "https://en.vendor.example/app/eula.asp",
                                "https://en.vendor.example/app/eula.asp"),
                        "EULA");
                transaction.g();

                break;
            default:
                Context context = fragment.R();
                fragment.W(new Intent(context, VersionActivity.class));

                break;
        }
    }
}
