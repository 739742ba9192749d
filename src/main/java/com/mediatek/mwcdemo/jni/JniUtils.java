/*
 * Converts heart-rate-variability readings into scores. Each method offsets the input, clamps it
 * between a min and max index, and returns 100 minus the clamped value, so higher variability
 * gives a lower score.
 */
package com.mediatek.mwcdemo.jni;

public class JniUtils {
    private static final int PRESSURE_MAX_INDEX = 92;
    private static final int PRESSURE_MIN_INDEX = 13;

    private static final int FATIGUE_MAX_INDEX = 92;
    private static final int FATIGUE_MIN_INDEX = 12;


    public static int get_fatigue_index_from_hrv(float hrv, float hrv_baseline) {

        float fatigue = 0.0f;
        // Example: hrv 200 and baseline 200 give (400 − 330) / 10 + 50 = 57, so 43 is returned.
        // Results stay within 8–88.
        fatigue = ((hrv + hrv_baseline) - (330)) / 10 + 50;

        if (fatigue > FATIGUE_MAX_INDEX) {
            fatigue = FATIGUE_MAX_INDEX;
        }
        if (fatigue < FATIGUE_MIN_INDEX) {
            fatigue = FATIGUE_MIN_INDEX;
        }

        return 100 - (int) fatigue;
    }

    public static int get_pressure_index_from_sdnn(float sdnn, float age) {
        int pressure = 0;
        // Example: sdnn 50 and age 30 give 50 − (80.4 − 31.2) + 50 = 50.8, cast to 50, so 50 is
        // returned. Results stay within 8–87.
        pressure = (int) (sdnn - (80.4f + (-1.04f) * age) + 50);
        if (pressure > PRESSURE_MAX_INDEX) {
            pressure = PRESSURE_MAX_INDEX;
        }
        if (pressure < PRESSURE_MIN_INDEX) {
            pressure = PRESSURE_MIN_INDEX;
        }
        return 100 - pressure;
    }

}
