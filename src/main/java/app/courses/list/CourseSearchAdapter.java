/*
 * Shows course search results as rows of name and address with a download or play button, built
 * from SearchItemBinding. CourseSearchDiffCallback diffs lists by ccid. Each bind chooses the
 * button icon from the course's favourite and update flags. It then sets a ListItemClickListener
 * of kind 1 on the button alone, which calls onItemClick with that course.
 */
package app.courses.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dorravel.main.R;
import com.valtatix.serverlib.source.response.gbsmart.CCElement;

import databinding.SearchItemBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CourseSearchAdapter extends ListAdapter<CCElement, CourseSearchAdapter.CourseSearchViewHolder>
{
    /**
     * Receives the course whose button was tapped, via ListItemClickListener case 1.
     */
    public final Function1<CCElement, Unit> onItemClick;

    public CourseSearchAdapter(Context context,Function1<CCElement, Unit> onItemClick) {
        super(new CourseSearchDiffCallback());
        this.onItemClick = onItemClick;
    }

    /**
     * Contents count as equal only for one and the same CCElement object.
     */
    public static final class CourseSearchDiffCallback extends DiffUtil.ItemCallback<CCElement> {

        @Override
        public final boolean areItemsTheSame(CCElement oldItem, CCElement newItem) {
            return Intrinsics.areEqual(oldItem.getCcid(), newItem.getCcid());
        }

        @Override
        public final boolean areContentsTheSame(CCElement oldItem, CCElement newItem) {
            return oldItem == newItem;
        }
    }

    public static final class CourseSearchViewHolder extends RecyclerView.ViewHolder {
        public final SearchItemBinding binding;
        public CourseSearchViewHolder( SearchItemBinding binding) {
            super(binding.rootView);
            this.binding = binding;
        }
    }

    @Override
    public final CourseSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        SearchItemBinding binding = SearchItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent);

        return new CourseSearchViewHolder(binding);
    }
    @Override
    public final void onBindViewHolder(CourseSearchAdapter.CourseSearchViewHolder holder, int position) {

        CCElement item = (CCElement) getItem(position);
        holder.binding.titleView.setText(item.getName());
        holder.binding.subTitleView.setText(item.getAddress());
        // Same rule as the distance list: a favourite, or updateYN equal to Y, shows play;
        // anything else, including null, shows download.
        if(item.isFavoriteCC() || Intrinsics.areEqual(item.getUpdateYN(),"Y"))
        {
            holder.binding.downloadButton.setImageResource(R.drawable.ic_course_play);
        }else{
            holder.binding.downloadButton.setImageResource(R.drawable.ic_course_down);
        }

        // Kind 1 must match this adapter, because ListItemClickListener casts its owner to
        // CourseSearchAdapter on that path.
        holder.binding.downloadButton.setOnClickListener(new ListItemClickListener(this, item, 1));
    }

}
