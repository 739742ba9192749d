/*
 * Click handler for settings rows picked by index: 0 applies the auto-update switch, 1 opens the
 * EULA page, and any other value starts VersionActivity. The switch value goes to three places:
 * the in-memory flag on the data store, a background coroutine given the same value, and the
 * server repository.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorravel.main.R;
import com.dorravel.smart.activity.settings.VersionActivity;
import com.dorravel.smart.viewmodel.SettingsViewModel;

import app.status.AppStatusDataStore;
import app.status.IsAutoUpdateCoroutine;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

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
        switch (this.index) {
            case 0:
                CompoundButton bCompat = fragment.getBinding().autoUpdateSwitch;
                viewModel = (SettingsViewModel) fragment.viewModelLazy.getValue();
                // The state is read from the binding's switch at click time, not from the view
                // passed in.
                boolean share = bCompat.isChecked();
                AppStatusDataStore dataStore = viewModel.prefs;
                // The field is set synchronously before the coroutine starts, so readers of
                // dataStore see the new value at once. The coroutine runs on the IO dispatcher in
                // a fresh scope, and onClick does not wait for it.
                dataStore.autoUpdate = share;
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new IsAutoUpdateCoroutine(dataStore, share, null));
                // The server repository gets the same value right away, without waiting for the
                // coroutine.
                viewModel.serverRepository.setAutoUpdateAllowed(share);
                break;

            case 1:
                FragmentManager fm = fragment.getParentFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.addToBackStack("Settings");
                String title = fragment.getString(R.string.EULA_word);
                int contentLayout = R.id.contentLayout;
                // Both page addresses passed here are the same.
                transaction.replace(contentLayout, new WebViewFragment(title, "https://en.vendor.example/app/eula.asp",
                                "https://en.vendor.example/app/eula.asp"),
                        "EULA");
                transaction.commit();

                break;
            default:
                // requireContext throws IllegalStateException if the fragment is not attached, so
                // the version screen can open only from an attached fragment.
                Context context = fragment.requireContext();
                fragment.startActivity(new Intent(context, VersionActivity.class));

                break;
        }
    }
}
