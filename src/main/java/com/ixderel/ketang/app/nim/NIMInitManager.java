/*
 * One shared instance, reached through getInstance, whose init stores the given register flag in a
 * private field.
 */
package com.ixderel.ketang.app.nim;

/**
 * Registers the app's IM observers once the SDK is initialised.
 */
public class NIMInitManager {

    private static final NIMInitManager INSTANCE = new NIMInitManager();
    private boolean registered;

    public static NIMInitManager getInstance() {
        return INSTANCE;
    }

    public void init(boolean register) {
        registered = register;
    }
}
