package com.mediatek.mwcdemo.fragments;

import androidx.fragment.app.Fragment;

import com.mediatek.mwcdemo.interfaces.Titled;
import com.mediatek.mwcdemo.interfaces.closeable;
import com.mediatek.mwcdemo.services.RecordService;

import h.b_2;
import h.o.a_2;

public class CustomFragment extends Fragment implements Titled, closeable {
    private String title;
    private a_2<String> mTitleSubject = a_2.T();

    private boolean active;

    @Override
    public String getTitle() {
        return title;
    }

    public b_2<String> getTitleObservable() {
        // The subscriber gets the current title first, null before any setTitle call.
        return b_2.i(new b_2.a_2<String>() {
            @Override
            public void call(final h.f_2<? super String> subscriber) {
                subscriber.onNext(title);
                mTitleSubject.a().L(subscriber);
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

    public void setTitle(String title) {
        // Notified before the field changes, so getTitle still returns the old title here.
        mTitleSubject.onNext(title);
        this.title = title;
    }

    @Override
    public b_2<String> preClose() {
        return RecordService.getInstance().confirmSave(getActivity());
    }

    @Override
    public void close() {

    }

    /**
     * ArrayAdapter displays items by toString, so lists show titles.
     */
    @Override
    public String toString() {
        return getTitle();
    }
}
