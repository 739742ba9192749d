package com.mediatek.mwcdemo.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.mediatek.iot.exceptions.AbortException;
import com.mediatek.mwcdemo.R;
import com.mediatek.mwcdemo.interfaces.Form;
import com.mediatek.mwcdemo.models.PersonInfo;
import com.mediatek.mwcdemo.presentation.CreatePersonalModelPresenter;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks for the personal information of the person to calibrate, filled in with the last one entered. OK hands a valid
 * entry to the subscriber and keeps it as the last one; an entry that is not valid keeps the dialog open. Cancelling
 * ends the subscriber with an AbortException.
 */
public class CreatePersonalDialog extends AlertDialog implements Form {
    /** PersonInfo's gender: 1 is male, as the profile writer reads it; any other value is female. */
    private static final int MALE = 1;
    private static final int FEMALE = 2;

    private final CreatePersonalModelPresenter presenter = new CreatePersonalModelPresenter();
    private final Subscriber<? super PersonInfo> subscriber;
    private final EditText userIdEdit;
    private final EditText heightEdit;
    private final EditText weightEdit;
    private final EditText birthYearEdit;
    private final EditText armLengthEdit;
    private final RadioButton maleRadio;
    private final RadioButton femaleRadio;

    public CreatePersonalDialog(Context context, Subscriber<? super PersonInfo> subscriber) {
        super(context);
        this.subscriber = subscriber;
        presenter.setView(this);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_create_personal, null);
        userIdEdit = view.findViewById(R.id.edit_user_id);
        heightEdit = view.findViewById(R.id.edit_height);
        weightEdit = view.findViewById(R.id.edit_weight);
        birthYearEdit = view.findViewById(R.id.edit_birth_year);
        armLengthEdit = view.findViewById(R.id.edit_arm_length);
        maleRadio = view.findViewById(R.id.radio_male);
        femaleRadio = view.findViewById(R.id.radio_female);

        PersonInfo last = presenter.getLastPersonInfo();
        userIdEdit.setText(last.getUserId());
        show(heightEdit, last.getHeight());
        show(weightEdit, last.getWeight());
        show(birthYearEdit, last.getBirthYear());
        show(armLengthEdit, last.getArmLength());
        (last.getGender() != null && last.getGender() != MALE ? femaleRadio : maleRadio).setChecked(true);

        setTitle(R.string.personal_info_title);
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> cancel());
        setOnCancelListener(dialog -> subscriber.onError(new AbortException()));
        // replaces the button's own handler, which would close the dialog whatever was entered
        setOnShowListener(dialog -> getButton(BUTTON_POSITIVE).setOnClickListener(button -> submit().subscribe(valid -> {
            if (!valid) {
                Toast.makeText(getContext(), R.string.personal_info_invalid, Toast.LENGTH_SHORT).show();
            }
        })));
    }

    @Override
    public Observable<Boolean> validation() {
        return Observable.fromCallable(() -> readPersonInfo().dataIsValid());
    }

    /**
     * Emits whether the entry was valid; a valid one is kept as the last one, the dialog closes and the entry goes to
     * the subscriber.
     */
    @Override
    public Observable<Boolean> submit() {
        return validation().doOnNext(valid -> {
            if (valid) {
                PersonInfo info = readPersonInfo();
                presenter.saveLastPersonInfo(info);
                dismiss();
                subscriber.onNext(info);
                subscriber.onCompleted();
            }
        });
    }

    private PersonInfo readPersonInfo() {
        PersonInfo info = new PersonInfo();
        info.setUserId(userIdEdit.getText().toString().trim());
        info.setHeight(number(heightEdit));
        info.setWeight(number(weightEdit));
        info.setBirthYear(number(birthYearEdit));
        info.setArmLength(number(armLengthEdit));
        info.setGender(maleRadio.isChecked() ? MALE : FEMALE);
        return info;
    }

    private static void show(EditText edit, Integer value) {
        if (value != null) {
            edit.setText(String.valueOf(value));
        }
    }

    /** The field's whole number, or null when it holds none. */
    static Integer number(EditText edit) {
        try {
            return Integer.valueOf(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
