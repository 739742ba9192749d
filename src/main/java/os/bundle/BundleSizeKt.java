package os.bundle;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

import n6.i_2;

public final class BundleSizeKt {
   /**
    * Only bundle and key go through i_2.f; size is passed on exactly as given.
    */
   public static final void putSize(Bundle bundle, String key, Size size) {
      i_2.f(bundle, "bundle");
      i_2.f(key, "key");
      bundle.putSize(key, size);
   }

   /**
    * Same pattern as putSize, for the float variant.
    */
   public static final void putSizeF(Bundle bundle, String key, SizeF size) {
      i_2.f(bundle, "bundle");
      i_2.f(key, "key");
      bundle.putSizeF(key, size);
   }
}
