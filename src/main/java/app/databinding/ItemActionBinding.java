package app.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.dorravel.main.R;

/**
 * View binding of item_action (the add-device cell at the start of the device grid).
 */
public final class ItemActionBinding implements ViewBinding {
    public final LinearLayout root;

    private ItemActionBinding(LinearLayout root) {
        this.root = root;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    // Not attached to the parent: RecyclerView attaches the holder views itself.
    public static ItemActionBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return new ItemActionBinding((LinearLayout) inflater.inflate(R.layout.item_action, parent, false));
    }
}
