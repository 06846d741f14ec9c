// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.msg.attachment.AudioAttachment, a voice clip with
// its length in milliseconds.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class AudioAttachment extends FileAttachment {
    private final long duration;

    public AudioAttachment(File file, long duration) {
        super(file);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
