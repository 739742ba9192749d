package app.core.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorravel.main.R;

import java.util.Map;

import app.common.util.AppState;
import app.core.task.CourseDataTask;

/**
 * The course manager's Near Clubs tab: the clubs nearest to the search's location (AppState.latitude
 * and longitude, which the screen takes from the saved location, or LocationHelper from the current
 * one), loaded whenever the screen posts loadNearClubsRunnable.
 */
public class CourseLocationFragment extends CourseListFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppState.loadNearClubsRunnable = this::loadNearClubs;
    }

    private void loadNearClubs() {
        if (getView() == null) {
            return;
        }
        if (AppState.latitude == null || AppState.latitude.isEmpty()) {
            showMessage(R.string.Course_location_waiting_word);
            return;
        }
        load(CourseDataTask.SEARCH_URL, "Type", "locate", "Lat", AppState.latitude, "Lng", AppState.longitude);
    }

    @Override
    protected void onEntryClick(Map<String, String> entry) {
        confirmTransfer(entry);
    }
}
