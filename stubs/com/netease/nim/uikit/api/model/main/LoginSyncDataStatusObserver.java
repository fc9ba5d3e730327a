/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): tells observers when login data sync is done;
 * the stand-in's sync completes with NimUIKit.login. */
package com.netease.nim.uikit.api.model.main;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

public class LoginSyncDataStatusObserver {
    private static final LoginSyncDataStatusObserver INSTANCE = new LoginSyncDataStatusObserver();

    private final List<Observer<Void>> observers = new ArrayList<>();
    private boolean completed;

    public static LoginSyncDataStatusObserver getInstance() {
        return INSTANCE;
    }

    public boolean observeSyncDataCompletedEvent(Observer<Void> observer) {
        if (completed) {
            // Calls the observer as well, unlike the real kit, which only returns true when sync
            // is done.
            observer.onEvent(null);
            return true;
        }
        observers.add(observer);
        return false;
    }

    public void onSyncCompleted() {
        completed = true;
        List<Observer<Void>> waiting = new ArrayList<>(observers);
        observers.clear();
        for (Observer<Void> observer : waiting) {
            observer.onEvent(null);
        }
    }

    public void reset() {
        completed = false;
        observers.clear();
    }
}
