/*
 * Rewrites each response body into one JSON envelope with code, message and data fields before it
 * is parsed. A body that is not a JSON object is wrapped first, and the parsed body always becomes
 * data. The code and message come from the HTTP status and from any "error" object in a 200 body.
 * An error named not_login also clears the session, removes the push alias and opens the login
 * screen. Any exception while building the envelope makes the method return null instead of a
 * response.
 */
package com.ixderel.ketang.app.http;

import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixderel.ketang.app.App;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.login.ZTLoginActivity;
import com.ixderel.ketang.app.utils.ActivityManager;
import com.xuexiang.xhttp2.interceptor.BaseResponseInterceptor;
import com.yu.common.launche.LauncherHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：自定义响应拦截器，为解析时做准备
 */
public class CustomResponseInterceptor extends BaseResponseInterceptor {
    private static final int CUSTOM_CODE = -10001;

    @Override
    protected Response onAfterRequest(Response response, Interceptor.Chain chain, String result) {


        ResponseBody responseBody = response.body();
        try {
            // An empty body becomes an empty object, so data is {} rather than a parse failure.
            if (TextUtils.isEmpty(result)) {
                result = "{}";
            }
            // The original content type is kept for the rebuilt body.
            MediaType mediaType = responseBody.contentType();
            JSONObject resultJson = new JSONObject();

            // 非JSON对象的响应包装成JSON对象
            if (!isJson(result)) {
                JSONObject resultInJson = new JSONObject();
                // For example, [1,2] becomes {"list":[1,2]}, and plain text "ok" becomes
                // {"result":"ok"}.
                if (result.startsWith("[") && result.endsWith("]")) {
                    resultInJson.put("list", new JSONArray(result));
                } else {
                    resultInJson.put("result", result);
                }
                result = resultInJson.toString();
            }
            JSONObject jsonObject = new JSONObject(result);
            if (response.code() == 200) {

                String error = jsonObject.optString("error");
                // optString gives "" for a missing key, and a JSON null reads back as the text
                // "null", so both count as success.
                if (!jsonObject.has("error") || TextUtils.isEmpty(error) || error.equals("null")) {
                    resultJson.put("code", response.code());
                    resultJson.put("message", "请求成功");
                } else {
                    // The error value must itself be a JSON object string; otherwise this throws
                    // and the method returns null.
                    JSONObject errorJson = new JSONObject(error);

                    // Any error in a 200 body gets the fixed code -10001, so callers can tell it
                    // apart from HTTP status codes.
                    resultJson.put("code", CUSTOM_CODE);
                    if (errorJson.has("name") && !TextUtils.isEmpty(errorJson.getString("name"))) {
                        resultJson.put("name", errorJson.getString("name"));
                        // not_login closes every activity, blanks the token and unbinds the push
                        // alias (sequence 0) before starting the login screen in a new task, which
                        // is needed when starting from the application context.
                        if (errorJson.getString("name").equals("not_login")) {
                            //清空所有
                            ActivityManager.getInstance().exit();
                            //用户退出成功后，清空用户数据
                            UserProfile.getInstance().setAppToken("");
                            JPushInterface.deleteAlias(App.getInstance(), 0);
                            Intent intent = new Intent(App.getInstance(), ZTLoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            LauncherHelper.from(App.getInstance()).startActivity(intent);
                        }
                        // A missing "message" key throws here, which also ends in a null return.
                        resultJson.put("message", errorJson.getString("message"));

                    } else {
                        resultJson.put("message", "未知错误");
                    }
                }
            } else {
                // For any non-200 status, for example 500, the message becomes "未知错误,错误CODE=500"
                // and the body is still kept as data.
                resultJson.put("code", response.code());
                resultJson.put("message", "未知错误,错误CODE=" + response.code());
            }
            // Example: a 200 body [1,2] ends as
            // {"code":200,"message":"请求成功","data":{"list":[1,2]}}.
            resultJson.put("data", jsonObject);
            response = response.newBuilder()
                    .body(ResponseBody.create(mediaType, resultJson.toString()))
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return response;

    }


    /**
     * True only when the text parses to a JSON object; arrays, bare numbers or strings, and
     * unparseable text give false.
     */
    private boolean isJson(String value) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonElement element = jsonParser.parse(value);
            if (element == null) return false;
            return element.isJsonObject();
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Builds the lookup table on every call and maps HTTP status strings and server error names to
     * display text. A known key such as "404" returns its text, an unknown non-empty name is
     * returned unchanged, and an empty or null name returns "未知错误".
     */
    private String getErrorMessage(String name) {
        Map<String, String> errorMessages = new HashMap<>();

        // Default error messages
        errorMessages.put("defaultErrorMessage", "出错啦～！请稍后重试或联系管理员");
        errorMessages.put("400", "请求参数错误");
        errorMessages.put("401", "登录已失效");
        errorMessages.put("403", "服务器异常");
        errorMessages.put("404", "请求的资源不存在，可能已被删除或参数错误");
        errorMessages.put("409", "资源冲突，数据已存在");
        errorMessages.put("429", "请求超出上限");
        errorMessages.put("500", "服务器出现错误，请稍后重试或联系管理员");
        errorMessages.put("502", "无法连接服务器，请稍后重试或联系管理员");

        // Permission and not-found error messages
        errorMessages.put("badCredential", "帐号或密码错误");
        errorMessages.put("notCourseMember", "未加入课程，无权限评价");
        errorMessages.put("noPermissionToModifyComment", "无权限修改评价");
        errorMessages.put("noPermissionToQuitCourse", "无权限退出课程");
        errorMessages.put("noPermissionToJoinCourse", "无权限加入课程");
        errorMessages.put("noPermissionToSearchOrder", "无权限搜索订单");
        errorMessages.put("userNotFound", "用户不存在");
        errorMessages.put("courseCategoryNotFound", "课程分类不存在");
        errorMessages.put("courseNotFound", "课程不存在，可能已被删除或参数错误");
        errorMessages.put("threadNotFound", "问答不存在");
        errorMessages.put("quizNotFound", "题目不存在");
        errorMessages.put("testpaperNotFound", "试卷不存在");
        errorMessages.put("testpaperAnswerNotFound", "试卷应对不存在");
        errorMessages.put("testpaperReviewNotFound", "试卷批阅信息不存在");
        errorMessages.put("examAnswerNotFound", "考试应答不存在");
        errorMessages.put("homeworkAnswerNotFound", "作业应答不存在");
        errorMessages.put("orderNotFound", "订单不存在");
        errorMessages.put("orderRefundNotFound", "订单退款不存在");
        errorMessages.put("invalidOrderStatus", "订单状态错误");
        errorMessages.put("paymentConfigNotFound", "配置信息不存在");
        errorMessages.put("classroomNotFound", "训练营不存在，可能已被删除或参数错误");
        errorMessages.put("certCategoryNotFound", "认证分类不存在");
        errorMessages.put("certificateNotFound", "认证不存在");
        errorMessages.put("knowledgePointNotFound", "知识点不存在");

        // Duplicated error messages
        errorMessages.put("duplicatedCourseCategoryCode", "课程分类代码重复");
        errorMessages.put("duplicatedArticleCategoryCode", "资讯分类代码重复");
        errorMessages.put("duplicatedCertCategoryCode", "认证分类代码重复");
        errorMessages.put("duplicatedCertCode", "认证代码重复");
        errorMessages.put("duplicatedCourseComment", "课程评价重复");
        errorMessages.put("duplicatedPageCode", "页面代码重复");

        // Other error messages
        errorMessages.put("tooManyParticipants", "报名人数超过上限");
        errorMessages.put("internalServerError", "服务器内部错误");
        errorMessages.put("invalidDomainName", "访问的网校域名不存在");
        errorMessages.put("tenantStopped", "网校已停止服务");

        if (!TextUtils.isEmpty(name)) {
            // The "defaultErrorMessage" entry is only returned when that exact name is passed in.
            return errorMessages.containsKey(name) ? errorMessages.get(name) : name;
        } else {
            return "未知错误";
        }
    }

}
