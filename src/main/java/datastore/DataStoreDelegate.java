/*
 * Property delegate that lazily builds one DataStoreImpl per delegate the first time it is read,
 * from any Context. Creation uses double-checked locking on a private lock and a volatile field,
 * so concurrent first reads build only one store. The store is built from the application context.
 * Migrations are produced from it once, DataStoreFileProvider locates the file, and the serializer
 * and coroutine scope are passed through unchanged.
 */
package datastore;

import android.content.Context;

import datastore.core.DataStore;
import datastore.core.DataStoreImpl;
import datastore.core.ListMigration;
import datastore.core.Migration;
import datastore.core.Serializer;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.CoroutineScope;

import util.LazyFactory;

public final class DataStoreDelegate<T> implements ReadOnlyProperty<Context, DataStore<T>> {
    public final CoroutineScope scope;
    public final String fileName;
    /**
     * Volatile so that the unlocked read in getValue sees a fully built store.
     */
    public volatile DataStoreImpl instance;
    public final Object lock;
    public final Serializer<T> serializer;
    public final Function1<Context, List<Migration<T>>> produceMigrations;

    public DataStoreDelegate(String str, Serializer serializer2, Function1 function1, CoroutineScope coroutineScope) {
        Intrinsics.checkNotNullParameter(serializer2, "serializer");
        this.fileName = str;
        this.serializer = serializer2;
        this.produceMigrations = function1;
        this.scope = coroutineScope;
        this.lock = new Object();
    }

    public final DataStoreImpl getValue(Context context, KProperty<?> kProperty) {
        DataStoreImpl dataStore;
        Intrinsics.checkNotNullParameter(context, "thisRef");
        Intrinsics.checkNotNullParameter(kProperty, "property");
        // Fast path: once the store is set, it is returned without locking, and the given context
        // and property are otherwise ignored.
        DataStoreImpl dataStore2 = this.instance;
        if (dataStore2 != null) {
            return dataStore2;
        }
        synchronized (this.lock) {
            // Checked again under the lock, because another thread may have created the store
            // between the first read and taking the lock.
            if (this.instance == null) {
                // The store is built from the application context rather than the caller's, so a
                // later read from any other context gets the same store.
                Context applicationContext = context.getApplicationContext();
                Serializer<T> serializer2 = this.serializer;
                Function1 function1 = this.produceMigrations;
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                // Migrations are produced only during this one creation; later reads never call
                // produceMigrations again.
                List<Migration<T>> list = (List) function1.invoke(applicationContext);
                CoroutineScope coroutineScope = this.scope;
                // The provider reads fileName from this delegate when it is invoked, not now.
                DataStoreFileProvider dataStoreFileProvider = new DataStoreFileProvider(applicationContext, (DataStoreDelegate<Object>) this);
                Intrinsics.checkNotNullParameter(serializer2, "serializer");
                Intrinsics.checkNotNullParameter(list, "migrations");
                Intrinsics.checkNotNullParameter(coroutineScope, "scope");
                LazyFactory lazyFactory = new LazyFactory();
                // All migrations are wrapped in one ListMigration, which becomes the store's only
                // init task.
                List initTasks = LazyFactory.listOf(new ListMigration(list, null));
                this.instance = new DataStoreImpl(dataStoreFileProvider, serializer2, initTasks, lazyFactory, coroutineScope);
            }
            dataStore = this.instance;
            // Not null here, because the block above assigns the store whenever it was null.
            Intrinsics.checkNotNull(dataStore);
        }
        return dataStore;
    }
}
