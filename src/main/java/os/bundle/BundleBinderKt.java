package os.bundle;

import android.os.Bundle;
import android.os.IBinder;

import n6.i_2;

public final class BundleBinderKt {
   /**
    * Only bundle and key go through i_2.f; binder is passed on exactly as given.
    */
   public static final void putBinder(Bundle bundle, String key, IBinder binder) {
      i_2.f(bundle, "bundle");
      i_2.f(key, "key");
      bundle.putBinder(key, binder);
   }
}
