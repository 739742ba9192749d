/*
 * Decides whether the device counts as a wear device, caching PackageManager feature lookups in
 * static fields so later calls skip the query.
 */
package app.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class WearableSupport {
  
  public static Boolean cachedFlagC;
  public static Boolean cachedFlagD;
  public static Boolean isWatch;
  public static Boolean hasCnFeature;

  @TargetApi(Build.VERSION_CODES.O)
  public static boolean isWearDevice(Context context) {
    PackageManager pm = context.getPackageManager();

    if (isWatch == null) {
      isWatch = pm.hasSystemFeature(PackageManager.FEATURE_WATCH);
    }
    isWatch.booleanValue();

    if (hasCnFeature == null) {
      hasCnFeature = context.getPackageManager().hasSystemFeature("cn.google");
    }
    if (hasCnFeature) {
      int sdk = Build.VERSION.SDK_INT;
      // True needs the "cn.google" feature and an SDK below 26 or from 30 up; SDK 28, for example,
      // gives false.
      if (sdk < 26 || sdk >= 30) {
        return true;
      }
    }
    return false;
  }

}
