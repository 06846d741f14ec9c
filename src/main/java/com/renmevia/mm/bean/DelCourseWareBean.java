/*
 * Read-only reply carrying just an int status, 0 when not filled.
 */
package com.renmevia.mm.bean;

/**
 * 删除课件
 */
public class DelCourseWareBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
