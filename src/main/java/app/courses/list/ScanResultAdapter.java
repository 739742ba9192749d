/*
 * Lists FavoriteCcInfo entries as rows with name, address and a play button. Items are diffed by
 * ccid, and rows come from SearchItemBinding. Each bind attaches a RegionClickListener of kind 0
 * to the button, so a tap calls onItemClick with that entry.
 */
package app.courses.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dorravel.main.R;

import databinding.SearchItemBinding;

import favorite.data.FavoriteCcInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ScanResultAdapter extends ListAdapter<FavoriteCcInfo, ScanResultAdapter.ScanResultViewHolder>
{
    /**
     * Called through RegionClickListener case 0 with the entry whose button was tapped.
     */
    public final Function1<FavoriteCcInfo, Unit> onItemClick;

    public ScanResultAdapter(Function1<FavoriteCcInfo, Unit> onItemClick) {
        super(new ScanResultDiffCallback());
        this.onItemClick = onItemClick;
    }

    /**
     * Identity compares the ccid fields; contents are equal only for the same object.
     */
    public static final class ScanResultDiffCallback extends DiffUtil.ItemCallback<FavoriteCcInfo> {

        @Override
        public final boolean areItemsTheSame(FavoriteCcInfo oldItem, FavoriteCcInfo newItem) {
            return Intrinsics.areEqual(oldItem.ccid, newItem.ccid);
        }

        @Override
        public final boolean areContentsTheSame(FavoriteCcInfo oldItem, FavoriteCcInfo newItem) {
            return oldItem == newItem;
        }
    }
    public static final class ScanResultViewHolder extends RecyclerView.ViewHolder {
        public final SearchItemBinding binding;
        public ScanResultViewHolder( SearchItemBinding binding) {
            super(binding.rootView);
            this.binding = binding;
        }
    }

    @Override
    public final ScanResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ScanResultViewHolder(SearchItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    public final void onBindViewHolder(ScanResultAdapter.ScanResultViewHolder holder, int position) {

        FavoriteCcInfo item = (FavoriteCcInfo) getItem(position);
        holder.binding.titleView.setText(item.name);
        holder.binding.subTitleView.setText(item.address);
        // The icon is always play here, with no flag check as in the course adapters.
        holder.binding.downloadButton.setImageResource(R.drawable.ic_course_play);
        // Kind 0 is what makes RegionClickListener cast its owner back to ScanResultAdapter.
        holder.binding.downloadButton.setOnClickListener(new RegionClickListener(this,item,0));
    }

}
