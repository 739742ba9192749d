package app.core.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorravel.main.R;

import java.util.Map;

import app.common.util.AppState;
import app.core.task.CourseDataTask;

/**
 * The course manager's Favorites tab: the clubs whose course maps the user's watch got, as the
 * course server keeps them. A tap sends a club again; a long press deletes it from the favorites
 * after a confirmation, through the screen's course data task.
 */
public class CourseBookMarkFragment extends CourseListFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemLongClickListener((parent, row, position, id) -> {
            confirmDelete(entries.get(position));
            return true;
        });
        load(CourseDataTask.UPDATE_URL, "Type", "favorite");
    }

    @Override
    protected void onEntryClick(Map<String, String> entry) {
        confirmTransfer(entry);
    }

    private void confirmDelete(Map<String, String> club) {
        new AlertDialog.Builder(requireActivity())
                .setTitle(AppState.formatText(club.get("ccname")))
                .setMessage(AppState.formatText(getString(R.string.Course_delete_question_word)))
                .setPositiveButton(AppState.formatText(getString(R.string.Ok_word)), (dialog, which) -> {
                    AppState.requestData = club.get("ccid");
                    AppState.handler.post(AppState.courseDataRunnable);
                })
                .setNegativeButton(AppState.formatText(getString(R.string.Cancel_word)), null)
                .show();
    }
}
