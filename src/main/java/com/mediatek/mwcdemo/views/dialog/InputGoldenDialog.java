package com.mediatek.mwcdemo.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mediatek.iot.exceptions.AbortException;
import com.mediatek.mwcdemo.R;
import com.mediatek.mwcdemo.interfaces.Form;
import com.mediatek.mwcdemo.models.Golden;
import com.mediatek.mwcdemo.presentation.InputGoldenPresenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks for a reference ("golden") blood pressure, measured on a cuff while the device measures. OK hands a valid
 * reading to the subscriber; a reading that is not valid keeps the dialog open. Cancelling ends the subscriber with an
 * AbortException.
 */
public class InputGoldenDialog extends AlertDialog implements Form {
    private final InputGoldenPresenter presenter = new InputGoldenPresenter();
    private final Subscriber<? super Golden> subscriber;
    private final EditText systolicEdit;
    private final EditText diastolicEdit;

    public InputGoldenDialog(Context context, Subscriber<? super Golden> subscriber) {
        super(context);
        this.subscriber = subscriber;
        presenter.setView(this);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_golden, null);
        systolicEdit = view.findViewById(R.id.edit_systolic);
        diastolicEdit = view.findViewById(R.id.edit_diastolic);

        setTitle(R.string.golden_title);
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> cancel());
        setOnCancelListener(dialog -> subscriber.onError(new AbortException()));
        // replaces the button's own handler, which would close the dialog whatever was entered
        setOnShowListener(dialog -> getButton(BUTTON_POSITIVE).setOnClickListener(button -> submit().subscribe(valid -> {
            if (!valid) {
                Toast.makeText(getContext(), R.string.golden_invalid, Toast.LENGTH_SHORT).show();
            }
        })));
    }

    @Override
    public Observable<Boolean> validation() {
        return Observable.fromCallable(() -> readGolden().isValid());
    }

    /**
     * Emits whether the reading was valid; with a valid one the dialog closes and the reading goes to the subscriber.
     */
    @Override
    public Observable<Boolean> submit() {
        return validation().doOnNext(valid -> {
            if (valid) {
                Golden golden = readGolden();
                dismiss();
                subscriber.onNext(golden);
                subscriber.onCompleted();
            }
        });
    }

    private Golden readGolden() {
        Golden golden = new Golden();
        golden.mSystolicSp = CreatePersonalDialog.number(systolicEdit);
        golden.mDiastolicSp = CreatePersonalDialog.number(diastolicEdit);
        return golden;
    }
}
