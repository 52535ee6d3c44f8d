/*
 * Streams a file as a request body in chunks, and after each chunk reports the percentage sent and
 * the total size to the observer. The length comes from the file at the time it is asked for.
 */
package com.garbetix.baselib.down;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file as a request body that reports the percentage sent and the file's size to its observer.
 */
public class UploadFileRequestBody extends RequestBody {
    private final File file;
    private final FileDownLoadObserver<ResponseBody> observer;

    public UploadFileRequestBody(File file, FileDownLoadObserver<ResponseBody> observer) {
        this.file = file;
        this.observer = observer;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long sent = 0;
        try (Source source = Okio.source(file)) {
            // Reads up to 8192 bytes at a time straight into the sink's buffer, and stops when
            // read returns -1.
            for (long read; (read = source.read(sink.buffer(), 8192)) != -1; ) {
                sent += read;
                // Flushing each chunk makes the progress follow bytes passed on to the sink, not
                // bytes piling up in the buffer.
                sink.flush();
                // Multiplying before dividing keeps integer precision: for 20000 bytes, the first
                // chunk gives 8192*100/20000 = 40. The total == 0 branch avoids dividing by zero.
                observer.onProgress(total == 0 ? 100 : (int) (sent * 100 / total), total);
            }
        }
    }
}
