package com.renmevia.mm.widget;

/**
 * 被观察者，观察者通过注册给其，遂达到相应的目的
 */
public interface SubjectListener {
    //增加观察者
    void add(ObserverListener observerListener);
    //移除观察者
    void remove(ObserverListener observerListener);
    //通知观察者
    void notifyObserver(int type);
}
