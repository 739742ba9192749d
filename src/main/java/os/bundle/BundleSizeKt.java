package os.bundle;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

import kotlin.jvm.internal.Intrinsics;

public final class BundleSizeKt {
   /**
    * Only bundle and key go through Intrinsics.checkNotNullParameter; size is passed on exactly as given.
    */
   public static final void putSize(Bundle bundle, String key, Size size) {
      Intrinsics.checkNotNullParameter(bundle, "bundle");
      Intrinsics.checkNotNullParameter(key, "key");
      bundle.putSize(key, size);
   }

   /**
    * Same pattern as putSize, for the float variant.
    */
   public static final void putSizeF(Bundle bundle, String key, SizeF size) {
      Intrinsics.checkNotNullParameter(bundle, "bundle");
      Intrinsics.checkNotNullParameter(key, "key");
      bundle.putSizeF(key, size);
   }
}
