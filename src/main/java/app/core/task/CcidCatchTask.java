package app.core.task;

import android.app.Activity;

import app.common.util.AppState;
import lib.core.session.SearchRequestTask;

/**
 * The course manager's course-map fetch by CCID (CourseManagerActivity.startCcidCatchManager, with
 * the user id, serial, language, search type and CCID): the watch's own course request, started by
 * hand, so its map download is a manual one.
 */
public class CcidCatchTask extends SearchRequestTask {

    public CcidCatchTask(Activity activity) {
        super(activity);
    }

    @Override
    protected void onPostExecute(Boolean found) {
        super.onPostExecute(found);
        AppState.mapMode = found;
    }
}
