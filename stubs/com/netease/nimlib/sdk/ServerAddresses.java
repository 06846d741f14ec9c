// Stand-in for NetEase IM (NIM) SDK: com.netease.nimlib.sdk.ServerAddresses, the addresses of a private
// NIM deployment. The app's PrivatizationConfig returns none, so the type only has to exist.
package com.netease.nimlib.sdk;

public class ServerAddresses {
}
