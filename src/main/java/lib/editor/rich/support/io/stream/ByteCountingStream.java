package lib.editor.rich.support.io.stream;

import java.io.OutputStream;

/**
 * Discards what is written to it and counts the bytes, e.g. to learn the size a bitmap compresses
 * to without keeping the result.
 */
public class ByteCountingStream extends OutputStream {
    public long count;

    @Override
    public void write(int b) {
        count++;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        count += len;
    }

    public long getCount() {
        return count;
    }
}
