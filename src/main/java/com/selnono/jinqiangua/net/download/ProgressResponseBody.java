/*
 * ResponseBody wrapper that counts bytes as they are read and reports the running total to a
 * ProgressListener. Content type and length are taken from the wrapped body.
 */
package com.selnono.jinqiangua.net.download;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody body;

    private ProgressListener listener;

    /**
     * Created on the first source() call and reused, so every reader shares one counting stream
     * and one running total.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // EOF = -1 ,作为下载完成 -1 值 reached the end of the stream
                long bytesRead = super.read(sink, byteCount);
                // EOF adds nothing, so the final callback repeats the last total with done set.
                // For example, a 1000-byte body ends with onProgress(1000, 1000, true).
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // Zero-length bodies report nothing. An unknown length of -1 still reports, with
                // max passed as -1.
                if (listener != null && body.contentLength() != 0) {
                    // 下载中 | 下载完成两种状态回调
                    listener.onProgress(totalBytesRead, body.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
