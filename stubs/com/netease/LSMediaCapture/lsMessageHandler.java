// Stand-in for NetEase live streaming SDK: com.netease.LSMediaCapture.lsMessageHandler, the capture's status listener.
package com.netease.LSMediaCapture;

public interface lsMessageHandler {
    void handleMessage(int what, Object info);
}
