/*
 * Process-wide holder, reached through a lazily created singleton, for three network-state
 * booleans (wifi, mobile, connected) and one general-purpose flag; callers store values with the
 * setters and read them back with the getters, and every field starts false.
 */
package com.renmevia.mm;

public class APP {
    private static APP app ;

    public static APP getInstance() {

        // The check is repeated inside the lock so two threads that both saw null cannot each
        // create an instance.
        if (app == null) {
            synchronized (APP.class) {
                if (app == null) {
                    app = new APP();
                }
            }
        }
        return app;
    }


    private  boolean  wifi;
    private  boolean  mobile;
    private  boolean  connected;



    private  boolean  flag;

    public void setFlag(boolean f)
    {
        flag=f;
    }

    public boolean getFlag( )
    {
        return  flag;
    }

    public void setWifi(boolean wifi)
    {
        this.wifi=wifi;
    }


    public boolean getWifi( )
    {
        return  wifi;
    }

    public void setMobile(boolean mobile)
    {
        this.mobile=mobile;
    }
    public boolean getMobile( )
    {
        return  mobile;
    }

    public void setConnected(boolean connected)
    {
        this.connected=connected;
    }
    public boolean getConnected( )
    {
        return  connected;
    }



}
