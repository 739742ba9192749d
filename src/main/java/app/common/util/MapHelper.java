package app.common.util;

import core.base.app.util.ShotMapper;

/**
 * The cast screen's name for the green view's outline mapping ({@link ShotMapper}): load takes the
 * outline, buildPoints gives the top and bottom y where the pin's column crosses it.
 */
public class MapHelper extends ShotMapper {

    public void load(String model, int[] xs, int[] ys, int count, int size) {
        setGreenData(model, xs, ys, count, size);
    }

    public int[] buildPoints(int[] xs, int[] ys, int pinX) {
        return getPinRange(xs, ys, pinX);
    }
}
