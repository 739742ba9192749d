/*
 * Presenter for the user list. It keeps the fragment passed to setView and gets every stored
 * personal model straight from PersonDBHelper.
 */
package com.mediatek.mwcdemo.presentation;

import com.mediatek.mwcdemo.fragments.UserListFragment;
import com.mediatek.mwcdemo.models.PersonDBHelper;
import com.mediatek.mwcdemo.models.PersonModel;

import java.util.ArrayList;

public class UserListFragmentPresenter implements Presenter<UserListFragment> {
    private UserListFragment view;

    @Override
    public void setView(UserListFragment v) {
        this.view = v;
    }

    public ArrayList<PersonModel> getAllPersonalModel() {
        // The list comes directly from the database helper, without caching or filtering.
        return PersonDBHelper.getAllPersonalModel();
    }
}
