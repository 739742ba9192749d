/*
 * Wraps a region list row's title and count text views under a LinearLayout root. inflate creates
 * the row from item_region and passes it to bind. bind looks up each child by ID in turn and
 * throws on the first one absent, so a binding it returns always holds both views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorravel.main.R;

/**
 * View binding of item_region, written by hand: a continent, country or state row.
 */
public final class RegionItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView countView;

    public RegionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull TextView countView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.countView = countView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates a row for parent without attaching it; the RecyclerView adds it itself.
     */
    @NonNull
    public static RegionItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return bind(inflater.inflate(R.layout.item_region, parent, false));
    }

    /**
     * Lookup order is titleView, then countView. The shared id variable is reassigned before each
     * lookup, so the failure message names the view that was actually missing.
     */
    @NonNull
    public static RegionItemBinding bind(@NonNull View rootView) {
        int id = R.id.titleView;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView == null) {
            throw missing(rootView, id);
        }
        id = R.id.countView;
        TextView countView = ViewBindings.findChildViewById(rootView, id);
        if (countView == null) {
            throw missing(rootView, id);
        }
        // The cast assumes item_region's root is a LinearLayout; any other root type fails here
        // with a ClassCastException.
        return new RegionItemBinding((LinearLayout) rootView, titleView, countView);
    }

    /**
     * Returns the exception instead of throwing it, so each caller writes throw and the compiler
     * sees that branch end. The numeric ID is turned into its full resource name, which makes the
     * message readable.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
