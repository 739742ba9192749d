/*
 * Thin presenter for the create-personal dialog. It passes profile writes on to
 * PersonModelTransfer and loads or saves the last entered person info through PersonDBHelper. It
 * keeps no view or state, and setView and add do nothing.
 */
package com.mediatek.mwcdemo.presentation;

import com.mediatek.mwcdemo.models.PersonDBHelper;
import com.mediatek.mwcdemo.models.PersonInfo;
import com.mediatek.mwcdemo.models.PersonModel;
import com.mediatek.mwcdemo.models.PersonModelTransfer;
import com.mediatek.mwcdemo.views.dialog.CreatePersonalDialog;

import rx.Observable;

public class CreatePersonalModelPresenter implements Presenter<CreatePersonalDialog> {
    @Override
    public void setView(CreatePersonalDialog v) {

    }

    public Observable<String> writeProfile(PersonModel p, int cmd) {
        // Returns the transfer's observable unchanged; this presenter adds no threading or error
        // handling.
        return PersonModelTransfer.writeProfile(p, cmd);
    }

    public void add(String msg) {

    }

    public PersonInfo getLastPersonInfo() {
        return PersonDBHelper.getLastPersonInfo();
    }

    public void saveLastPersonInfo(PersonInfo info) {
        PersonDBHelper.savePersonInfo(info);
    }
}
