/*
 * A viewer contract that exposes the three login redirect values LoginRedirectHelper reads.
 */
package com.yu.common.login;

import android.os.Bundle;

import com.yu.common.mvp.Viewer;

public interface LoginRedirectInterface extends Viewer {

    Bundle getLoginExtraBundle();

    String getRedirectOtherAction();

    String getRedirectActivityClassName();
}
