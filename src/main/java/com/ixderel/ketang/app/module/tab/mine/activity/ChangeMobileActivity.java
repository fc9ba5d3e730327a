/*
 * Lets the user type a new phone number while showing the current one, which arrives through
 * start. A TextWatcher keeps the next button enabled only while the trimmed input is exactly 11
 * characters long. Clicking next hands the new number and the old one to ChangeMobilePresenter.
 */
package com.ixderel.ketang.app.module.tab.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseBarActivity;
import com.ixderel.ketang.app.module.tab.mine.presenter.ChangeMobilePresenter;
import com.ixderel.ketang.app.module.tab.mine.presenter.ChangeMobileViewer;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

public class ChangeMobileActivity extends BaseBarActivity implements ChangeMobileViewer {
    @PresenterLifeCycle
    private ChangeMobilePresenter mPresenter = new ChangeMobilePresenter(this);

    /**
     * This key is shared by start and loadData, so an intent built through start is what carries
     * the current number into this screen.
     */
    private static final String MOBILE_EXTRA = "mobile_extra";

    public static Intent start(Context context, String mobile) {
        Intent intent = new Intent(context, ChangeMobileActivity.class);
        intent.putExtra(MOBILE_EXTRA, mobile);
        return intent;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.modify_mobile_activity_layout);
    }

    @Override
    protected void loadData() {
        StatusBarFontColorUtil.StatusBarLightMode(getActivity());

        bindView(R.id.cancel, view -> {
            finish();
        });
        // If the activity was opened without start, this is null and gets passed on as the old
        // number.
        String mobile = getIntent().getStringExtra(MOBILE_EXTRA);
        bindText(R.id.mobile,mobile);
        EditText phoneNumber = bindView(R.id.phone_number);
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts characters, not digits: any input whose trimmed length is 11, such as 11
                // characters followed by a trailing space, enables next, and 10 or 12 disables it.
                boolean enable = !TextUtils.isEmpty(editable.toString().trim()) && editable.toString().trim().length() == 11;
                bindEnable(R.id.next,enable);
            }
        });

        bindView(R.id.next,view -> {
            // The new number comes first and the number from the intent second.
            mPresenter.modifyMobile(phoneNumber.getText().toString().trim(),mobile);
        });
    }


    @Override
    protected int getActionBarLayoutId() {
        return R.layout.modify_mobile_tutle_bar_layout;
    }
}
