// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.SDKOptions, the settings given to NIMClient.init.
// The in-process stand-in keeps no files and talks to no server, so it reads none of them.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
    public String databaseEncryptKey;
    public boolean preloadAttach;
    public int thumbnailSize;
    public boolean sessionReadAck;
    public ServerAddresses serverConfig;
}
