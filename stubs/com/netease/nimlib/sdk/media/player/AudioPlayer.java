// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.media.player.AudioPlayer, the voice player.
// A plain speaker stand-in: it reads the clip (a file path, file: or http url) and plays it as long as
// a clip of its size at 8 kbit/s lasts (one byte a millisecond, as the recorder stand-in writes them),
// saying so on the main thread: prepared, the position every 500 ms, completion; stop() interrupts.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AudioPlayer {
    private static final long TICK = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private OnPlayListener listener;
    private boolean playing;
    private int session;
    private long duration;
    private long position;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position += TICK;
            if (position >= duration) {
                playing = false;
                listener.onCompletion();
                return;
            }
            listener.onPlaying(position);
            handler.postDelayed(this, TICK);
        }
    };

    public AudioPlayer(Context context) {
    }

    public void setDataSource(String url) {
        this.url = url;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int position) {
        this.position = position;
    }

    public void start(int audioStreamType) {
        handler.removeCallbacks(tick);
        final int current = ++session;
        final String source = url;
        playing = true;
        position = 0;
        new Thread(() -> {
            final long length = length(source);
            handler.post(() -> {
                if (current != session) {
                    return;
                }
                if (length < 0) {
                    playing = false;
                    listener.onError("cannot read " + source);
                    return;
                }
                duration = length;
                listener.onPrepared();
                handler.postDelayed(tick, TICK);
            });
        }).start();
    }

    public void stop() {
        if (playing) {
            playing = false;
            session++;
            handler.removeCallbacks(tick);
            listener.onInterrupt();
        }
    }

    private static long length(String source) {
        try (InputStream in = new URL(source.startsWith("/") ? "file:" + source : source).openStream()) {
            long length = 0;
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                length += read;
            }
            return length;
        } catch (IOException e) {
            return -1;
        }
    }
}
