/*
 * Drives the Search tab's drill-down by region or keyword. A continent, country or state row
 * stores its code in AppState and reloads the list one depth deeper, and any other row goes to the
 * transfer confirmation. The runnables set when the view is built are how the screen's start,
 * refresh and Back reach this page. The stored codes and keyword persist between depths, so a Back
 * repeats the request that made that depth.
 */
package app.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorravel.main.R;

import java.util.Map;

import app.common.util.AppState;
import app.core.task.CourseDataTask;

/**
 * The course manager's Search tab: clubs by region, one depth at a time (AppState.searchDepth 1
 * continents, 2 countries of the continent AppState.searchType, 3 states of AppState.searchCountry,
 * 4 clubs of AppState.searchState), or by keyword (depth 2, the clubs whose name or place holds
 * AppState.searchKeyword). The screen starts and refreshes the search with searchStartRunnable and
 * searchRefreshRunnable, and its Back at depth n posts searchBackDepthnRunnable, which shows the
 * depth before.
 */
public class CourseSearchFragment extends CourseListFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText keyword = view.findViewById(R.id.course_keyword);
        view.findViewById(R.id.course_keyword_bar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.course_keyword_search).setOnClickListener(v -> {
            AppState.searchKeyword = keyword.getText().toString().trim();
            // A blank keyword loads nothing, but it still overwrites the stored one, so a later
            // depth 2 lists countries.
            if (!AppState.searchKeyword.isEmpty()) {
                showDepth(2);
            }
        });
        AppState.searchStartRunnable = () -> showDepth(1);
        // Refresh restarts from the continents rather than reloading the current depth.
        AppState.searchRefreshRunnable = AppState.searchStartRunnable;
        AppState.searchBackDepth2Runnable = () -> showDepth(1);
        AppState.searchBackDepth3Runnable = () -> showDepth(2);
        AppState.searchBackDepth4Runnable = () -> showDepth(3);
    }

    private void showDepth(int depth) {
        // The posted runnables can outlive the view; then nothing loads and searchDepth keeps its
        // old value.
        if (getView() == null) {
            return;
        }
        AppState.searchDepth = depth;
        switch (depth) {
            case 1:
                // Only depth 1 clears the keyword, so a Back from depth 3 to 2 repeats a keyword
                // search if one is stored.
                AppState.searchKeyword = "";
                load(CourseDataTask.SEARCH_URL, "Type", "continent");
                break;
            case 2:
                if (AppState.searchKeyword != null && !AppState.searchKeyword.isEmpty()) {
                    load(CourseDataTask.SEARCH_URL, "Type", "search", "SearchWord", AppState.searchKeyword);
                } else {
                    load(CourseDataTask.SEARCH_URL, "Type", "country", "SearchContinent", AppState.searchType);
                }
                break;
            case 3:
                load(CourseDataTask.SEARCH_URL, "Type", "state", "SearchCountry", AppState.searchCountry);
                break;
            // Depth 4, and any other value, lists the clubs of the stored country and state.
            default:
                load(CourseDataTask.SEARCH_URL, "Type", "search", "SearchCountry", AppState.searchCountry,
                        "SearchState", AppState.searchState);
                break;
        }
    }

    @Override
    protected void onEntryClick(Map<String, String> entry) {
        switch (entry.get("kind")) {
            case "continent":
                AppState.searchType = entry.get("continentcode");
                showDepth(2);
                break;
            case "country":
                AppState.searchCountry = entry.get("countrycode");
                showDepth(3);
                break;
            case "state":
                AppState.searchState = entry.get("statecode");
                showDepth(4);
                break;
            // Rows of any other kind, such as clubs from a keyword or state search, are offered
            // for transfer.
            default:
                confirmTransfer(entry);
                break;
        }
    }
}
