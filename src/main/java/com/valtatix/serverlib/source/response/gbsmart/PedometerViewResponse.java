/*
 * Binds one <result2> element of pedometer figures: play date, step count, distance, calories and
 * a timestep string, via Simple XML with extra elements ignored.
 */
package com.valtatix.serverlib.source.response.gbsmart;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result2", strict = false)
public final class PedometerViewResponse {
    /**
     * Calories and distance have no initializer, so each is null rather than 0 when its element is
     * missing; callers unboxing them must check.
     */
    @Element(name = "calories", required = false)
    private Long calories;
    @Element(name = "distance", required = false)
    private Long distance;
    @Element(name = "playdate2", required = false)
    private String playDate;
    /**
     * Only the step count falls back to 0; playDate and timeStep stay null when absent.
     */
    @Element(name = "stepcnt", required = false)
    private Long stepCount = 0L;
    @Element(name = "timestep", required = false)
    private String timeStep;

    public final String getPlayDate() {
        return this.playDate;
    }

    public final void setPlayDate(String str) {
        this.playDate = str;
    }

    public final Long getStepCount() {
        return this.stepCount;
    }

    public final void setStepCount(Long l) {
        this.stepCount = l;
    }

    public final Long getDistance() {
        return this.distance;
    }

    public final void setDistance(Long l) {
        this.distance = l;
    }

    public final Long getCalories() {
        return this.calories;
    }

    public final void setCalories(Long l) {
        this.calories = l;
    }

    public final String getTimeStep() {
        return this.timeStep;
    }

    public final void setTimeStep(String str) {
        this.timeStep = str;
    }
}
