/*
 * Wraps a stream so that reads end at a byte limit, reporting end of stream once the limit is
 * reached. It counts the bytes actually delivered, which getCount exposes, and close passes
 * through to the wrapped stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Reads no more than a limit of bytes; a negative limit means no limit. */
final class LimitedInputStream extends InputStream {
    private final InputStream in;
    private final long limit;
    private long count;

    LimitedInputStream(InputStream in, long limit) {
        this.in = in;
        this.limit = limit;
    }

    public int read() throws IOException {
        if (limit >= 0 && count >= limit) {
            return -1;
        }
        int b = in.read();
        if (b >= 0) {
            ++count;
        }
        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (limit >= 0) {
            if (count >= limit) {
                return -1;
            }
            // Clamps the request to the bytes still allowed: with limit 10, count 7 and len 8,
            // only 3 are asked for. The result fits an int because it is no larger than len.
            len = (int) Math.min(len, limit - count);
        }
        int n = in.read(b, off, len);
        // Only positive reads add to the count; -1 at end of stream leaves it as it was.
        if (n > 0) {
            count += n;
        }
        return n;
    }

    public void close() throws IOException {
        in.close();
    }

    final long getCount() {
        return count;
    }
}
