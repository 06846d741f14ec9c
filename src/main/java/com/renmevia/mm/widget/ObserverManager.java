/*
 * One shared registry that broadcasts an int type code to every registered observer, in the order
 * they were added.
 */
package com.renmevia.mm.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 被观察者的单例, 通知所有注册的观察者
 */
public class ObserverManager implements SubjectListener {

    private static ObserverManager observerManager;
    private List<ObserverListener> list = new ArrayList<>();

    public static ObserverManager getInstance() {
        if (observerManager == null) {
            synchronized (ObserverManager.class) {
                if (observerManager == null) {
                    observerManager = new ObserverManager();
                }
            }
        }
        return observerManager;
    }

    @Override
    public void add(ObserverListener observerListener) {
        // Duplicates are kept, so an observer added twice is notified twice, and remove drops only
        // its first copy.
        list.add(observerListener);
    }

    @Override
    public void remove(ObserverListener observerListener) {
        list.remove(observerListener);
    }

    @Override
    public void notifyObserver(int type) {
        // Iterates over a copy, so an observer can add or remove observers during notification
        // without causing a ConcurrentModificationException.
        for (ObserverListener observerListener : new ArrayList<>(list)) {
            observerListener.observerUpData(type);
        }
    }
}
