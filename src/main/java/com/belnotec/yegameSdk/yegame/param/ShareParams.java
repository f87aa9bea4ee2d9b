/*
 * Three-string bean read by ShareManager.share; each starts as "", so unset fields give an empty
 * subject, text or chooser title rather than null.
 */
package com.belnotec.yegameSdk.yegame.param;

/**
 * 分享参数
 */
public class ShareParams {
    private String title = "";
    private String content = "";
    private String url = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
