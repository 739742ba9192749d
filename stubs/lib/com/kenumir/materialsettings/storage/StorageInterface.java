/*
 * Stand-in for MaterialSettings' StorageInterface (the library is not served by any registry here):
 * where a settings screen keeps item values. The app keeps its values itself and supplies none.
 */
package com.kenumir.materialsettings.storage;

public interface StorageInterface {
}
