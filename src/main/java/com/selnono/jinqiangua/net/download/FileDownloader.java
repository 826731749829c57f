/*
 * Downloads a file to disk with progress reporting. The constructor puts a ProgressInterceptor
 * into the client, so every body fetched through this Retrofit reports the bytes read to the
 * listener. download then runs the request on the io scheduler, copies the stream to the file on
 * the computation scheduler, and delivers the result to the caller's observer on the main thread.
 */
package com.selnono.jinqiangua.net.download;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class FileDownloader {

    private static final int TIMEOUT_SECONDS = 15;
    /**
     * It has no converter factory, so only ResponseBody return types, such as DownloadApi's, can
     * be used.
     */
    public Retrofit retrofit;

    public FileDownloader(String baseUrl, final ProgressListener progressListener) {
        ProgressInterceptor interceptor = new ProgressInterceptor(progressListener);

        // Only the connect timeout is set; reads and writes use OkHttp's defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * An absolute fileUrl overrides baseUrl. The observer's onNext receives the InputStream after
     * the file is written and the stream closed; an IOException while writing reaches onError
     * wrapped in a RuntimeException.
     */
    public void download(@android.support.annotation.NonNull String fileUrl, final File file, Observer observer) {
        DownloadApi api = retrofit.create(DownloadApi.class);
        api.downloadFile(fileUrl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, InputStream>() {
                    @Override
                    public InputStream apply(@NonNull ResponseBody responseBody) throws Exception {
                        return responseBody.byteStream();
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<InputStream>() {
                    @Override
                    public void accept(@NonNull InputStream input) throws Exception {
                        try {
                            writeToFile(input, file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Rethrown unchecked so the failure travels down the stream to onError
                            // instead of being swallowed.
                            throw new RuntimeException(e.getMessage(), e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Creates the parent directories, removes any existing file, then copies in 128 KiB chunks.
     * Try-with-resources closes the file and also closes input.
     */
    public static void writeToFile(InputStream input, File file) throws IOException {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file != null && file.exists()) {
            file.delete();
        }

        try (input; FileOutputStream fos = new FileOutputStream(file)) {
            byte[] bytes = new byte[128 * 1024];
            int length;
            while ((length = input.read(bytes)) != -1) {
                fos.write(bytes, 0, length);
            }
            fos.flush();
        }
    }
}
