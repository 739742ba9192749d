/*
 * Shows a status value taken from HeartRateData events on the RxBus, and warns with a toast when
 * it is 0 or 1. The subscription is made when the view is created, is delivered on the main
 * thread, and is kept in a CompositeSubscription. onDestroyView clears it and onDestroy
 * unsubscribes it.
 */
package com.mediatek.mwcdemo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mediatek.iot.data.HeartRateData;
import com.mediatek.iot.utils.RxBus;
import com.mediatek.mwcdemo.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class HeartRateFragment extends Fragment {
    private static final int INTERVAL_TOAST = 5000;
    TextView mTxtHeartRateStatus;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private long mLastToastShowTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_heart_rate, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() ends current subscriptions but keeps the composite usable, so a recreated view
        // can add a new one.
        mSubscriptions.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unsubscribe() the composite rejects later additions, which only matters once the
        // fragment is gone.
        mSubscriptions.unsubscribe();
    }

    private void initView(View view) {
        mTxtHeartRateStatus = (TextView) view.findViewById(R.id.txt_heart_rate_status);

        mSubscriptions.add(
                RxBus.getInstance()
                        .toObservable(HeartRateData.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<HeartRateData>() {
                            @Override
                            public void call(HeartRateData heartRateData) {
                                // Masking with 0xff and casting to byte keeps the low 8 bits; the
                                // byte is sign-extended when passed as int, so 0xFF arrives as -1.
                                byte status = (byte)(heartRateData.get(4) & 0xff);
                                receive_confidence_level(status);
                            }
                        })
        );
    }

    private void receive_confidence_level(int status) {
        mTxtHeartRateStatus.setText(String.format("%d", status));
        // low confidence level (0 or 1): show a toast at most once per interval
        if (status == 0 || status == 1){
            if (System.currentTimeMillis() - mLastToastShowTime > INTERVAL_TOAST){
                Toast.makeText(getActivity(), R.string.toast_confidence_level, Toast.LENGTH_LONG).show();
            }
            // This is reset on every low reading, not only when a toast shows. With low readings
            // every 3000 ms, only the first toast appears, because no gap exceeds 5000 ms.
            mLastToastShowTime = System.currentTimeMillis();
        }
    }

}
