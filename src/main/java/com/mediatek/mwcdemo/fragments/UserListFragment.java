/*
 * Shows the user IDs of the persons that UserListFragmentPresenter returns in a plain ListView.
 * onAttach initialises PersonDBHelper with the application context before onCreateView runs.
 * onCreateView gives the presenter this fragment as its view, then asks it for every saved model.
 * The list is read once, so it does not refresh while the screen stays open.
 */
package com.mediatek.mwcdemo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mediatek.mwcdemo.R;
import com.mediatek.mwcdemo.models.PersonDBHelper;
import com.mediatek.mwcdemo.models.PersonModel;
import com.mediatek.mwcdemo.presentation.UserListFragmentPresenter;

import java.util.ArrayList;

/**
 * Lists the persons whose calibrated model is saved, by user ID.
 */
public class UserListFragment extends CustomFragment {
    private final UserListFragmentPresenter presenter = new UserListFragmentPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This runs before onCreateView, so the database helper is initialised before the
        // presenter reads from it.
        PersonDBHelper.init(context.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        presenter.setView(this);
        // PersonModel prints as "", so the rows show the user IDs
        ArrayList<String> userIds = new ArrayList<>();
        for (PersonModel person : presenter.getAllPersonalModel()) {
            userIds.add(person.getUserID());
        }
        ListView list = view.findViewById(R.id.list_users);
        // Each row is one user ID in the platform's one-line item layout; with no saved persons
        // the list shows no rows.
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, userIds));
        return view;
    }
}
