/*
 * Runs a calibration as one sequential RxJava chain: get personal info, save a record, take
 * reference systolic/diastolic readings, wait for parameters from the device bus, optionally take
 * more readings, send the calibration and show success. Each step is an Observable that is built
 * up front but only does its work when subscribed. The steps read or fill the shared
 * mCurrentPerson, which the first step creates, so their order matters. When every step completes
 * the profile is stored; any error ends the flow and exits the view. The flow subscription and the
 * bus listener live in mSubscriptions so that exit() can cancel a flow that is still running.
 */
package com.mediatek.mwcdemo.presentation;

import android.widget.Toast;

import com.mediatek.iot.data.PWTTData;
import com.mediatek.iot.exceptions.AbortException;
import com.mediatek.iot.utils.RxBus;
import com.mediatek.mwcdemo.R;
import com.mediatek.mwcdemo.fragments.CalibrationFragment;
import com.mediatek.mwcdemo.models.Golden;
import com.mediatek.mwcdemo.models.PersonDBHelper;
import com.mediatek.mwcdemo.models.PersonInfo;
import com.mediatek.mwcdemo.models.PersonModel;
import com.mediatek.mwcdemo.models.PersonModelTransfer;
import com.mediatek.mwcdemo.services.RecordService;
import com.mediatek.mwcdemo.utils.DataUtils;
import com.mediatek.utils.HLog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class CalibrationFragmentPresenter implements Presenter<CalibrationFragment> {
    private static final String TAG = "[2511]CalibrationFragmentPresenter";
    private CalibrationFragment view;
    /**
     * Holds the flow subscription and the bus subscription added in reciveParas. After exit()
     * unsubscribes it, RxJava unsubscribes anything added later straight away, so a flow started
     * after exit() on the same presenter is cancelled at once.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Null until the first step delivers personal info, and reset at every start. Later steps add
     * readings and parameters to it.
     */
    private PersonModel mCurrentPerson;
    private WriteProfilePresenter writeProfilePresenter = new WriteProfilePresenter();

    /**
     * Set for each flow. In simple mode every reference reading is recorded twice and the second
     * reading step is skipped.
     */
    private boolean mSimply;

    /**
     * Cancels the running flow and any pending bus wait, then stops RecordService from saving.
     */
    public void exit() {
        mSubscriptions.unsubscribe();
        // stop save data
        RecordService.getInstance().stopSave();
    }

    @Override
    public void setView(CalibrationFragment view) {
        this.view = view;
        writeProfilePresenter.setView(view);
    }

    /**
     * Needs setView first, because the view is used right away to build the steps.
     */
    public void startCalibrationFlow(boolean isSimply) {
        HLog.d(TAG, "startCalibrationFlow, isSimply=" + isSimply);
        mSimply = isSimply;
        mCurrentPerson = null;
        Observable<PersonInfo> ob1 = view.getPersonalModel(isSimply)
                .doOnNext(new Action1<PersonInfo>() {
                    @Override
                    public void call(PersonInfo personInfo) {
                        HLog.d(TAG, "ob1 call, getPersonalModel done");
                        mCurrentPerson = DataUtils.trans2Profile(personInfo);
                    }
                });

        // Wrapping the call in create delays saveRecordInfo until concat subscribes to ob2, which
        // is after ob1 has set mCurrentPerson. Calling it directly here would capture the null it
        // holds now.
        Observable<String> ob2 = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HLog.d(TAG, "ob2 call, saveRecordInfo start");
                writeProfilePresenter.saveRecordInfo(mCurrentPerson).subscribe(subscriber);
            }
        });

        // The number passed to getGolden is handed to the view as given. Step title 3 is shown
        // once this step completes.
        Observable<Golden> ob3 = getGolden(2).doOnCompleted(new Action0() {
            @Override
            public void call() {
                HLog.d(TAG, "ob3 call, getGolden done, showStepTitle-3");
                view.showStepTitle(3);
            }
        });

        // Subscribing on the main thread makes the bus listener start from the UI thread.
        Observable<PWTTData> ob5 = reciveParas().doOnCompleted(new Action0() {
            @Override
            public void call() {
                HLog.d(TAG, "ob5 call, receiveParas done, showStepTitle-0");
                view.showStepTitle(0);
                Toast.makeText(view.getActivity(), R.string.data_received, Toast.LENGTH_LONG)
                        .show();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());

        Observable<Golden> ob6 = getGolden(4);

        Observable<String> ob7 = sendCalibration();

        // The success display is the last step, so doCompleted runs only after it completes.
        Observable<Object> ob8 = view.showSuccess().subscribeOn(AndroidSchedulers.mainThread());

        // concat starts each step only after the previous one completes. Simple mode also uses
        // concat, and leaves out the second golden step ob6.
        Observable<Object> CalibrationFlow = Observable.concat(ob1, ob2, ob3, ob5, ob6, ob7, ob8);
        if (mSimply) {
            CalibrationFlow = Observable.concat(ob1, ob2, ob3, ob5, ob7, ob8);
        }

        // observeOn moves the item, completion and error callbacks to the main thread, because
        // they show toasts and call the view.
        mSubscriptions.add(CalibrationFlow.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        HLog.d(TAG, "startCalibrationFlow doCompleted");
                        doCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An AbortException exits without a toast or log; any other error shows
                        // its message first. The view exits in both cases.
                        if (!(e instanceof AbortException)) {
                            Toast.makeText(view.getActivity(),
                                    String.format("Create Personal Model fail : %s", e.getMessage()),
                                    Toast.LENGTH_LONG).show();
                            HLog.w(TAG, e.getMessage());
                        }
                        view.exit();
                    }

                    @Override
                    public void onNext(Object object) {
                        // Receives the items of every step in turn, whatever their type.
                        HLog.d(TAG, "CalibrationFlow onNext: " + object.toString());
                    }
                }));
        HLog.d(TAG, "startCalibrationFlow, subscribe done");
    }

    /**
     * Runs only after every step has completed, so mCurrentPerson has been set by then. The mode
     * string is set before the model is saved.
     */
    private void doCompleted() {
        mCurrentPerson.setMode("127");
        PersonDBHelper.savePersonalModel(mCurrentPerson);
        view.exit();
    }

    /**
     * Each Golden from the view adds one pair in full mode and two in simple mode. If each of the
     * two view calls gives one reading, full mode ends with 2 pairs (ob3 and ob6). Simple mode
     * also ends with 2, taken from ob3 alone.
     */
    private Observable<Golden> getGolden(int cmd) {
        return view.getInputGolden(cmd).subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Golden>() {
                    @Override
                    public void call(Golden golden) {
                        mCurrentPerson.addBP(golden.mSystolicSp, golden.mDiastolicSp);
                        HLog.d(TAG, "getGolden:  sbp=" + golden.mSystolicSp + " dbp="
                                + golden.mDiastolicSp);
                        HLog.d(TAG, "getGolden CurrentPerson Golden Size: "
                                + mCurrentPerson.getBPSzie());
                        if (mSimply) {
                            mCurrentPerson.addBP(golden.mSystolicSp, golden.mDiastolicSp);
                            HLog.d(TAG, "getGolden mSimply, CurrentPerson Golden Size: "
                                    + mCurrentPerson.getBPSzie());
                        }
                    }
                });
    }

    /**
     * Waits for the first PWTTData on the RxBus that passes the filter; first() then completes the
     * step. The raw values of that item are copied into the profile as calibration parameters.
     */
    private Observable<PWTTData> reciveParas() {
        return Observable.create(new Observable.OnSubscribe<PWTTData>() {
            @Override
            public void call(Subscriber<? super PWTTData> subscriber) {
                HLog.d(TAG, "reciveParas call");
                // Added to mSubscriptions so that exit() also stops the wait for device data.
                mSubscriptions.add(
                        RxBus.getInstance().toObservable(PWTTData.class)
                                .filter(new Func1<PWTTData, Boolean>() {
                                    @Override
                                    public Boolean call(PWTTData pwttData) {
                                        // only process pwtt calibration data
                                        boolean pass = pwttData.get(1) == 8001
                                                && pwttData.get(3) == 3;
                                        HLog.d(TAG, "reciveParas: pass filter:" + pass);
                                        return pass;
                                    }
                                }).first()
                                .subscribe(subscriber));
            }
        }).doOnNext(new Action1<PWTTData>() {
            @Override
            public void call(PWTTData received) {
                int[] raw = received.getRawData();
                // Index 4 holds the payload length, so fewer than 5 values means there is nothing
                // to parse.
                if (raw == null || raw.length <= 4) {
                    return;
                }
                int length = raw[4];
                // The payload starts at index 6 and runs for raw[4] values, clamped to the array
                // size, and a negative length counts as 0. Example: with 10 values and raw[4]=8,
                // end=min(10,14)=10, so indices 6 to 9 are read; with raw[4]=-2, end=6 and nothing
                // is added.
                int end = Math.min(raw.length, 6 + Math.max(0, length));
                // add parsed data to the current profile
                for (int i = 6; i < end; i++) {
                    if (raw[i] == 0x3039 || raw[i] == 0xd431) {
                        // end of parsed data
                        break;
                    }
                    mCurrentPerson.addCalibrationPara(raw[i]);
                }
            }
        });
    }

    /**
     * Deferred with create, so mCurrentPerson is read only after the readings and parameters have
     * been added to it.
     */
    private Observable<String> sendCalibration() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HLog.d(TAG, "ob7 call, sendCalibration");
                PersonModelTransfer.writeCalibaration(mCurrentPerson)
                        .subscribe(subscriber);
            }
        });
    }
}
