/*
 * Detects a lost login from the response body and HTTP status, then turns it into an error
 * response while sending the user back to login. isResponseExpired builds an ExpiredInfo from the
 * body's "code" field and marks it with type 401 only when the HTTP status is also 401.
 * responseExpired acts only on that type.
 */
package com.ixderel.ketang.app.http;

import android.text.TextUtils;

import com.ixderel.ketang.app.utils.ActivityManager;
import com.xuexiang.xhttp2.interceptor.BaseExpiredInterceptor;
import com.xuexiang.xhttp2.model.ExpiredInfo;
import com.xuexiang.xhttp2.utils.HttpUtils;
import com.xuexiang.xhttp2.utils.JSONUtils;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 描述：自定义无效登录拦截器
 */
public class CustomExpiredInterceptor extends BaseExpiredInterceptor {
    private static final int TOKEN_EXCEPTION_CODE = 401;

    @Override
    protected ExpiredInfo isResponseExpired(Response response, String bodyString) {
        String code = JSONUtils.getString(bodyString, "code", "");
        if (!TextUtils.isEmpty(code)) {
            // The body's "code" must be an integer string; a value such as "ok" makes
            // Integer.parseInt throw NumberFormatException.
            ExpiredInfo expiredInfo = new ExpiredInfo(Integer.parseInt(code));

            //响应的HTTP状态码也能判断是否丢失登录状态
            if (response.code() == TOKEN_EXCEPTION_CODE) {
                expiredInfo.setExpiredType(TOKEN_EXCEPTION_CODE);
            }

            return expiredInfo;
        }

        // A body with no "code" field, or an empty one, yields no ExpiredInfo.
        return null;
    }

    /**
     * 登录失效的异常处理
     *
     * @param response    请求响应体
     * @param chain       请求链
     * @param expiredInfo 失效信息
     * @return 处理结果
     */
    @Override
    protected Response responseExpired(Response response, Interceptor.Chain chain, ExpiredInfo expiredInfo) {
        Response responseTemp = null;
        switch (expiredInfo.getExpiredType()) {
            case TOKEN_EXCEPTION_CODE:
                // Builds the replacement response from the body's own code and the stored body
                // text, before the re-login is triggered.
                responseTemp = HttpUtils.getErrorResponse(response, expiredInfo.getCode(), expiredInfo.getBodyString());

                //退出原有账户，重新登录
                ActivityManager.getInstance().reLogin();

                break;
            default:

                break;
        }

        // Stays null for every expired type other than 401.
        return responseTemp;
    }

}
