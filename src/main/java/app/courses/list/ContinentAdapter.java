/*
 * Shows continents in a RecyclerView, one row per ContinentElement with its name and a count
 * followed by the Countries label. ContinentDiffCallback diffs each submitted list, and
 * RegionItemBinding builds the rows. Each bind attaches a ContinentClickListener that hands the
 * row's element back through the onItemClick function given at construction. The Context is kept
 * only to resolve the label string during binding.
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
import com.valtatix.serverlib.source.response.gbsmart.ContinentElement;

import databinding.RegionItemBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ContinentAdapter extends ListAdapter<ContinentElement, ContinentAdapter.ContinentViewHolder>
{
    /**
     * Callback run with the tapped element. ContinentClickListener reads it from this adapter when
     * a row is clicked.
     */
    public final Function1<ContinentElement, Unit> onItemClick;
    public final Context context;
    public ContinentAdapter(Context context, Function1<ContinentElement, Unit> onItemClick) {
        super(new ContinentDiffCallback());
        this.context = context;
        this.onItemClick = onItemClick;

    }

    /**
     * Rows are matched by code, null-safely through Intrinsics.areEqual. Contents count as
     * unchanged only for the very same object, so a fresh element with an equal code is rebound.
     */
    public static final class ContinentDiffCallback extends DiffUtil.ItemCallback<ContinentElement> {

        @Override
        public final boolean areItemsTheSame(ContinentElement oldItem, ContinentElement newItem) {
            return Intrinsics.areEqual(oldItem.getCode(), newItem.getCode());
        }

        @Override
        public final boolean areContentsTheSame(ContinentElement oldItem, ContinentElement newItem) {
            return oldItem == newItem;
        }
    }

     public static final class ContinentViewHolder extends RecyclerView.ViewHolder {
         public final RegionItemBinding binding;

         public ContinentViewHolder(RegionItemBinding binding) {
             super((LinearLayout) binding.rootView);
             this.binding = binding;
         }
     }

    @Override
    public final ContinentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ContinentViewHolder(RegionItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    public final void onBindViewHolder(ContinentAdapter.ContinentViewHolder holder, int position) {

        ContinentElement item = (ContinentElement) getItem(position);

        ((TextView)holder.binding.titleView).setText(item.getName());
        // For a count of 12 this sets 12, a space, then the Countries string resource.
        holder.binding.countView.setText(item.getCount()+" "+ context.getString(R.string.Countries));
        ((LinearLayout) holder.binding.rootView).setOnClickListener(new ContinentClickListener(this, item));
    }

}
