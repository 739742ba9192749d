package app.common.util;

/**
 * The cast screen's touch state between gestures. The screen's gesture detector keeps what a
 * gesture needs, so a command gesture (the guide's tap, a hole change) leaves nothing to clear.
 */
public class TouchHelper {

    /** Called before each command gesture's command goes to the watch. */
    public void reset() {
    }
}
