// Stand-in for NetEase live streaming SDK: com.netease.LSMediaCapture.lsLogUtil, the capture's log settings.
package com.netease.LSMediaCapture;

public class lsLogUtil {
    public enum LogLevel {
        INFO
    }
}
