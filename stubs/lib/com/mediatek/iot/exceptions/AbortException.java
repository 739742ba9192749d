/*
 * Stand-in for the MediaTek IoT SDK's AbortException (a device SDK no registry serves): the user stopped the
 * operation, so it ends without an error message.
 */
package com.mediatek.iot.exceptions;

public class AbortException extends Exception {
    public AbortException() {
        super("Aborted");
    }
}
