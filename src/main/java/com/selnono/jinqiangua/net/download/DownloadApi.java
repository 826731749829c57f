/*
 * Retrofit GET for an arbitrary address; @Url takes the place of the base URL path, so callers can
 * pass the full file URL.
 */
package com.selnono.jinqiangua.net.download;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

    @Streaming//大文件需要加入这个判断, 防止下载过程中, 写入到内存中
    @GET
    io.reactivex.Observable<ResponseBody> downloadFile(@Url String fileUrl);
}
