package core.base.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravel.main.R;

import core.base.app.model.TargetItem;

import java.util.List;

/**
 * The green view's target list: one row per hazard, its image and distance placed on the side of
 * the fairway it lies on (left, center, right) and raised for the far edge of the hazard ("end"),
 * lowered for the near edge ("start"). The phone app's cast screen uses the same adapter.
 */
public class TargetListAdapter extends BaseAdapter {

    private final Context context;
    private final List<? extends TargetItem> items;

    public TargetListAdapter(Context context, List<? extends TargetItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TargetItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.listitem_target, parent, false);
        }
        TargetItem item = items.get(position);
        ImageView image = row.findViewById(R.id.target_img);
        TextView value = row.findViewById(R.id.target_value_txt);
        // "@drawable/img_water" names the resource in the app's package.
        image.setImageResource(context.getResources().getIdentifier(
                item.getImageName(), null, context.getPackageName()));
        value.setText(item.getValue());
        ((LinearLayout) row).setGravity(gravityOf(item.getPositionKey()));
        return row;
    }

    /** The row's gravity for a position key: its side across, its edge up or down. */
    static int gravityOf(String positionKey) {
        int across = Gravity.CENTER_HORIZONTAL;
        if (positionKey.startsWith("left_")) {
            across = Gravity.LEFT;
        } else if (positionKey.startsWith("right_")) {
            across = Gravity.RIGHT;
        }
        int upDown = Gravity.CENTER_VERTICAL;
        if (positionKey.endsWith("_end")) {
            upDown = Gravity.TOP;
        } else if (positionKey.endsWith("_start")) {
            upDown = Gravity.BOTTOM;
        }
        return across | upDown;
    }
}
