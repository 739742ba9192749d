/*
 * ListenerRegistrationSpec subclass that keeps the builder whose registerCall ListenerRegisterCall
 * invokes, passing handle and priority up to the base.
 */
package api.internal;

public final class ListenerRegistration extends ListenerRegistrationSpec {
    public final ListenerRegistrations.ListenerRegistrationBuilder listenerBuilder;


    public ListenerRegistration(ListenerRegistrations.ListenerRegistrationBuilder listenerBuilder, ListenerHandle listenerHandle, int priority) {
        super(listenerHandle, priority);
        this.listenerBuilder = listenerBuilder;
    }
}
