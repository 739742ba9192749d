/*
 * Stand-in for the MediaTek IoT SDK's BaseData (a device SDK no registry serves), written from the demo's calls: the
 * type of every piece of data that comes from the device, which the commands test their replies against.
 */
package com.mediatek.iot.data;

public abstract class BaseData {
}
