/*
 * Screen that only sets its layout. loadData is empty, so it loads no data and wires no handlers.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;

public class ZTDownloadDeleteChooseActivity extends BaseActivity {
    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_download_delete_choose_zt);
    }

    @Override
    protected void loadData() {
    }
}
