/*
 * Read-only reply with an int status and an int chatnum, both 0 when unset.
 */
package com.renmevia.mm.bean;

/**
 * 聊天室人数
 */
public class ChatNumBean {

    private int status;
    private int chatnum;

    public int getStatus() {
        return status;
    }

    public int getChatnum() {
        return chatnum;
    }
}
