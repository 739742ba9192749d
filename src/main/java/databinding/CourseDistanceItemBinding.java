/*
 * Groups a course row's views under a LinearLayout root: title, subtitle, distance text and
 * download image. There is no bind or inflate method, so the constructor is the only way in. The
 * @NonNull marks state a contract the caller must keep; nothing here checks it.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of item_course_distance_info, written by hand: a nearby course row.
 */
public final class CourseDistanceItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView distanceView;
    @NonNull
    public final ImageView downloadButton;
    @NonNull
    public final TextView subTitleView;
    @NonNull
    public final TextView titleView;

    public CourseDistanceItemBinding(@NonNull LinearLayout rootView, @NonNull TextView distanceView, @NonNull ImageView downloadButton, @NonNull TextView subTitleView, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.distanceView = distanceView;
        this.downloadButton = downloadButton;
        this.subTitleView = subTitleView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
