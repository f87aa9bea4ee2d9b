/*
 * Runs file downloads on a single daemon worker thread, records each task in a SQLite table so
 * progress survives restarts, and reports state changes to per-task listeners on the main thread.
 * addTask or recoverData registers a DownLoader in mTasks; start queues a run tagged with a run
 * id, and stop bumps that id so the running loop notices and exits. Bytes go to a temp file that
 * is resumed with an HTTP Range request when breakpoints are enabled; on success the file is
 * renamed to its final path and the task's row dropped.
 */
package com.selvaren.inner.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.selvaren.inner.download.dbcontrol.FileHelper;
import com.selvaren.inner.download.dbcontrol.bean.SQLDownLoadInfo;
import com.selvaren.inner.log.LogUtil;
import com.selvaren.inner.net.HttpConnectionUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 下载管理：任务记录保存在数据库中，支持断点续传（按已写入磁盘的字节数发 Range 请求）。
 * 未完成的文件放在 FileHelper.getTempDirPath()，下载完成后移到 FileHelper.getFileDefaultPath()，
 * 文件名为 "(任务ID)文件名"。回调都在主线程。
 */
public class DownLoadManager {

    /**
     * Event kinds passed to post, each mapped to one listener method.
     */
    private static final int START = 1;
    private static final int PROGRESS = 2;
    private static final int STOP = 3;
    private static final int ERROR = 4;
    private static final int SUCCESS = 5;
    private static final int DESTROY = 6;

    private final TaskDb mTaskDb;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever thread
     * calls post.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Live tasks by task ID; a finished task removes itself from the worker thread while callers
     * add and look up, hence a concurrent map.
     */
    private final Map<String, DownLoader> mTasks = new ConcurrentHashMap<>();
    /**
     * At most one listener per task ID; a later setSingleTaskListener replaces the earlier one,
     * and events for a task with no listener are dropped.
     */
    private final Map<String, DownLoadListener> mListeners = new ConcurrentHashMap<>();
    /**
     * One thread means queued runs execute strictly one after another, so a second task waits
     * until the first run returns; as a daemon it does not keep the JVM alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sdk-download");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Read by the worker at the start of each run and by callbacks on the main thread, hence
     * volatile; a change affects the next run, not one already streaming.
     */
    private volatile boolean isSupportBreakpoint = false;

    public DownLoadManager(Context context) {
        // The application context is used, so the database helper does not hold on to the Context
        // passed in, such as an Activity.
        mTaskDb = new TaskDb(context.getApplicationContext());
    }

    /**
     * 是否开启断点下载：关闭时每次都从头下载
     */
    public void setSupportBreakpoint(boolean isSupportBreakpoint) {
        this.isSupportBreakpoint = isSupportBreakpoint;
    }

    /**
     * 恢复数据库中未完成的任务（不自动开始）
     */
    public void recoverData(Context context) {
        // Each stored row becomes an idle DownLoader; IDs already in memory are skipped so a live
        // task is not replaced.
        for (SQLDownLoadInfo info : mTaskDb.getAll()) {
            if (!mTasks.containsKey(info.getTaskID())) {
                mTasks.put(info.getTaskID(), new DownLoader(info));
                LogUtil.d("恢复下载任务：" + info.getTaskID() + " " + info.getUrl());
            }
        }
    }

    /**
     * 添加下载任务
     *
     * @return -1 文件已下载完成；0 任务已存在（调用 startTask 继续）；1 新任务，已开始下载
     */
    public int addTask(String taskID, String url, String fileName) {
        // The final name puts the task ID in parentheses, with characters invalid in paths
        // removed, e.g. task "a/b" and "x.apk" give "(ab)x.apk".
        String name = "(" + FileHelper.filterIDChars(taskID) + ")" + fileName;
        File file = new File(FileHelper.getFileDefaultPath(), name);
        // A finished file at the final path returns -1 before anything else, even if the URL
        // differs.
        if (file.exists()) {
            return -1;
        }
        DownLoader old = mTasks.get(taskID);
        if (old != null) {
            // The same task ID with the same URL keeps the existing task and its progress; a
            // different URL destroys it, deleting its partial file and row, before a fresh task is
            // created.
            if (old.info.getUrl().equals(url)) {
                return 0;
            }
            destroyTask(taskID);
        }
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setTaskID(taskID);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFilePath(file.getAbsolutePath());
        DownLoader loader = new DownLoader(info);
        mTasks.put(taskID, loader);
        // The row is saved before the run is queued, so recoverData can find the task even if the
        // process dies before the run reaches its own save.
        mTaskDb.save(info);
        loader.start();
        return 1;
    }

    /**
     * Does nothing for an unknown ID, or if the task is already downloading.
     */
    public void startTask(String taskID) {
        DownLoader loader = mTasks.get(taskID);
        if (loader != null) {
            loader.start();
        }
    }

    public void stopTask(String taskID) {
        DownLoader loader = mTasks.get(taskID);
        if (loader != null) {
            loader.stop();
        }
    }

    public void stopAllTask() {
        for (DownLoader loader : mTasks.values()) {
            loader.stop();
        }
    }

    /**
     * True from start until the current run ends or stop is called.
     */
    public boolean isTaskdownloading(String taskID) {
        DownLoader loader = mTasks.get(taskID);
        return loader != null && loader.downloading;
    }

    public void setSingleTaskListener(String taskID, DownLoadListener listener) {
        mListeners.put(taskID, listener);
    }

    /**
     * 删除任务及其未完成的文件
     */
    private void destroyTask(String taskID) {
        // Removing from the map first makes a still-running loop skip its own database save when
        // it stops, so the deleted row is not written back.
        DownLoader loader = mTasks.remove(taskID);
        if (loader != null) {
            loader.stop();
            loader.tempFile.delete();
            mTaskDb.delete(taskID);
            post(DESTROY, loader.info);
        }
    }

    /**
     * The listener is looked up at delivery time on the main thread, so a listener set after the
     * event was posted still receives it.
     */
    private void post(final int what, final SQLDownLoadInfo info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DownLoadListener listener = mListeners.get(info.getTaskID());
                if (listener == null) {
                    return;
                }
                switch (what) {
                    case START:
                        listener.onStart(info);
                        break;
                    case PROGRESS:
                        // isSupportBreakpoint is read when the callback runs, not when the event
                        // was posted.
                        listener.onProgress(info, isSupportBreakpoint);
                        break;
                    case STOP:
                        listener.onStop(info, isSupportBreakpoint);
                        break;
                    case ERROR:
                        listener.onError(info);
                        break;
                    case SUCCESS:
                        listener.onSuccess(info);
                        break;
                    case DESTROY:
                        listener.onDestroy(info);
                        break;
                }
            }
        });
    }

    /**
     * One task's state: the shared info record, its temp file, and a run id that tells a worker
     * run whether it is still the current one.
     */
    private class DownLoader {
        final SQLDownLoadInfo info;
        final File tempFile;
        volatile boolean downloading = false;
        /**
         * Incremented by every start and every effective stop; a run holding an older id treats
         * itself as stopped. E.g. start gives id 1, stop makes runId 2 so the loop for id 1 exits,
         * and a new start runs with id 3.
         */
        private volatile int runId = 0;

        DownLoader(SQLDownLoadInfo info) {
            this.info = info;
            tempFile = new File(FileHelper.getTempDirPath(), "(" + FileHelper.filterIDChars(info.getTaskID()) + ")" + info.getFileName());
        }

        synchronized void start() {
            // A second start while running is ignored; after a stop a new start queues a fresh
            // run, which on the single worker thread begins only once the old run returns.
            if (downloading) {
                return;
            }
            downloading = true;
            final int id = ++runId;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    download(id);
                }
            });
        }

        synchronized void stop() {
            // Bumps the id only while running, so repeated stops on an idle task change nothing;
            // the worker sees the new id at its next loop check.
            if (downloading) {
                downloading = false;
                runId++;
            }
        }

        private boolean isStopped(int id) {
            return id != runId;
        }

        /**
         * Clears downloading only if no newer run was started meanwhile, so an old run finishing
         * late cannot mark a restarted task as idle.
         */
        private void finish(int id, int what) {
            synchronized (this) {
                if (runId == id) {
                    downloading = false;
                }
            }
            post(what, info);
        }

        private void download(int id) {
            // A run stopped while still queued reports STOP without touching the network or files.
            if (isStopped(id)) {
                post(STOP, info);
                return;
            }
            post(START, info);
            HttpURLConnection conn = null;
            InputStream in = null;
            RandomAccessFile out = null;
            try {
                long done = 0;
                // Resumes from the bytes already on disk only when breakpoints are enabled;
                // otherwise any partial file is removed and the download begins at zero.
                if (isSupportBreakpoint && tempFile.exists()) {
                    done = tempFile.length();
                } else {
                    tempFile.delete();
                }
                conn = (HttpURLConnection) new URL(HttpConnectionUtil.resolve(info.getUrl())).openConnection();
                // Connecting gives up after 10 s and a stalled read after 15 s; either lands in
                // the catch block.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                // The Range header is sent only with a non-empty partial file, asking for bytes
                // from done onward.
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                long length = conn.getContentLength();
                long total;
                // 206 means the server resumed: total is the bytes already held plus the remaining
                // length, e.g. 4000 on disk and 6000 sent gives 10000; an unknown length leaves
                // total -1.
                if (code == HttpURLConnection.HTTP_PARTIAL) {
                    total = length < 0 ? -1 : done + length;
                } else if (code == HttpURLConnection.HTTP_OK) {
                    done = 0;
                    total = length;
                } else {
                    // 416 means the requested start lies past the end of the file, so the partial
                    // file is deleted and the next run starts over; every other status is an
                    // error.
                    if (code == 416) {
                        tempFile.delete();
                    }
                    throw new IOException("下载失败 HTTP " + code + " " + info.getUrl());
                }
                LogUtil.d("下载 " + info.getUrl() + " 从 " + done + " 共 " + total);
                info.setFileSize(total);
                info.setDownloadSize(done);
                // Sizes are saved before streaming, so a recovered task knows its resume point
                // even if this run dies.
                mTaskDb.save(info);

                out = new RandomAccessFile(tempFile, "rw");
                // Truncating to done drops stale bytes past the resume point, which matters after
                // a 200 reply where done was reset to 0.
                out.setLength(done);
                out.seek(done);
                in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                long lastPercent = -1;
                int n;
                // The stop check runs before each read, so a stop takes effect after at most one
                // more buffer or one blocked read.
                while (!isStopped(id) && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    info.setDownloadSize(done);
                    // With a known total, progress is a whole percent, e.g. 5000 of 10000 bytes
                    // gives 50; with an unknown total it is done shifted right by 16, one step per
                    // 65536 bytes. An event is posted only when the value changes, keeping
                    // progress callbacks to about 100 per known-size download.
                    long percent = total > 0 ? done * 100 / total : done >> 16;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(PROGRESS, info);
                    }
                }
                // Closed before the rename below and nulled so the finally block does not close it
                // again.
                out.close();
                out = null;
                if (isStopped(id)) {
                    // Progress is saved only if this loader is still the registered task, so a
                    // task destroyed meanwhile does not get its row back.
                    if (mTasks.get(info.getTaskID()) == this) {
                        mTaskDb.save(info);
                    }
                    finish(id, STOP);
                    return;
                }
                // A stream ending early with a known total is an error that keeps the partial file
                // for a later resume; with an unknown total any length is accepted.
                if (total > 0 && done < total) {
                    throw new IOException("下载不完整 " + done + "/" + total);
                }
                File target = new File(info.getFilePath());
                target.getParentFile().mkdirs();
                // renameTo reports failure by returning false rather than throwing, so it is
                // turned into an exception here.
                if (!tempFile.renameTo(target)) {
                    throw new IOException("无法保存文件 " + target);
                }
                // The file size becomes the bytes actually received, which also fills it in when
                // the total was unknown.
                info.setFileSize(done);
                // The two-argument remove drops the entry only if it still maps to this loader, so
                // a replacement task under the same ID is left alone.
                mTasks.remove(info.getTaskID(), this);
                mTaskDb.delete(info.getTaskID());
                LogUtil.d("下载完成：" + target);
                finish(id, SUCCESS);
            } catch (Exception e) {
                LogUtil.e("下载出错：" + e);
                // The size is taken from the file itself, since the error may come before
                // streaming began or part way through it.
                info.setDownloadSize(tempFile.length());
                if (mTasks.get(info.getTaskID()) == this) {
                    mTaskDb.save(info);
                }
                // An exception thrown after a stop was requested is reported as STOP rather than
                // ERROR.
                finish(id, isStopped(id) ? STOP : ERROR);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }
                // The connection is released on every path, success or failure.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * 下载任务记录表
     */
    private static class TaskDb extends SQLiteOpenHelper {
        private static final String TABLE = "downloadinfo";

        TaskDb(Context context) {
            super(context, "sdk_download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (taskID TEXT PRIMARY KEY, url TEXT, fileName TEXT, "
                    + "filePath TEXT, fileSize INTEGER, downloadSize INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading drops all stored tasks rather than migrating them.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }

        /**
         * Synchronized so the worker thread and callers on other threads do not interleave
         * database access through this helper.
         */
        synchronized void save(SQLDownLoadInfo info) {
            ContentValues values = new ContentValues();
            values.put("taskID", info.getTaskID());
            values.put("url", info.getUrl());
            values.put("fileName", info.getFileName());
            values.put("filePath", info.getFilePath());
            values.put("fileSize", info.getFileSize());
            values.put("downloadSize", info.getDownloadSize());
            // CONFLICT_REPLACE on the taskID primary key turns save into an upsert, so repeated
            // saves keep one row per task.
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        synchronized void delete(String taskID) {
            getWritableDatabase().delete(TABLE, "taskID = ?", new String[]{taskID});
        }

        synchronized List<SQLDownLoadInfo> getAll() {
            List<SQLDownLoadInfo> list = new ArrayList<>();
            // Reads every row in whatever order the table returns; the cursor is closed even if a
            // column lookup throws.
            Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    SQLDownLoadInfo info = new SQLDownLoadInfo();
                    info.setTaskID(cursor.getString(cursor.getColumnIndexOrThrow("taskID")));
                    info.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                    info.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
                    info.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
                    info.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("fileSize")));
                    info.setDownloadSize(cursor.getLong(cursor.getColumnIndexOrThrow("downloadSize")));
                    list.add(info);
                }
            } finally {
                cursor.close();
            }
            return list;
        }
    }
}
