/*
 * Builds a one-time work request from a new builder and rejects invalid spec combinations before
 * returning. The request is built first and keeps the builder's first id and spec. The builder
 * then gets a new id and a copied spec, so later changes to the builder do not reach the returned
 * request.
 */
package app.work;

import androidx.work.OverwritingInputMerger;

import java.util.UUID;

public final class OneTimeWorkRequest extends WorkRequest {

    public OneTimeWorkRequest(OneTimeWorkRequestBuilder builder) {
        super(builder.id, builder.workSpec, builder.tags);
    }

    public static OneTimeWorkRequest create() {
        OneTimeWorkRequestBuilder builder = new OneTimeWorkRequestBuilder();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest(builder);
        Constraints constraints = builder.workSpec.j;
        // Network type and storage flags are not part of this check. With spec.q set, they pass,
        // while any trigger, battery, charging or idle requirement throws.
        boolean hasConstraints = constraints.contentUriTriggers.triggers.size() > 0
                || constraints.requiresBatteryNotLow
                || constraints.requiresCharging
                || constraints.requiresDeviceIdle;
        d2.o_2 spec = builder.workSpec;
        if (spec.q) {
            if (hasConstraints) {
                throw new IllegalArgumentException(
                        "Expedited jobs only support network and storage constraints");
            } else if (spec.g > 0L) {
                throw new IllegalArgumentException("Expedited jobs cannot be delayed");
            }
        }
        // Replace the builder's id and spec with fresh copies.
        builder.id = UUID.randomUUID();
        builder.workSpec = new d2.o_2(builder.workSpec);
        // The copied spec's field a is given the new id as a string.
        builder.workSpec.a = builder.id.toString();
        return workRequest;
    }

    /**
     * Builder for {@link OneTimeWorkRequest}s.
     */
    public static final class OneTimeWorkRequestBuilder
            extends WorkRequest.WorkRequestBuilder<OneTimeWorkRequestBuilder, OneTimeWorkRequest> {

        {
            // Instance initializer that runs after the base constructor, so workSpec already
            // exists when field d is set to the OverwritingInputMerger class name.
            workSpec.d = OverwritingInputMerger.class.getName();
        }
    }
}
