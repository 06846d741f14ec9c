// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.media.record.AudioRecorder, the voice recorder.
// A plain microphone stand-in: it records silence at 8 kbit/s (one byte a millisecond, so the file's size
// tells its length) into the app's cache and reports on the main thread. The length is taken on
// SystemClock, the clock a test can move. The app stops at 52 s, below the maximum it asks for.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecorder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final RecordType recordType;
    private final IAudioRecordCallback callback;
    private File file;
    private long start;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.callback = callback;
    }

    public void startRecord() {
        try {
            file = File.createTempFile("audio", ".aac", context.getCacheDir());
        } catch (IOException e) {
            file = null;
            handler.post(callback::onRecordFail);
            return;
        }
        start = SystemClock.elapsedRealtime();
        final File recording = file;
        handler.post(() -> {
            callback.onRecordReady();
            callback.onRecordStart(recording, recordType);
        });
    }

    public void completeRecord(boolean cancel) {
        final File recorded = file;
        if (recorded == null) {
            return;
        }
        file = null;
        if (cancel) {
            recorded.delete();
            handler.post(callback::onRecordCancel);
            return;
        }
        final long length = SystemClock.elapsedRealtime() - start;
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write(new byte[(int) length]);
        } catch (IOException e) {
            handler.post(callback::onRecordFail);
            return;
        }
        handler.post(() -> callback.onRecordSuccess(recorded, length, recordType));
    }
}
