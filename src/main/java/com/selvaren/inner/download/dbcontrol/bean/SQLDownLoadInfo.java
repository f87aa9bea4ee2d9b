/*
 * Holds one download task's record: its id, source address, file name, target path, total size and
 * bytes downloaded so far. String fields start as "" and sizes as 0, so an unset record never
 * returns null from its getters. The setters do no checks, so the caller keeps downloadSize and
 * fileSize consistent.
 */
package com.selvaren.inner.download.dbcontrol.bean;

/**
 * 一条下载任务的记录（保存在数据库中，断点续传时恢复）
 */
public class SQLDownLoadInfo {
    private String taskID = "";
    private String url = "";
    private String fileName = "";
    private String filePath = "";
    private long fileSize = 0;
    private long downloadSize = 0;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 下载完成后文件的完整路径
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }
}
