/*
 * Wraps a search result row's title, subtitle and download image under a LinearLayout root.
 * inflate creates the row from search_item without attaching it, then passes it to bind. bind
 * finds the three children by ID in a fixed order and throws on the first one missing, so a
 * binding from bind always holds all three.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorravel.main.R;

/**
 * View binding of search_item, written by hand: a course row with a download button.
 */
public final class SearchItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subTitleView;
    @NonNull
    public final ImageView downloadButton;

    /**
     * The constructor is public, so a caller can build a binding without bind; views passed that
     * way are not looked up or checked.
     */
    public SearchItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView, @NonNull TextView subTitleView, @NonNull ImageView downloadButton) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.subTitleView = subTitleView;
        this.downloadButton = downloadButton;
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
    public static SearchItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return bind(inflater.inflate(R.layout.search_item, parent, false));
    }

    /**
     * Looks up titleView, then subTitleView, then downloadButton. Each failure throws at once,
     * naming the ID just assigned, so later views are not looked up after an earlier one is
     * missing.
     */
    @NonNull
    public static SearchItemBinding bind(@NonNull View rootView) {
        int id = R.id.titleView;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView == null) {
            throw missing(rootView, id);
        }
        id = R.id.subTitleView;
        TextView subTitleView = ViewBindings.findChildViewById(rootView, id);
        if (subTitleView == null) {
            throw missing(rootView, id);
        }
        id = R.id.downloadButton;
        ImageView downloadButton = ViewBindings.findChildViewById(rootView, id);
        if (downloadButton == null) {
            throw missing(rootView, id);
        }
        // The cast assumes search_item's root is a LinearLayout; any other root fails here with a
        // ClassCastException.
        return new SearchItemBinding((LinearLayout) rootView, titleView, subTitleView, downloadButton);
    }

    /**
     * Only builds the exception; callers throw it, keeping each missing-view branch a single throw
     * with the resource's full name in the message.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
