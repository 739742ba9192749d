/*
 * Stand-in for the MediaTek IoT SDK's CommandException (a device SDK no registry serves): a command to the device
 * failed.
 */
package com.mediatek.iot.exceptions;

public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
