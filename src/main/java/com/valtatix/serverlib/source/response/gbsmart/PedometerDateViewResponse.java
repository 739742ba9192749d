/*
 * Binds a <result1> element holding a step count and a list of PedometerDateElement entries, read
 * by Simple XML with unknown elements ignored.
 */
package com.valtatix.serverlib.source.response.gbsmart;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "result1", strict = false)
public final class PedometerDateViewResponse {
    /**
     * Not inline, so the entries sit inside a wrapping <date> element; if that wrapper is missing
     * the field stays null and getPedometerDateList throws.
     */
    @ElementList(name = "date", required = false)
    public List<PedometerDateElement> pedometerDateList;
    /**
     * 0 when <stepcnt> is absent.
     */
    @Element(name = "stepcnt", required = false)
    private Long stepCount = 0L;

    public final Long getStepCount() {
        return this.stepCount;
    }

    public final void setStepCount(Long l) {
        this.stepCount = l;
    }

    public final List<PedometerDateElement> getPedometerDateList() {
        List<PedometerDateElement> list = this.pedometerDateList;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pedometerDateList");
        return null;
    }

    public final void setPedometerDateList(List<PedometerDateElement> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.pedometerDateList = list;
    }
}
