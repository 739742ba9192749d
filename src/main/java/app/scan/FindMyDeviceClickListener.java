/*
 * On a dialog button click, starts a coroutine in the FindMyGbViewModel's scope whose body
 * findMyGbDeleteDeviceContinuation builds from that view model and the captured Device.
 */
package app.scan;

import android.content.DialogInterface;

import androidx.lifecycle.ViewModelKt;

import com.dorravel.smart.viewmodel.FindMyGbViewModel;

import app.data.Device;
import app.viewmodel.coroutine.FindMyGbDeleteDeviceContinuationKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class FindMyDeviceClickListener implements DialogInterface.OnClickListener {
    public FindMyDeviceClickListener(FindMyGbFragment cont, Device device) {
        this.owner = cont;
        this.target = device;
    }

    public final Device target;

    public final FindMyGbFragment owner;
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        FindMyGbFragment findMyGbFragment = owner;
        Device device = target;
        Intrinsics.checkNotNullParameter(findMyGbFragment, "this$0");
        Intrinsics.checkNotNullParameter(device, "$it");
        int index = FindMyGbFragment.DEFAULT_INDEX;
        FindMyGbViewModel findMyGbViewModel = findMyGbFragment.getFindMyGbViewModel();
        // Dereferencing the view model here throws NullPointerException if it is null, before
        // anything is launched.
        findMyGbViewModel.getClass();
        // The job belongs to the view model's scope, so it is cancelled when the view model is
        // cleared; DEFAULT start schedules it at once and the click returns without waiting.
        BuildersKt.launch(
                ViewModelKt.getViewModelScope(findMyGbViewModel),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                FindMyGbDeleteDeviceContinuationKt.findMyGbDeleteDeviceContinuation(findMyGbViewModel, device));
    }
}
