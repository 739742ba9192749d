/*
 * Stand-in for the Wear support library's DismissOverlayView (android.support.wearable.view), which
 * no registry here serves: a hidden full-size overlay that show() makes visible; a tap on it closes
 * the activity that holds it.
 */
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DismissOverlayView extends FrameLayout {

    public DismissOverlayView(Context context) {
        this(context, null);
    }

    public DismissOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setOnClickListener(v -> {
            setVisibility(GONE);
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }
}
