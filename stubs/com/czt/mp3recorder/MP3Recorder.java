// Stands in for com.czt.mp3recorder.MP3Recorder (a microphone recorder writing MP3): a plain stand-in that records
// nothing; start() creates the (empty) file so the app's later steps find it.
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    private final File file;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        file.createNewFile();
    }

    public void stop() {
    }
}
