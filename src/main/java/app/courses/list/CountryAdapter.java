/*
 * Shows countries as RecyclerView rows built from RegionItemBinding, each with the country name
 * and a count followed by the States label. CountryDiffCallback diffs each list. Each bind sets a
 * RegionClickListener of kind 1 on the row root; that listener casts its owner back to
 * CountryAdapter and calls onItemClick with the bound element. The Context is used only to look up
 * the label.
 */
package app.courses.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dorravel.main.R;
import com.valtatix.serverlib.source.response.gbsmart.CountryElement;

import databinding.RegionItemBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CountryAdapter extends ListAdapter<CountryElement, CountryAdapter.CountryViewHolder>
{
    /**
     * Invoked by RegionClickListener case 1. The kind passed when binding must stay 1, or the
     * listener's casts fail.
     */
    public final Function1<CountryElement, Unit> onItemClick;
    public final Context context;
    public CountryAdapter(Context context,Function1<CountryElement, Unit> onItemClick) {
        super(new CountryDiffCallback());
        this.context = context;
        this.onItemClick = onItemClick;

    }

    /**
     * Identity is the country code; contents match only when both arguments are the same instance.
     */
    public static final class CountryDiffCallback extends DiffUtil.ItemCallback<CountryElement> {

        @Override
        public final boolean areItemsTheSame(CountryElement oldItem, CountryElement newItem) {
            return Intrinsics.areEqual(oldItem.getCode(), newItem.getCode());
        }

        @Override
        public final boolean areContentsTheSame(CountryElement oldItem, CountryElement newItem) {
            return oldItem == newItem;
        }
    }

     public static final class CountryViewHolder extends RecyclerView.ViewHolder {
         public final RegionItemBinding binding;

         public CountryViewHolder(RegionItemBinding binding) {
             super((LinearLayout) binding.rootView);
             this.binding = binding;
         }
     }

    @Override
    public final CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new CountryViewHolder(RegionItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    public final void onBindViewHolder(CountryAdapter.CountryViewHolder holder, int position) {

        CountryElement item = (CountryElement) getItem(position);

        ((TextView)holder.binding.titleView).setText(item.getName());
        // A count of 5 yields 5, a space, then the States string resource.
        holder.binding.countView.setText(item.getCount()+" "+ context.getString(R.string.States));
        ((LinearLayout) holder.binding.rootView).setOnClickListener(new RegionClickListener(this,item,1));
    }

}
