/*
 * Abstract base holding the listener key for its subclasses; L types that key, and no member here
 * uses A.
 */
package api.internal;

public abstract class ListenerHolder<A, L> {
    public final com.google.android.gms.common.api.internal.ListenerHolder.ListenerKey<L> listenerKey;

    public ListenerHolder(com.google.android.gms.common.api.internal.ListenerHolder.ListenerKey<L> listenerKey) {
        this.listenerKey = listenerKey;
    }
}
