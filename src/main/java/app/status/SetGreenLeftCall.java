package app.status;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import proto.AppStatus;

@DebugMetadata(c = "com.dorravel.smart.data.datastore.AppStatusDataStore$setGreenLeft$2", f = "AppStatusDataStore.kt", l = {}, m = "invokeSuspend")
public final class SetGreenLeftCall extends SuspendLambda implements Function2<AppStatus, Continuation<? super AppStatus>, Object> {
    public final boolean $isGreenLeft;
    public Object L$0;

    public SetGreenLeftCall(boolean isGreenLeft, Continuation<? super SetGreenLeftCall> continuation) {
        super(2, (Continuation) continuation);
        this.$isGreenLeft = isGreenLeft;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        SetGreenLeftCall setGreenLeftCall = new SetGreenLeftCall(this.$isGreenLeft, (Continuation) continuation);
        setGreenLeftCall.L$0 = value;
        return (Continuation<Unit>) (Continuation) setGreenLeftCall;
    }

    @Override
    public final Object invoke(AppStatus appStatus, Continuation<? super AppStatus> continuation) {
        return ((SetGreenLeftCall) (Object) create(appStatus, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Called only with Unit from invoke, so this never throws here.
        ResultKt.throwOnFailure(result);
        AppStatus appStatus = (AppStatus) this.L$0;
        AppStatus.Builder builder = (AppStatus.Builder) appStatus.toBuilder();
        boolean isGreenLeft = this.$isGreenLeft;
        builder.setIsGreenLeft(isGreenLeft);
        AppStatus updated = builder.build();
        Intrinsics.checkNotNullExpressionValue(updated, "it.toBuilder().setIsGreenLeft(isGreenLeft).build()");
        return updated;
    }
}
