/*
 * Abstract command: subclasses supply the bytes as a stream and judge replies, toBytes drains that
 * stream into an array, and setError records a failure for later getError calls.
 */
package com.mediatek.iot.command;

import com.mediatek.iot.data.BaseData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseCommand {

    private Exception error = null;

    public Exception getError() {

        return this.error;
    }

    public abstract InputStream getInputStream();

    public abstract boolean isOKResponse(BaseData data);

    public abstract boolean isResponseData(BaseData data);

    public synchronized void setError(Exception err) {

        this.error = err;
    }

    /**
     * Reads in 256-byte chunks until read returns -1; a subclass whose getInputStream calls
     * toBytes must override toBytes, or the two would call each other without end.
     */
    public byte[] toBytes() {

        try {
            InputStream in = this.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buffer = new byte[256];
            int count = 0;

            while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, count);
            }

            out.flush();

            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage().getBytes();
        }
    }
}
