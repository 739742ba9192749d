/*
 * Lists CCElement courses, each row showing name, address and distance text plus a download or
 * play button. Unlike the other adapters, it builds its binding by hand: it inflates the layout,
 * looks up four child views by id and throws if any is absent. Binding picks the button icon from
 * the course's favourite and update flags. Only the button gets a click handler, a
 * ListItemClickListener of kind 0 that calls onItemClick with the course.
 */
package app.courses.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dorravel.main.R;
import com.valtatix.serverlib.source.response.gbsmart.CCElement;

import databinding.CourseDistanceItemBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import androidx.viewbinding.ViewBindings;

public final class CourseDistanceAdapter extends ListAdapter<CCElement, CourseDistanceAdapter.CourseDistanceViewHolder>
{
    /**
     * Called with the course whose button was tapped, through ListItemClickListener case 0.
     */
    public final Function1<CCElement, Unit> onItemClick;

    public CourseDistanceAdapter(Function1<CCElement, Unit> onItemClick) {
        super(new CourseDistanceDiffCallback());
        this.onItemClick = onItemClick;
    }

    /**
     * Courses are matched by ccid. Contents match only for the same instance, so any new element
     * object is rebound.
     */
    public static final class CourseDistanceDiffCallback extends DiffUtil.ItemCallback<CCElement> {

        @Override
        public final boolean areItemsTheSame(CCElement oldItem, CCElement newItem) {
            return Intrinsics.areEqual(oldItem.getCcid(), newItem.getCcid());
        }

        @Override
        public final boolean areContentsTheSame(CCElement oldItem, CCElement newItem) {
            return oldItem == newItem;
        }
    }

    public static final class CourseDistanceViewHolder extends RecyclerView.ViewHolder {

        public final CourseDistanceItemBinding binding;

        public CourseDistanceViewHolder( CourseDistanceItemBinding binding) {
            super(binding.rootView);
            this.binding = binding;
        }
    }

    @Override
    public final CourseDistanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false so the RecyclerView can add the row itself; the returned view is
        // the layout root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_distance_info, parent, false);
        // id of the view looked up last, reported if it is missing
        int missingId = R.id.distanceView;
        // Views are checked in the order distance, download button, subtitle, title, and missingId
        // is advanced before each lookup. If, say, the subtitle is absent, the exception names
        // subTitleView and the title is never looked up.
        TextView distanceView = (TextView) ViewBindings.findChildViewById(view, R.id.distanceView);
        if (distanceView != null) {
            missingId = R.id.downloadButton;
            ImageView downloadButton = (ImageView) ViewBindings.findChildViewById(view, R.id.downloadButton);
            if (downloadButton != null) {
                missingId = R.id.subTitleView;
                TextView subTitleView = (TextView) ViewBindings.findChildViewById(view, R.id.subTitleView);
                if (subTitleView != null) {
                    missingId = R.id.titleView;
                    TextView titleView = (TextView) ViewBindings.findChildViewById(view, R.id.titleView);
                    if (titleView != null) {
                        // The root must be a LinearLayout, or this cast throws ClassCastException.
                        LinearLayout layout = (LinearLayout) view;
                        CourseDistanceItemBinding binding = new CourseDistanceItemBinding(layout, distanceView, downloadButton, subTitleView, titleView);

                        return new CourseDistanceViewHolder(binding);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onBindViewHolder(CourseDistanceViewHolder holder, int position) {

        CCElement item = (CCElement)getItem(position);
        holder.binding.titleView.setText(item.getName());
        holder.binding.subTitleView.setText(item.getAddress());
        holder.binding.distanceView.setText(item.getDistance());
        // Play icon when the course is a favourite or updateYN is exactly Y. A null or any other
        // value, with no favourite flag, shows the download icon.
        if(item.isFavoriteCC() || Intrinsics.areEqual(item.getUpdateYN(),"Y"))
        {
            holder.binding.downloadButton.setImageResource(R.drawable.ic_course_play);
        }else{
            holder.binding.downloadButton.setImageResource(R.drawable.ic_course_down);
        }

        // Kind 0 is what makes ListItemClickListener cast its owner back to CourseDistanceAdapter.
        holder.binding.downloadButton.setOnClickListener(new ListItemClickListener(this,item,0));
    }



}
