/*
 * Builds one shared OkHttp client when the class loads. The eagerly created singleton's
 * constructor takes an SSL socket factory from SSLManager and stores the built client in the
 * public static field.
 */
package com.renmevia.mm.utils;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

public class OkHttpManager {

    public static OkHttpClient client;
    private static OkHttpManager manager = new OkHttpManager();

    private OkHttpManager(){

        SSLManager mSSLManager = new SSLManager();
        SSLSocketFactory factory = mSSLManager.getSslSocket().getSocketFactory();
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder().sslSocketFactory(factory);
         client = okHttpClient.build();
    }

    public static OkHttpManager getInstance() {
        return manager;
    }



}
