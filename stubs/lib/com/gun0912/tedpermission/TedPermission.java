/*
 * Stand-in for TedPermission 2.x's entry class (TedPermission.with(context)...check()), which no
 * registry here serves. The served TedPermission 3.3.0 core supplies PermissionBuilder and
 * PermissionListener; this class only adds the 2.x entry point and builder on top of them.
 */
package com.gun0912.tedpermission;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public class TedPermission {

    public static Builder with(Context context) {
        // The 3.x builder reads its context from the library's provider, which the app's
        // manifest does not declare.
        if (TedPermissionProvider.context == null) {
            TedPermissionProvider.context = context.getApplicationContext();
        }
        return new Builder();
    }

    public static class Builder extends PermissionBuilder<Builder> {
        public void check() {
            checkPermissions();
        }
    }
}
