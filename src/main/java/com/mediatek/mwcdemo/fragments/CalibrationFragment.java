package com.mediatek.mwcdemo.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mediatek.mwcdemo.R;
import com.mediatek.mwcdemo.interfaces.ShowProfile;
import com.mediatek.mwcdemo.models.Golden;
import com.mediatek.mwcdemo.models.PersonDBHelper;
import com.mediatek.mwcdemo.models.PersonInfo;
import com.mediatek.mwcdemo.presentation.CalibrationFragmentPresenter;
import com.mediatek.mwcdemo.views.dialog.CreatePersonalDialog;
import com.mediatek.mwcdemo.views.dialog.InputGoldenDialog;

import rx.Observable;

/**
 * The blood-pressure calibration screen. CalibrationFragmentPresenter runs the steps as soon as the screen shows; the
 * screen asks for the person and the reference readings, shows the step, the current profile and the progress of a
 * write, and closes itself when the flow ends.
 */
public class CalibrationFragment extends CustomFragment implements ShowProfile {
    /**
     * Both flows take the steps one after another; the full flow adds a second reference reading, and the screen runs
     * the simple flow.
     */
    private static final boolean SIMPLE_FLOW = true;

    private final CalibrationFragmentPresenter presenter = new CalibrationFragmentPresenter();
    private TextView stepTitleView;
    private TextView profileView;
    private ProgressBar progressBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        PersonDBHelper.init(context.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calibration, container, false);
        stepTitleView = view.findViewById(R.id.txt_step_title);
        profileView = view.findViewById(R.id.txt_current_profile);
        progressBar = view.findViewById(R.id.progress_loading);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.setView(this);
        presenter.startCalibrationFlow(SIMPLE_FLOW);
    }

    @Override
    public void onDestroy() {
        presenter.exit();
        super.onDestroy();
    }

    /**
     * Emits the person entered in the personal-information dialog; cancelling it aborts the flow.
     */
    public Observable<PersonInfo> getPersonalModel(boolean isSimply) {
        return Observable.create(subscriber -> {
            showStepTitle(1);
            new CreatePersonalDialog(getActivity(), subscriber).show();
        });
    }

    /**
     * Emits the reference reading entered for the given step; cancelling the dialog aborts the flow.
     */
    public Observable<Golden> getInputGolden(int step) {
        return Observable.create(subscriber -> {
            showStepTitle(step);
            new InputGoldenDialog(getActivity(), subscriber).show();
        });
    }

    /**
     * Tells the user that the calibration is done and completes when they confirm it.
     */
    public Observable<Object> showSuccess() {
        return Observable.create(subscriber -> new AlertDialog.Builder(getActivity())
                .setMessage(R.string.calibration_success)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> subscriber.onCompleted())
                .show());
    }

    /**
     * Step 0 is the last one, writing the calibration to the device.
     */
    public void showStepTitle(int step) {
        String title = getResources().getStringArray(R.array.calibration_steps)[step];
        stepTitleView.setText(title);
        setTitle(title);
    }

    public void exit() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void showProgressLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressLoading(Throwable error) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showCurrentProfile(String userId) {
        profileView.setText(getString(R.string.current_profile, userId));
    }
}
