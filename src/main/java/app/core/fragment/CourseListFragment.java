package app.core.fragment;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorravel.main.CourseManagerActivity;
import com.dorravel.main.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.util.AppState;
import app.core.task.CourseDataTask;

/**
 * A course manager tab's page: a list of clubs or regions from the course server for the signed-in
 * user and the selected watch (AppState.requestId, requestSid), read in the background. A club
 * picked from any tab is sent to the watch after a confirmation, through the course manager's
 * course-map fetch by CCID.
 */
public abstract class CourseListFragment extends Fragment {

    /** The shown clubs or regions, as CourseDataTask.read() gives them. */
    protected final List<Map<String, String>> entries = new ArrayList<>();
    protected ListView listView;
    private TextView messageView;
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list, container, false);
        messageView = view.findViewById(R.id.course_list_message);
        listView = view.findViewById(R.id.course_list);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, position, id) -> onEntryClick(entries.get(position)));
        return view;
    }

    /** A row was tapped. */
    protected abstract void onEntryClick(Map<String, String> entry);

    /** Lists what the request finds for the user and the watch (names and values after the URL). */
    protected void load(String url, String... namesAndValues) {
        String request = CourseDataTask.url(url, AppState.requestId, AppState.requestSid, namesAndValues);
        new ListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /** Shows a message in place of the list. */
    protected void showMessage(int text) {
        entries.clear();
        adapter.clear();
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    private void show(List<Map<String, String>> found) {
        if (found.isEmpty()) {
            showMessage(R.string.Course_list_empty_word);
            return;
        }
        messageView.setVisibility(View.GONE);
        entries.clear();
        entries.addAll(found);
        adapter.clear();
        for (Map<String, String> entry : found) {
            String kind = entry.get("kind");
            adapter.add("cc".equals(kind)
                    ? entry.get("ccname") + "\n" + entry.getOrDefault("address", "") + "  " + entry.getOrDefault("distance", "")
                    : entry.get(kind + "name"));
        }
    }

    /** Asks whether the club's course map goes to the watch, and starts its fetch if so. */
    protected void confirmTransfer(Map<String, String> club) {
        new AlertDialog.Builder(requireActivity())
                .setTitle(AppState.formatText(club.get("ccname")))
                .setMessage(AppState.formatText(getString(R.string.Course_transfer_question_word)))
                .setPositiveButton(AppState.formatText(getString(R.string.Ok_word)), (dialog, which) ->
                        CourseManagerActivity.getInstance().startCcidCatchManager(requireActivity(), AppState.requestId,
                                AppState.requestSid, CourseDataTask.language(), "search", club.get("ccid")))
                .setNegativeButton(AppState.formatText(getString(R.string.Cancel_word)), null)
                .show();
    }

    // The list request; its result is shown if the page still has its view.
    private static final class ListTask extends AsyncTask<String, Void, List<Map<String, String>>> {
        private final CourseListFragment page;

        ListTask(CourseListFragment page) {
            this.page = page;
        }

        @Override
        protected List<Map<String, String>> doInBackground(String... url) {
            try {
                List<Map<String, String>> document = CourseDataTask.read(url[0]);
                return document.subList(1, document.size());
            } catch (IOException e) {
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Map<String, String>> found) {
            if (page.getView() != null) {
                page.show(found);
            }
        }
    }
}
