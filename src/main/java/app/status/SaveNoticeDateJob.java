/*
 * Saves the notice-cache date string into the app's status DataStore as a suspend body that can
 * pause and resume. invoke creates a fresh copy and runs invokeSuspend, which calls updateData;
 * when that suspends the body hands back the suspended marker, and the later resume re-enters
 * invokeSuspend with the update's result, guided by label.
 */
package app.status;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body launched by the callers: Stores the date the notice page cache was last cleared (noticeCachedDate). The caller sets the
 * in-memory field of AppStatusDataStore itself; this writes the stored copy.
 */
public final class SaveNoticeDateJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final AppStatusDataStore $store;
    public final String $noticeCachedDate;
    /**
     * 0 until the update is issued, then 1; invokeSuspend throws for anything else.
     */
    public int label;

    public SaveNoticeDateJob(AppStatusDataStore store, String noticeCachedDate, Continuation<? super SaveNoticeDateJob> continuation) {
        // Declares two parameters for Function2 and keeps the continuation to resume at
        // completion.
        super(2, (Continuation) continuation);
        this.$store = store;
        this.$noticeCachedDate = noticeCachedDate;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Builds a fresh instance from the captured store and date, so its label starts at 0.
        return (Continuation<Unit>) (Continuation) new SaveNoticeDateJob(this.$store, this.$noticeCachedDate, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((SaveNoticeDateJob) (Object) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Must change before updateData is called: a suspension returns immediately, and
                // the resume then lands in case 1 rather than case 0.
                this.label = 1;
                if (AppStatusStoreKt.getAppStatusDataStore(this.$store.getContext()).updateData(new SetNoticeCachedDateCall(this.$noticeCachedDate, null), this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                // Throws the exception if the resumed result holds a failed write.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
