/*
 * Stand-in for the common base of the MediaTek wearable SDK's controllers (a device SDK no registry
 * serves): what WearableManager.addController/removeController take.
 */
package com.mediatek.wearable;

public abstract class Controller {
}
