// Stands in for com.gyf.barlibrary.BarHide of ImmersionBar.
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR
}
