package api.internal;

/**
 * Base for holders that keep the key identifying a registered listener.
 */
public abstract class ListenerHolder<A, L> {
    public final ListenerHandle.ListenerKey<L> listenerKey;

    public ListenerHolder(ListenerHandle.ListenerKey<L> listenerKey) {
        this.listenerKey = listenerKey;
    }
}
