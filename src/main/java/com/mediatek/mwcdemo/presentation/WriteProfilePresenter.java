/*
 * Sends a person's profile to the user session and, in setCurrentProfile, through
 * PersonModelTransfer with a command, while showing progress on a ShowProfile view. requestApi
 * fills a RecordInfo from the PersonModel and saves it to UserSession at once. saveRecordInfo and
 * setCurrentProfile wrap their work in Observable.create so it runs only on subscribe. Both pass
 * results on to the caller's subscriber on the main thread and update the loading indicator and
 * the profile display. setView must be called before either is subscribed.
 */
package com.mediatek.mwcdemo.presentation;

import com.mediatek.mwcdemo.interfaces.ShowProfile;
import com.mediatek.mwcdemo.models.PersonModel;
import com.mediatek.mwcdemo.models.PersonModelTransfer;
import com.mediatek.mwcdemo.services.UserSession;
import com.mediatek.utils.HLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class WriteProfilePresenter implements Presenter<ShowProfile> {
    private static final String TAG = "[2511]WriteProfilePresenter";
    private ShowProfile view;

    @Override
    public void setView(ShowProfile v) {
        this.view = v;
    }

    /**
     * Does nothing; this presenter holds no subscriptions to release.
     */
    public void exit() {
    }

    /**
     * The session save happens when this method is called, not when the returned Observable is
     * subscribed. The returned Observable only emits an empty string and completes. Gender 1 maps
     * to "M" and any other value to "F"; the age field is given the birth year as it is.
     */
    private Observable<String> requestApi(final PersonModel person) {
        UserSession.RecordInfo info = new UserSession.RecordInfo();
        info.recordId = "";
        info.userId = person.getUserID();
        info.age = person.getBirthYear();
        info.gender = person.getGender() == 1 ? "M" : "F";
        info.weight = person.getWeight();
        info.height = person.getHeight();
        info.armLen = person.getArmLength();
        HLog.d(TAG, "WriteProfile saveRecordInfo start");
        UserSession.getInstance().saveRecordInfo(info);
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The person is captured when this is called but read only on subscribe, so it must be
     * non-null by then. The calibration flow depends on this delay.
     */
    public Observable<String> saveRecordInfo(final PersonModel person) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                Observable<String> ob = requestApi(person);
                // Loading is shown before the subscribe. Both the completion path and the error
                // path dismiss it, the error path passing the Throwable along.
                view.showProgressLoading();
                ob.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                // The outer subscriber completes before the view is updated. In
                                // the calibration chain this lets concat move on to the next step.
                                subscriber.onCompleted();
                                view.dismissProgressLoading(null);
                                view.showCurrentProfile(person.getUserID());
                            }

                            @Override
                            public void onError(Throwable e) {
                                HLog.e(TAG, "setCurrentProfile-onError:" + e.getMessage());
                                // On failure the error message is shown where the user ID would
                                // be, and then the error is passed on.
                                view.showCurrentProfile(e.getMessage());
                                view.dismissProgressLoading(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(String s) {
                                subscriber.onNext(s);
                            }
                        });
            }
        });
    }

    /**
     * Works like saveRecordInfo, but its result depends on the PersonModelTransfer write. The
     * Observable from requestApi is discarded, so the session save happens at once and does not
     * affect completion or errors.
     */
    public Observable<String> setCurrentProfile(final PersonModel person, final int cmd) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                HLog.d(TAG, "setCurrentProfile call: " + cmd);
                Observable<String> ob1 = PersonModelTransfer.writeProfile(person, cmd);
                requestApi(person);
                view.showProgressLoading();
                ob1.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                                view.dismissProgressLoading(null);
                                view.showCurrentProfile(person.getUserID());
                            }

                            @Override
                            public void onError(Throwable e) {
                                HLog.e(TAG, "setCurrentProfile-onError:" + e.getMessage());
                                view.showCurrentProfile(e.getMessage());
                                view.dismissProgressLoading(e);
                                subscriber.onError(e);
                            }

                            @Override
                            public void onNext(String s) {
                                subscriber.onNext(s);
                            }
                        });
            }
        });
    }

}
