/*
 * Describes a remote method by its required features, whether missing features may be
 * auto-resolved, and a feature version. The nested builder gathers these together with the remote
 * executor and produces a BuiltMethodDescriptor.
 */
package api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class MethodDescriptor<A, ResultT> {
    public final boolean autoResolve;
    public final Feature[] features;
    public final int featureVersion;

    public static final class MethodDescriptorBuilder<A, ResultT> {
        public boolean autoResolve = true;
        public RemoteCall<A, TaskCompletionSource<ResultT>> executor;
        public Feature[] features;

        public int featureVersion = 0;

        public final BuiltMethodDescriptor build() {
            // A builder without an executor is rejected; checkArgument throws
            // IllegalArgumentException with the given message.
            boolean z = this.executor != null;
            Preconditions.checkArgument(z, "execute parameter required");
            return new BuiltMethodDescriptor(this, this.features, this.autoResolve, this.featureVersion);
        }
    }

    public MethodDescriptor(Feature[] features, boolean autoResolve, int featureVersion) {
        this.features = features;
        // Auto-resolve is forced off when features is null, so the builder's default of true only
        // survives when features were actually set.
        this.autoResolve = features != null && autoResolve;
        this.featureVersion = featureVersion;
    }
}
