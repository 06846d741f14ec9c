/*
 * Both methods return null, so configServerAddress leaves the options' app key and server config
 * untouched.
 */
package com.renmevia.mm;

import com.netease.nimlib.sdk.ServerAddresses;

class PrivatizationConfig {
    static String getAppKey() {
        return  null;
    }

    static ServerAddresses getServerAddresses() {
        return null;
    }
}
