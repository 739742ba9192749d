package app.status;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import proto.AppStatus;

@DebugMetadata(c = "com.dorravel.smart.data.datastore.AppStatusDataStore$setIsNotFirstUse$2", f = "AppStatusDataStore.kt", l = {}, m = "invokeSuspend")
public final class SetIsNotFirstUseCall extends SuspendLambda implements Function2<AppStatus, Continuation<? super AppStatus>, Object> {
    public final boolean $isNotFirstUse;
    public Object L$0;

    public SetIsNotFirstUseCall(boolean isNotFirstUse, Continuation<? super SetIsNotFirstUseCall> continuation) {
        super(2, (Continuation) continuation);
        this.$isNotFirstUse = isNotFirstUse;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        SetIsNotFirstUseCall setIsNotFirstUseCall = new SetIsNotFirstUseCall(this.$isNotFirstUse, (Continuation) continuation);
        // The status to update arrives through L$0, not as an argument to invokeSuspend.
        setIsNotFirstUseCall.L$0 = value;
        return (Continuation<Unit>) (Continuation) setIsNotFirstUseCall;
    }

    @Override
    public final Object invoke(AppStatus appStatus, Continuation<? super AppStatus> continuation) {
        return ((SetIsNotFirstUseCall) (Object) create(appStatus, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        AppStatus appStatus = (AppStatus) this.L$0;
        AppStatus.Builder builder = (AppStatus.Builder) appStatus.toBuilder();
        boolean isNotFirstUse = this.$isNotFirstUse;
        builder.setIsNotFirstUse(isNotFirstUse);
        AppStatus updated = builder.build();
        // Throws NullPointerException naming this expression if build ever returned null.
        Intrinsics.checkNotNullExpressionValue(updated, "it.toBuilder().setIsNotF…se(isNotFirstUse).build()");
        return updated;
    }
}
