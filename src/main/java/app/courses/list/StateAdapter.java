/*
 * Shows states as RegionItemBinding rows, each with the state name and a count followed by the
 * Clubs label. Lists are diffed by code. Each bind sets a ListItemClickListener of kind 2 on the
 * whole row, which casts back to this adapter and calls onItemClick with the bound state. The
 * Context is held only to resolve the label string.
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
import com.valtatix.serverlib.source.response.gbsmart.StateElement;

import databinding.RegionItemBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class StateAdapter extends ListAdapter<StateElement, StateAdapter.StateViewHolder>
{
    /**
     * Invoked from ListItemClickListener case 2 with the tapped state.
     */
    public final Function1<StateElement, Unit> onItemClick;
    public final Context context;
    public StateAdapter(Context context,Function1<StateElement, Unit> onItemClick) {
        super(new StateDiffCallback());
        this.context = context;
        this.onItemClick = onItemClick;
    }

    /**
     * States match by code. Contents match only when both are the same object, so replacing an
     * element forces a rebind.
     */
    public static final class StateDiffCallback extends DiffUtil.ItemCallback<StateElement> {

        @Override
        public final boolean areItemsTheSame(StateElement oldItem, StateElement newItem) {
            return Intrinsics.areEqual(oldItem.getCode(), newItem.getCode());
        }

        @Override
        public final boolean areContentsTheSame(StateElement oldItem, StateElement newItem) {
            return oldItem == newItem;
        }
    }

     public static final class StateViewHolder extends RecyclerView.ViewHolder {
         public final RegionItemBinding binding;

         public StateViewHolder(RegionItemBinding binding) {
             super((LinearLayout) binding.rootView);
             this.binding = binding;
         }
     }

    @Override
    public final StateViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new StateViewHolder(RegionItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    public final void onBindViewHolder(StateAdapter.StateViewHolder holder, int position) {

        StateElement item = (StateElement) getItem(position);

        ((TextView)holder.binding.titleView).setText(item.getName());
        // A count of 3 gives 3, a space, then the Clubs string resource.
        holder.binding.countView.setText(item.getCount()+" "+ context.getString(R.string.Clubs));
        ((LinearLayout) holder.binding.rootView).setOnClickListener(new ListItemClickListener(this,item,2));
    }

}
