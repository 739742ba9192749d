package core.bluetooth.app.service;

import app.core.init.AppInitializer;

/**
 * The watch app's name for {@link AppInitializer}, the stack of open screens. Its screens keep
 * the instance in a BleServiceManager field, so getInstance answers this type; the stack itself is
 * AppInitializer's, one for both names.
 */
public class BleServiceManager extends AppInitializer {

    private static final BleServiceManager instance = new BleServiceManager();

    public static BleServiceManager getInstance() {
        return instance;
    }
}
