package app.status;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import proto.AppStatus;

@DebugMetadata(c = "com.dorravel.smart.data.datastore.AppStatusDataStore$setAutoUpdate$2", f = "AppStatusDataStore.kt", l = {}, m = "invokeSuspend")
public final class SetAutoUpdateCall extends SuspendLambda implements Function2<AppStatus, Continuation<? super AppStatus>, Object> {
    public final boolean $isAutoUpdate;
    public Object L$0;

    public SetAutoUpdateCall(boolean isAutoUpdate, Continuation<? super SetAutoUpdateCall> continuation) {
        super(2, (Continuation) continuation);
        this.$isAutoUpdate = isAutoUpdate;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Each call gets a fresh instance, so each update has its own L$0 slot while sharing the
        // flag.
        SetAutoUpdateCall setAutoUpdateCall = new SetAutoUpdateCall(this.$isAutoUpdate, (Continuation) continuation);
        setAutoUpdateCall.L$0 = value;
        return (Continuation<Unit>) (Continuation) setAutoUpdateCall;
    }

    @Override
    public final Object invoke(AppStatus appStatus, Continuation<? super AppStatus> continuation) {
        // Never suspends, so the caller gets the new status directly.
        return ((SetAutoUpdateCall) (Object) create(appStatus, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        AppStatus appStatus = (AppStatus) this.L$0;
        AppStatus.Builder builder = (AppStatus.Builder) appStatus.toBuilder();
        boolean isAutoUpdate = this.$isAutoUpdate;
        builder.setIsAutoUpdate(isAutoUpdate);
        AppStatus updated = builder.build();
        Intrinsics.checkNotNullExpressionValue(updated, "it.toBuilder().setIsAuto…ate(isAutoUpdate).build()");
        return updated;
    }
}
