/*
 * Zero-argument function that resolves a delegate's data store file: the delegate's fileName
 * inside a datastore folder in the app's files directory. For example, a fileName of "settings.pb"
 * gives filesDir/datastore/settings.pb.
 */
package datastore;

import android.content.Context;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DataStoreFileProvider extends Lambda implements Function0 {
    public final Context context;
    public final DataStoreDelegate<Object> delegate;

    public DataStoreFileProvider(Context context, DataStoreDelegate<Object> dataStoreDelegate) {
        super(0);
        this.context = context;
        this.delegate = dataStoreDelegate;
    }

    public final Object invoke() {
        Context context2 = this.context;
        Intrinsics.checkNotNullExpressionValue(context2, "applicationContext");
        String str = this.delegate.fileName;
        Intrinsics.checkNotNullParameter(str, "fileName");
        // The path is built again on each call, and the datastore subfolder is not created here.
        return new File(context2.getApplicationContext().getFilesDir(), Intrinsics.stringPlus("datastore/", str));
    }
}
