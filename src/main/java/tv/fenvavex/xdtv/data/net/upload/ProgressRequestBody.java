/*
 * Wraps an OkHttp RequestBody so that upload progress reaches an UploadProgressListener. writeTo
 * sends the delegate's bytes through a CountingSink. After every write, the sink adds the chunk
 * size to a running total and reports that total divided by contentLength. Type and length come
 * straight from the delegate.
 */
package tv.fenvavex.xdtv.data.net.upload;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

public class ProgressRequestBody extends RequestBody {

    private CountingSink countingSink;
    private RequestBody delegate;
    private UploadProgressListener listener;

    public ProgressRequestBody(RequestBody delegate, UploadProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        // -1 is OkHttp's value for an unknown length, and it is also returned when the delegate
        // throws.
        long result = -1;
        try {
            result = delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new sink on each call resets the count, so a body written again starts from zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Flushing pushes bytes still held in the Okio buffer through CountingSink, so the last
        // chunk is counted before writeTo returns.
        bufferedSink.flush();
    }

    /**
     * Counting Sink
     */
    class CountingSink extends ForwardingSink {

        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;

            // callback
            long contentLength = contentLength();
            // An unknown or zero length skips the callback; after 500 of 2000 bytes the listener
            // gets 0.25.
            if (contentLength > 0) {
                if (listener != null) {
                    listener.onProgress((float)bytesWritten / contentLength);
                }
            }
        }
    }
}
