/*
 * Empty holder class that registers no protobuf extensions and cannot be instantiated.
 */
package com.dorravel.serverlib.datastore;

import com.google.protobuf.ExtensionRegistryLite;

public final class ServerLibPrefs {

  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }

  private ServerLibPrefs() {}
}
