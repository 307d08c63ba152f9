/*
 * Process-wide observable shared through one lazily created instance: callers register observers
 * on it, then broadcast one of the integer change codes below to all of them.
 */
package com.fenralia.nets.helper;

import java.util.Observable;

public class HelperObservable extends Observable {
    public static final int CARD_CHANGES = 0;
    public static final int AUTH_CHANGES = 1;
    public static final int FOLLOW_CHANGES = 2;
    public static final int BOOKMARK_CHANGES = 3;
    public static final int ACHIEVEMENT_CHANGES = 4;
    private static HelperObservable instance;

    public static HelperObservable getInstance(){
        if (instance == null)
            instance = new HelperObservable();
        return instance;
    }

    /**
     * setChanged must come first, because notifyObservers does nothing unless the object is marked
     * changed; each observer receives the mode as its argument and decides whether to react.
     */
    public void triggerSpecificObservers(int mode){
        setChanged();
        notifyObservers(mode);
    }
}
