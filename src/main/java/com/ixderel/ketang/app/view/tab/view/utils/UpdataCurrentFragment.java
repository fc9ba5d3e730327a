/*
 * Receives a Bundle through update; implementers decide what it changes.
 */
package com.ixderel.ketang.app.view.tab.view.utils;

import android.os.Bundle;

public interface UpdataCurrentFragment {

    public void update(Bundle bundle);
}
