package os.bundle;

import android.os.Bundle;
import android.os.IBinder;

import kotlin.jvm.internal.Intrinsics;

public final class BundleBinderKt {
   /**
    * Only bundle and key go through Intrinsics.checkNotNullParameter; binder is passed on exactly as given.
    */
   public static final void putBinder(Bundle bundle, String key, IBinder binder) {
      Intrinsics.checkNotNullParameter(bundle, "bundle");
      Intrinsics.checkNotNullParameter(key, "key");
      bundle.putBinder(key, binder);
   }
}
