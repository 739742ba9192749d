/*
 * Drives the application through at most MAX_SCREENS activities in one Robolectric test. start
 * resolves the launcher activity, builds each activity, runs the main looper, and then follows
 * whatever activity the current one started. show reports each screen through print and renders
 * its decor view, plus any open dialog, into a 1080x1920 bitmap. input fills EditText fields and
 * presses a TextView with a matching label; both input and print find views through the pre-order
 * walk in collect. The shadow application's queue of started activities links one screen to the
 * next, and the click request is used up on the first screen that starts nothing by itself.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start in its host, Robolectric: the stand-in server, a stand-in watch and laser in Bluetooth
 * range, the manifest's application, its launcher activity as Android starts it, then each activity the
 * program starts in turn. Prints what each screen shows and saves a PNG of it under target/start/. Optional
 * user input: -Dstart.type="text1,text2" fills the screen's text fields in order, -Dstart.click="Label" then
 * presses the button with that text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    /**
     * Caps the walk so that screens which keep starting activities cannot loop forever; a fifth
     * started activity is never built.
     */
    private static final int MAX_SCREENS = 4;

    @Test
    public void start() throws Exception {
        String server = standin.StandInServer.start();
        // Set before any activity is built, so anything that reads ServerAddress.base during setup
        // sees this server.
        com.valtatix.serverlib.support.network.ServerAddress.base = server;
        System.out.println("stand-in server: " + server);
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        standin.StandInKeyStore.install();
        standin.StandInNetwork.online(app);
        System.out.println("stand-in watch in range: " + standin.StandInWatch.NAME + " " + standin.StandInWatch.inRange(app).address());
        System.out.println("stand-in laser in range: " + standin.StandInLaser.NAME + " " + standin.StandInLaser.inRange(app).device().getAddress());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Flag 0 asks for every matching activity; when several match, the first one in the list
        // is taken.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            System.out.println("the manifest names no launcher activity");
            return;
        }
        // setClassName keeps the MAIN action and the LAUNCHER category on the intent, so the first
        // activity gets the intent a launcher would send.
        Intent intent = launch.setClassName(app, launchers.get(0).activityInfo.name);
        String typed = System.getProperty("start.type", "");
        String click = System.getProperty("start.click", "");
        // The loop ends when a screen starts no activity, so next stays null, or after MAX_SCREENS
        // screens.
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start and resume and makes the activity visible; runLooper then
            // lets posted work and server answers arrive for three seconds before the screen is
            // read.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            runLooper(3);
            show(screen, activity, "");
            // getNextStartedActivity removes the intent from the queue, so each started activity
            // is followed only once.
            Intent next = shadowOf(app).getNextStartedActivity();
            // Input is tried only when the screen started nothing itself and a click label was
            // given; because of short-circuiting, no typing happens otherwise.
            if (next == null && !click.isEmpty() && input(activity, typed, click)) {
                runLooper(3);
                show(screen, activity, "-input");
                // Clearing click makes the input apply to this one screen; later screens are only
                // shown.
                click = "";
                next = shadowOf(app).getNextStartedActivity();
            }
            intent = next;
        }
        standin.StandInServer.stop();
    }

    /** Runs the main looper for the given seconds of clock time, letting server answers arrive meanwhile. */
    private static void runLooper(int seconds) throws InterruptedException {
        // Each pass advances the looper clock by 100 ms and sleeps 20 ms of real time so that
        // other threads can deliver; seconds=3 gives 30 passes, which is 3 s of looper time and
        // about 0.6 s of real time.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static boolean input(Activity activity, String typed, String click) {
        View root = activity.getWindow().getDecorView();
        List<View> fields = new java.util.ArrayList<>();
        collect(root, fields, EditText.class);
        // An empty property yields no values rather than one empty string; "a,b" types a into the
        // first field and b into the second, and extra values or extra fields are left alone.
        String[] values = typed.isEmpty() ? new String[0] : typed.split(",");
        for (int i = 0; i < values.length && i < fields.size(); i++) {
            ((EditText) fields.get(i)).setText(values[i]);
        }
        List<View> texts = new java.util.ArrayList<>();
        // EditTexts are also TextViews, so the label search can match a field whose text equals
        // the label.
        collect(root, texts, TextView.class);
        for (View view : texts) {
            // contentEquals compares the text exactly, including case; only a shown view counts,
            // and the first one in tree order wins.
            if (click.contentEquals(((TextView) view).getText()) && view.isShown()) {
                System.out.println("input: typed " + values.length + " field(s), pressed \"" + click + "\"");
                view.performClick();
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<View> out, Class<?> type) {
        // Pre-order: a parent is added before its children, which gives the top-to-bottom order in
        // which fields are filled and texts are printed.
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, type);
            }
        }
    }

    private static void show(int screen, Activity activity, String suffix) throws Exception {
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        // getLatestDialog returns the last dialog created, which may already be dismissed;
        // isShowing filters that case out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView());
        }
        // The decor view is laid out at a fixed 1080x1920 before drawing, so every PNG has the
        // same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            // a dialog has a window of its own: draw it over the screen, centred, as the device shows it
            View window = dialog.getWindow().getDecorView();
            android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // A width or height of -1 (MATCH_PARENT) fills the screen; any other value is measured
            // up to the screen size, so a wrap-content dialog keeps its own size.
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, params.width == -1 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, params.height == -1 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            // 0x99000000 is black at alpha 0x99, about 60% opacity, which dims the screen behind
            // the dialog.
            canvas.drawColor(0x99000000);
            // Example: a 900x600 dialog is shifted by (90, 660), which centres it in 1080x1920.
            canvas.translate((1080 - window.getMeasuredWidth()) / 2f, (1920 - window.getMeasuredHeight()) / 2f);
            window.draw(canvas);
        }
        // Example: screen 2 of an activity with simple name Foo, after input, is saved as
        // target/start/2-Foo-input.png.
        File png = new File("target/start/" + screen + "-" + activity.getClass().getSimpleName() + suffix + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getPath());
    }

    private static void print(View root) {
        List<View> texts = new java.util.ArrayList<>();
        collect(root, texts, TextView.class);
        for (View view : texts) {
            TextView text = (TextView) view;
            if (!view.isShown()) {
                continue;
            }
            // Any clickable view that is not a field is labelled a button, so clickable plain
            // texts also print as buttons.
            String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
            // An empty view falls back to its hint, so empty fields still show what they ask for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            // Password fields print one asterisk per character, so typed passwords are not
            // printed.
            if (text.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod && text.getText().length() > 0) {
                shown = "*".repeat(text.getText().length());
            }
            // A view with neither text nor hint prints nothing.
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + kind + ": " + shown);
            }
        }
    }
}
