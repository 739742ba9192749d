/*
 * Unchecked exception that carries the missing Feature. getMessage builds "Missing " plus the
 * feature's string form each time it is called, giving "Missing null" for a null feature.
 */
package api.client;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        return "Missing ".concat(String.valueOf(this.feature));
    }
}
