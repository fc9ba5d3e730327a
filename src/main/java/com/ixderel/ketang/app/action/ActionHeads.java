/*
 * Holds the custom-scheme link heads that ActionEnums wraps and matches links against.
 */
package com.ixderel.ketang.app.action;

public class ActionHeads {
    //测试登录
    public static final String TEST_LOGIN = "ixderel://test_login";

    //课程详情
    public static final String GET_LESSON_DETAILS= "ixderel://get_lesson_details";

    //个人信息
    public static final String USER_INFO= "ixderel://user_info";

    //首页选中指定页
    public static final String HOME_TAB_SELECTED= "ixderel://home_tab_selected";
}
