/*
 * Builds a TLS SSLContext. Passing null key managers, trust managers and random source to init
 * makes it use the platform defaults, so server certificates are checked against the system trust
 * store.
 */
package com.renmevia.mm.utils;

import javax.net.ssl.SSLContext;

/**
 * 提供网络请求使用的SSL上下文(系统默认的证书信任)
 */
public class SSLManager {

    public SSLContext getSslSocket() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
