package app.common.adapter;

import android.content.Context;

import app.common.model.TargetInfo;

import java.util.List;

/** The cast screen's name for the green view's target list adapter. */
public class TargetListAdapter extends core.base.app.adapter.TargetListAdapter {

    public TargetListAdapter(Context context, List<TargetInfo> items) {
        super(context, items);
    }
}
