/*
 * Holds two address strings, bigAddress and smallAddress, each with a plain getter and setter;
 * both stay null until they are set.
 */
package com.renmevia.mm.bean;

/**
 * 地址
 */
public class AddressBean {

    private String bigAddress;
    private String smallAddress;

    public String getBigAddress() {
        return bigAddress;
    }

    public void setBigAddress(String bigAddress) {
        this.bigAddress = bigAddress;
    }

    public String getSmallAddress() {
        return smallAddress;
    }

    public void setSmallAddress(String smallAddress) {
        this.smallAddress = smallAddress;
    }
}
