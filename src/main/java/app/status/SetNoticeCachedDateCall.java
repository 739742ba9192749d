package app.status;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import proto.AppStatus;

@DebugMetadata(c = "com.dorravel.smart.data.datastore.AppStatusDataStore$setNoticeCachedDate$2", f = "AppStatusDataStore.kt", l = {}, m = "invokeSuspend")
public final class SetNoticeCachedDateCall extends SuspendLambda implements Function2<AppStatus, Continuation<? super AppStatus>, Object> {
    public final String $noticeCachedDate;
    public Object L$0;

    public SetNoticeCachedDateCall(String noticeCachedDate, Continuation<? super SetNoticeCachedDateCall> continuation) {
        super(2, (Continuation) continuation);
        this.$noticeCachedDate = noticeCachedDate;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        SetNoticeCachedDateCall setNoticeCachedDateCall = new SetNoticeCachedDateCall(this.$noticeCachedDate, (Continuation) continuation);
        setNoticeCachedDateCall.L$0 = value;
        return (Continuation<Unit>) (Continuation) setNoticeCachedDateCall;
    }

    @Override
    public final Object invoke(AppStatus appStatus, Continuation<? super AppStatus> continuation) {
        return ((SetNoticeCachedDateCall) (Object) create(appStatus, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows only if resumed with a failure; invoke always passes Unit.
        ResultKt.throwOnFailure(result);
        AppStatus appStatus = (AppStatus) this.L$0;
        AppStatus.Builder builder = (AppStatus.Builder) appStatus.toBuilder();
        String noticeCachedDate = this.$noticeCachedDate;
        builder.setNoticeCachedDate(noticeCachedDate);
        AppStatus updated = builder.build();
        Intrinsics.checkNotNullExpressionValue(updated, "it.toBuilder().setNotice…noticeCachedDate).build()");
        return updated;
    }
}
