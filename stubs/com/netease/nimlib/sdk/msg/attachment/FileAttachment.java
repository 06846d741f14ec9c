// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.msg.attachment.FileAttachment, a message's file:
// its local path, and its url once the message is sent.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public abstract class FileAttachment {
    private final String path;
    private String url;

    protected FileAttachment(File file) {
        path = file.getPath();
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
