package com.selnono.jinqiangua.net.download;

/**
 * Receives download progress from ProgressResponseBody as bytes are read.
 */
public interface ProgressListener {
	/**
	 * 进度回调
	 * @param progress 总进度
	 * @param max 最大值
	 * @param done 是否完成
	 */
	void onProgress(long progress, long max, boolean done);
}
