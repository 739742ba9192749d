/*
 * Opens DistanceDialog directly from an intent whose "DIS_DOALOG" extra is START or STOP, the two
 * values the cast screen sends. In START mode the test checks the guide text and the green image,
 * that back is consumed, and that the dialog finishes by itself after about two seconds of looper
 * time. STOP mode gives the stop text and the red image.
 */
package com.dorravel.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravel.application.BTNotificationApplication;
import com.dorravel.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The cast screen's shot-distance popup, started by its intent as the cast screen starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BTNotificationApplication.class)
public class DistanceDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theShotDistancePopupShowsItsGuideIgnoresBackAndClosesAfterTwoSeconds() {
        DistanceDialog start = open("START");
        assertEquals(app.getString(R.string.Dis_Start_Guide_word), ((TextView) start.findViewById(R.id.geofence_text_1)).getText().toString());
        assertEquals(R.drawable.img_geofence_green, shadowOf(((ImageView) start.findViewById(R.id.geofence_img)).getDrawable()).getCreatedFromResId());
        // onKeyDown returning true means the back key is consumed, and the isFinishing checks that
        // follow show it did not close the dialog.
        assertTrue(start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // After 1900 ms the dialog is still open, and 200 ms more (2100 ms in all) has closed it,
        // which places the timer between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(start.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(start.isFinishing());

        DistanceDialog stop = open("STOP");
        assertEquals(app.getString(R.string.Dis_Stop_Guide_word), ((TextView) stop.findViewById(R.id.geofence_text_1)).getText().toString());
        assertEquals(R.drawable.img_geofence_red, shadowOf(((ImageView) stop.findViewById(R.id.geofence_img)).getDrawable()).getCreatedFromResId());
    }

    private DistanceDialog open(String mode) {
        // setup() runs create, start and resume, so the views are inflated before the caller reads
        // them.
        return Robolectric.buildActivity(DistanceDialog.class, new Intent(app, DistanceDialog.class).putExtra("DIS_DOALOG", mode)).setup().get();
    }
}
