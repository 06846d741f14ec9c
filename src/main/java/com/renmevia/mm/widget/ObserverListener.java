/*
 * Callback that a registered subject invokes, passing an int type code.
 */
package com.renmevia.mm.widget;

/**
 * 观察者，由注册到的被观察者调用其observerUpData方法
 */
public interface ObserverListener {
    void observerUpData(int type);
}
