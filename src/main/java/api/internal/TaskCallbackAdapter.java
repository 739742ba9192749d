/*
 * One class filling several callback roles, where the constructor used decides what is stored in
 * primary and secondary and which kind number is set. kind 0 pairs a completion source with a
 * PendingResultRegistry, and onComplete then removes that source from listenerResults. kind 4
 * pairs a completion source with a ListenerHandle for the LocationEventTarget methods. kind 3
 * pairs a GeofencingRequest with a second object that invoke uses, and kind 1 pairs a dialog with
 * its host.
 */
package api.internal;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.location.Location;

import com.google.android.gms.location.GeofencingRequest;

import api.client.ApiSpec;
import api.service.ConnectionProgress;
import api.tasks.CompletionListener;
import api.tasks.CompletionSource;
import api.tasks.ResultData;
import app.location.CompletionForwarder;
import app.location.LocationEventTarget;
import app.location.LocationResultSink;
import app.location.LocationService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/** Callback adapter whose behaviour depends on {@code kind}, which each constructor sets. */
public final class TaskCallbackAdapter
        implements
        CompletionListener, LocationEventTarget, RemoteCall {
    /**
     * Methods cast these untyped fields to fixed types, so each method needs an adapter built by
     * the constructor that stores those types.
     */
    public final Object primary, secondary;
    public final int kind;

    public TaskCallbackAdapter(PendingResultRegistry registry, CompletionSource source) {
        kind = 0;
        
        this.primary = source;
        this.secondary = registry;
    }

    public TaskCallbackAdapter(ListenerHandle handle, CompletionSource source) {
        kind = 4;
        
        this.primary = source;
        this.secondary = handle;
    }

    
    /* CompletionListener */
    
    @Override
    public final void onComplete(ResultData task) {
        switch (kind) {
        case 0:
            ((PendingResultRegistry)secondary).listenerResults.remove((CompletionSource)primary);
            break;
        
        default:
            AtomicReference ref = (AtomicReference)primary;
            CountDownLatch latch = (CountDownLatch)secondary;
            
            if (task.isSuccessful()) ref.set((Location)task.getResult());
            latch.countDown();
            break;
        }
    }
    
    
    /* RemoteCall */
    
    @Override
    public final void invoke(ApiSpec.Client _client, Object _completer) {
        GeofencingRequest geofencingRequest = (GeofencingRequest)primary;
        PendingIntent pendingIntent = (PendingIntent)secondary;
        // The client is cast to LocationResultSink and used through its ConnectionProgress type to
        // reach the service.
        ConnectionProgress client = (LocationResultSink)_client;
        CompletionSource<Void> completer = (CompletionSource<Void>)_completer;
            
        {
            {
                // Both values are null-checked before use, so a missing one throws
                // NullPointerException before the service is contacted; the completer is then
                // handed to addGeofences wrapped in a CompletionForwarder.
                if (geofencingRequest == null) { throw new NullPointerException("geofencingRequest can't be null."); }

                if (pendingIntent == null) { throw new NullPointerException("PendingIntent must be specified."); }

                ((LocationService)client.getService()).addGeofences(geofencingRequest, pendingIntent, new CompletionForwarder(completer));
            };
        };
    }

    
    /* LocationEventTarget */

    @Override
    public final ListenerHandle getListenerHandle() {
        // Returns the handle stored by the kind 4 constructor.
        return (ListenerHandle)secondary;
    }

    @Override
    public final void setListenerHandle(ListenerHandle connection) {
        // The handle is fixed at construction; any attempt to replace it throws
        // IllegalStateException.
        throw new IllegalStateException();
    }

    /**
     * Completes the stored source with a null result.
     */
    @Override
    public final void complete() {
        ((CompletionSource)primary).setResult(null);
    }
    
    public TaskCallbackAdapter(DialogHost dialogHost, AlertDialog dialog) {
        // kind 1 stores the dialog in primary and its host in secondary.
        kind = 1;
        
        this.primary = dialog;
        this.secondary = dialogHost;
    }
    
    public TaskCallbackAdapter(GeofencingRequest geofencingRequest, Object listener) {
        // kind 3 gives the layout invoke reads: the request in primary and the second value in
        // secondary, which invoke casts to PendingIntent.
        kind = 3;
        
        this.primary = geofencingRequest;
        this.secondary = listener;
    }
}
