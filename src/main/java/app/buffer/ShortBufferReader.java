package app.buffer;

import java.nio.ByteBuffer;

import common.LazyFactory;

public class ShortBufferReader
{
    public ByteBuffer buffer;
    public int offset;
    public int limit;
    public int position;

    public ShortBufferReader()
    {
        // Creates the shared LazyFactory instance on first use.
        if (LazyFactory.instance == null) {
            LazyFactory.instance = new LazyFactory();
        }
    }

    /**
     * Reads a short at offset plus index; an index at or past limit returns 0 without touching the
     * buffer.
     */
    public final int readShort(int index)
    {
        if (index < this.limit) {
            return this.buffer.getShort(this.offset + index);
        }
        return 0;
    }
}
