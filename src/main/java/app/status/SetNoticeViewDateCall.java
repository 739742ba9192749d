package app.status;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import proto.AppStatus;

@DebugMetadata(c = "com.dorravel.smart.data.datastore.AppStatusDataStore$setNoticeViewDate$2", f = "AppStatusDataStore.kt", l = {}, m = "invokeSuspend")
public final class SetNoticeViewDateCall extends SuspendLambda implements Function2<AppStatus, Continuation<? super AppStatus>, Object> {
    public final String $noticeViewDate;
    public Object L$0;

    public SetNoticeViewDateCall(String noticeViewDate, Continuation<? super SetNoticeViewDateCall> continuation) {
        super(2, (Continuation) continuation);
        this.$noticeViewDate = noticeViewDate;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        SetNoticeViewDateCall setNoticeViewDateCall = new SetNoticeViewDateCall(this.$noticeViewDate, (Continuation) continuation);
        setNoticeViewDateCall.L$0 = value;
        return (Continuation<Unit>) (Continuation) setNoticeViewDateCall;
    }

    @Override
    public final Object invoke(AppStatus appStatus, Continuation<? super AppStatus> continuation) {
        // No suspension point, so the return value is always the updated status.
        return ((SetNoticeViewDateCall) (Object) create(appStatus, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        AppStatus appStatus = (AppStatus) this.L$0;
        AppStatus.Builder builder = (AppStatus.Builder) appStatus.toBuilder();
        String noticeViewDate = this.$noticeViewDate;
        builder.setNoticeViewDate(noticeViewDate);
        AppStatus updated = builder.build();
        Intrinsics.checkNotNullExpressionValue(updated, "it.toBuilder().setNotice…e(noticeViewDate).build()");
        return updated;
    }
}
