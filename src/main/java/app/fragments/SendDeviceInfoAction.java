/*
 * Dialog button handler that takes the fragment's view model and the device captured at
 * construction. It launches the continuation built by myGbDeleteDeviceContinuation in a new scope
 * on the IO dispatcher. Nothing waits for that coroutine, so the callback returns Unit at once.
 */
package app.fragments;

import com.dorravel.smart.viewmodel.MyGbViewModel;

import app.data.Device;
import com.afollestad.materialdialogs.MaterialDialog;
import app.viewmodel.coroutine.MyGbDeleteDeviceContinuationKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class SendDeviceInfoAction extends Lambda implements Function1 {

    public final FindMyGbFragment fragment;

    public final Device device;

    public SendDeviceInfoAction(FindMyGbFragment findMyGbFragment, Device device) {
        super(1);
        this.fragment = findMyGbFragment;
        this.device = device;
    }

    @Override
    public final Object invoke(Object obj) {
        // The dialog argument is not used, but it must not be null.
        Intrinsics.checkNotNullParameter((MaterialDialog) obj, "<anonymous parameter 0>");
        FindMyGbFragment findMyGbFragment = this.fragment;
        int defaultArg = FindMyGbFragment.DEFAULT_ARG;
        MyGbViewModel viewModel = findMyGbFragment.getMyGbViewModel();
        Device device = this.device;
        viewModel.getClass();
        // A null captured device throws here, before any coroutine starts.
        Intrinsics.checkNotNullParameter(device, "myDeviceInfo");
        // The new scope is not tied to the fragment or view model, so closing the screen does not
        // cancel the work.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, MyGbDeleteDeviceContinuationKt.myGbDeleteDeviceContinuation(viewModel, device));
        return Unit.INSTANCE;
    }
}
