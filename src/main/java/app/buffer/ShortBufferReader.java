/*
 * Reads 16-bit values from a window of a ByteBuffer that starts at offset, returning 0 for any
 * index at or past limit.
 */
package app.buffer;

import java.nio.ByteBuffer;

import androidx.emoji2.text.flatbuffer.Utf8;

public class ShortBufferReader
{
    public ByteBuffer buffer;
    public int offset;
    public int limit;
    public int position;

    public ShortBufferReader()
    {
        // Creates the shared LazyFactory instance on first use.
        Utf8.getDefault();
    }

    public final int readShort(int index)
    {
        // The index counts bytes from offset.
        if (index < this.limit) {
            return this.buffer.getShort(this.offset + index);
        }
        return 0;
    }
}
