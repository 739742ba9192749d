/*
 * A base fragment that holds a title, an active flag and a close hook. getTitleObservable gives
 * each subscriber the current title first, then every title later passed to setTitle through the
 * shared subject. preClose hands the save prompt to RecordService for the hosting activity, and
 * close does nothing here.
 */
package com.mediatek.mwcdemo.fragments;

import androidx.fragment.app.Fragment;

import com.mediatek.mwcdemo.interfaces.Titled;
import com.mediatek.mwcdemo.interfaces.closeable;
import com.mediatek.mwcdemo.services.RecordService;

import rx.Observable;
import rx.subjects.PublishSubject;

public class CustomFragment extends Fragment implements Titled, closeable {
    private String title;
    private PublishSubject<String> mTitleSubject = PublishSubject.create();

    private boolean active;

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Nothing in this class completes the subject, so the returned stream stays open until the
     * subscriber unsubscribes.
     */
    public Observable<String> getTitleObservable() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final rx.Subscriber<? super String> subscriber) {
                subscriber.onNext(title);
                mTitleSubject.asObservable().subscribe(subscriber);
            }
        });
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The subject is fed before the field changes, so during a subscriber's callback getTitle
     * still returns the old title.
     */
    public void setTitle(String title) {
        mTitleSubject.onNext(title);
        this.title = title;
    }

    @Override
    public Observable<String> preClose() {
        return RecordService.getInstance().confirmSave(getActivity());
    }

    @Override
    public void close() {

    }

    @Override
    public String toString() {
        return getTitle();
    }
}
