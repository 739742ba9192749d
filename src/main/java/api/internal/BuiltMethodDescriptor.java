/*
 * Concrete MethodDescriptor returned by MethodDescriptorBuilder.build, keeping a reference to that
 * builder next to the features, auto-resolve flag and feature version passed to the base class.
 */
package api.internal;

import com.google.android.gms.common.Feature;

public final class BuiltMethodDescriptor extends MethodDescriptor {
    public final MethodDescriptorBuilder builder;

    public BuiltMethodDescriptor(MethodDescriptorBuilder builder, Feature[] features, boolean autoResolve, int featureVersion) {
        super(features, autoResolve, featureVersion);
        this.builder = builder;
    }
}
