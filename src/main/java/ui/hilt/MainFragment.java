/*
 * Fragment that shares a MainViewModel with its hosting activity. Each time its view is created,
 * it resets that view model's text, loading and pending-task state. The view model is resolved
 * lazily through the activity's store, creation extras and default factory, so the fragment and
 * the activity see the same instance. A StatusMessenger is created lazily from the fragment's
 * context on first use. The options menu is emptied, and only the home item is handled, as a back
 * press.
 */
package ui.hilt;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.messaging.StatusMessenger;

import androidx.viewbinding.ViewBinding;

import com.dorravel.smart.viewmodel.MainViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public class MainFragment extends HiltFragment {
    /**
     * Set back to null in onDestroyView, so no view reference outlives the view.
     */
    public ViewBinding binding;
    /**
     * Created in the constructor but resolved only on the first getValue. That read needs the
     * fragment attached, because every producer calls requireActivity.
     */
    public final ViewModelLazy viewModel;
    /**
     * Builds one StatusMessenger on the first getDeps call. requireContext throws if the fragment
     * is not attached at that moment.
     */
    public final Lazy deps = LazyKt.lazy(new DepsProvider());

    public MainFragment() {
        Class<MainViewModel> viewModelClass = MainViewModel.class;

        // All three producers read from requireActivity, so the view model belongs to the activity
        // and any fragment of that activity asking for MainViewModel gets the same one.
        this.viewModel = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(viewModelClass), new ActivityViewModelStoreProducer(this), new ActivityCreationExtrasProducer(this), new ActivityFactoryProducer(this));
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(menuInflater, "inflater");
        // Removes every item in the menu that was passed in and adds none.
        menu.clear();
    }

    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Any item other than home is left unhandled by returning false.
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        ComponentActivity activity = getActivity();
        // When detached, getActivity is null and no back press happens, yet home is still reported
        // as handled.
        if (activity != null) {
            activity.onBackPressed();
        }
        return true;
    }

    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // postValue applies each update on the main thread later, so observers see the cleared
        // values only after this method returns.
        getViewModel().ccidText.postValue("");
        getViewModel().ccNameText.postValue("");
        getViewModel().serialText.postValue("");
        getViewModel().loading.postValue(Boolean.FALSE);
        // The pending task is dropped directly on the view model, not through LiveData.
        getViewModel().pendingTask = null;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    public final MainViewModel getViewModel() {
        // The first call creates or looks up the activity-scoped view model; later calls return
        // the same instance.
        return (MainViewModel) this.viewModel.getValue();
    }

    public final StatusMessenger getDeps() {
        return (StatusMessenger) this.deps.getValue();
    }

    //DEPS PROVIDER 
    public final class DepsProvider extends Lambda implements Function0 {
        public DepsProvider() {
            super(0);
        }

        public final Object invoke() {
            // requireContext returns the wrapped context from getContext and throws when there is
            // none.
            return new StatusMessenger(MainFragment.this.requireContext());
        }
    }

    // Supplies the hosting activity's view model store
    public static final class ActivityViewModelStoreProducer extends Lambda implements Function0 {
        public final Fragment fragment;

        public ActivityViewModelStoreProducer(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        public final Object invoke() {
            // requireActivity throws if the fragment is not attached, and the null check throws if
            // the store is missing.
            ViewModelStore viewModelStore = this.fragment.requireActivity().getViewModelStore();
            Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");
            return viewModelStore;
        }
    }

    // Supplies the hosting activity's default creation extras
    public static final class ActivityCreationExtrasProducer extends Lambda implements Function0 {
        public final Fragment fragment;

        public ActivityCreationExtrasProducer(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        public final Object invoke() {
            // Uses the activity's extras, not the fragment's, to match the activity-owned store.
            CreationExtras defaultViewModelCreationExtras = this.fragment.requireActivity().getDefaultViewModelCreationExtras();
            Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras, "requireActivity().defaultViewModelCreationExtras");
            return defaultViewModelCreationExtras;
        }
    }

    // Supplies the hosting activity's default view model factory
    public static final class ActivityFactoryProducer extends Lambda implements Function0 {
        public final Fragment fragment;

        public ActivityFactoryProducer(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        public final Object invoke() {
            // Uses the activity's factory, so the view model is created the same way the activity
            // itself would create it.
            ViewModelProvider.Factory defaultViewModelProviderFactory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();
            Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
            return defaultViewModelProviderFactory;
        }
    }
}
