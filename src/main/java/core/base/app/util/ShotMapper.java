package core.base.app.util;

import java.util.Arrays;

/**
 * The green's outline for the green view's dynamic map, and where the pin's column crosses it.
 * The device sends the outline as x and y arrays in the map's own frame, the frame the pin's
 * position comes in too; the green view shifts and scales both the same way to draw them. The
 * phone app's cast screen uses the same mapping (its load, getXs, getYs, buildPoints).
 */
public class ShotMapper {

    private static ShotMapper instance;

    private int[] xs = new int[0];
    private int[] ys = new int[0];

    public static synchronized ShotMapper getInstance() {
        if (instance == null) {
            instance = new ShotMapper();
        }
        return instance;
    }

    /**
     * Takes the outline of the given device model: count points in the arrays, of which the
     * device filled the first size; a size of 0 or more than count means all of them. Every
     * model's outline is in the same frame.
     */
    public void setGreenData(String model, int[] xs, int[] ys, int count, int size) {
        int points = Math.min(count, Math.min(xs.length, ys.length));
        if (size > 0 && size < points) {
            points = size;
        }
        this.xs = Arrays.copyOf(xs, points);
        this.ys = Arrays.copyOf(ys, points);
    }

    public int[] getXs() {
        return xs;
    }

    public int[] getYs() {
        return ys;
    }

    /**
     * The top and bottom y where the vertical line x = pinX crosses the closed outline: the
     * front and the back of the green behind the pin. When the line misses the outline, both are
     * the y of the point nearest to it across; an empty outline gives 0 and 0.
     */
    public int[] getPinRange(int[] xs, int[] ys, int pinX) {
        int n = Math.min(xs.length, ys.length);
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            int x1 = xs[i];
            int y1 = ys[i];
            int x2 = xs[(i + 1) % n];
            int y2 = ys[(i + 1) % n];
            if (pinX < Math.min(x1, x2) || pinX > Math.max(x1, x2)) {
                continue;
            }
            if (x1 == x2) {
                top = Math.min(top, Math.min(y1, y2));
                bottom = Math.max(bottom, Math.max(y1, y2));
            } else {
                int y = Math.round(y1 + (float) (pinX - x1) * (y2 - y1) / (x2 - x1));
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
            }
        }
        if (top <= bottom) {
            return new int[]{top, bottom};
        }
        int nearest = 0;
        for (int i = 1; i < n; i++) {
            if (Math.abs(xs[i] - pinX) < Math.abs(xs[nearest] - pinX)) {
                nearest = i;
            }
        }
        int y = n == 0 ? 0 : ys[nearest];
        return new int[]{y, y};
    }
}
