// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.media.record.RecordType, the recorder's file format.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AAC
}
