/*
 * Each constant wraps one head string from ActionHeads, and isMatch reports whether a link belongs
 * to that head.
 */
package com.ixderel.ketang.app.action;

import android.text.TextUtils;

/**
 * 动作链接
 */
public enum ActionEnums {
    TEST_LOGIN(ActionHeads.TEST_LOGIN),//测试登录

    GET_LESSON_DETAILS(ActionHeads.GET_LESSON_DETAILS),//课程详情

    USER_INFO(ActionHeads.USER_INFO),//个人信息

    HOME_TAB_SELECTED(ActionHeads.HOME_TAB_SELECTED);//首页选中指定页

    private String head;

    ActionEnums(String head) {
        this.head = head;
    }

    public boolean isMatch(String action) {
        //判断是否为空
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        if (head.equals(action)) { // == 动作头
            return true;
        } else {
            //head本身是完全合规的，不需要再判断下面的
            if (head.endsWith("/") || head.endsWith("?")) {
                // A head that already ends in "/" or "?" carries its own separator, so a plain
                // prefix check is enough.
                return action.startsWith(head);
            } else {
                // ixderel://head/xxxxx
                // ixderel://head?platform=hhjy&uid=78game&id=211
                return action.startsWith(head + "/") || action.startsWith(head + "?");
            }
        }
    }

}
