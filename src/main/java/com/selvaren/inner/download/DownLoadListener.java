/*
 * Callbacks a download task reports through, one per state change: start, progress, stop, error,
 * success and removal.
 */
package com.selvaren.inner.download;

import com.selvaren.inner.download.dbcontrol.bean.SQLDownLoadInfo;

/**
 * 下载任务的回调（都在主线程回调）
 */
public interface DownLoadListener {

    void onStart(SQLDownLoadInfo sqlDownLoadInfo);

    /**
     * @param isSupportBreakpoint 是否支持断点续传
     */
    void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

    /**
     * isSupportBreakpoint tells whether the partial file is kept for a resumed download or
     * discarded on the next start.
     */
    void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

    void onError(SQLDownLoadInfo sqlDownLoadInfo);

    void onSuccess(SQLDownLoadInfo sqlDownLoadInfo);

    /**
     * 任务被删除
     */
    void onDestroy(SQLDownLoadInfo sqlDownLoadInfo);
}
