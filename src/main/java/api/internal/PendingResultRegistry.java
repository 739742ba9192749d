/*
 * Tracks in-flight pending results and completion sources, each with a Boolean flag, and fails
 * them in bulk with one Status. failAll copies each map while holding that map's own lock, then
 * works only on the copies. This way entries added or removed meanwhile cannot break the
 * iteration, and completion runs without either map lock held.
 */
package api.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import api.client.ApiException;
import api.tasks.CompletionSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PendingResultRegistry {
    public final Map<BasePendingResult<?>, Boolean> pendingResults;
    public final Map<CompletionSource<?>, Boolean> listenerResults;

    public PendingResultRegistry() {
        // Weak keys let an entry disappear once nothing else references its pending result or
        // completion source.
        this.listenerResults = Collections.synchronizedMap(new WeakHashMap<>());
        this.pendingResults = Collections.synchronizedMap(new WeakHashMap<>());
    }

    public final void failAll(boolean retrying, Status status) {
        HashMap hashMap;
        synchronized (this.pendingResults) {
            hashMap = new HashMap(this.pendingResults);
        }
        
        HashMap hashMap2;
        synchronized (this.listenerResults) {
            hashMap2 = new HashMap(this.listenerResults);
        }
        
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            // An entry is failed when retrying is true or when its stored flag is true; otherwise
            // it is left pending.
            if (retrying || ((Boolean)entry.getValue()).booleanValue()) {
                BasePendingResult p = (BasePendingResult)entry.getKey();
                synchronized (p.e) {
                    // While holding p.e, entries for which p.c() is already true are skipped; the
                    // rest get p.b(status) passed to p.d and p.i set to true.
                    if (p.c()) continue;
                    p.d(p.b(status));
                    p.i = true;
                }
            }
        }
        
        for (Map.Entry entry2 : (Set<Map.Entry>) hashMap2.entrySet()) {
            if (retrying || ((Boolean)entry2.getValue()).booleanValue()) {
                try {
                    ((CompletionSource)entry2.getKey()).setException(new ApiException(status));
                } catch (IllegalStateException e) {
                    // Already completed after the copy was taken; nothing left to fail.
                }
            }
        }
    }
}
