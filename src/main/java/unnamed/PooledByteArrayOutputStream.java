/*
 * ByteArrayOutputStream whose backing array comes from a ByteArrayPool and goes back to it on
 * close; growth is also served by the pool.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        super();

        this.pool = pool;
        // Starts with at least 256 bytes, so a content length of 0 or -1 still gets a usable
        // array.
        buf = this.pool.getBuf(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        this.pool.returnBuf(buf);
        // After close the buffer is null, so toByteArray must be called before it.
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.returnBuf(buf);
    }

    private void ensureCapacity(int minCapacity) {

        if (count + minCapacity > buf.length) {
            // Grows to twice the needed size: 300 bytes held plus a 1024-byte write asks the pool
            // for 2648 bytes.
            byte[] newbuf = pool.getBuf((count + minCapacity) * 2);
            System.arraycopy(buf, 0, newbuf, 0, count);
            pool.returnBuf(buf);
            buf = newbuf;
        }
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

}
