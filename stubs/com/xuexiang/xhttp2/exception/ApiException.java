/** Stand-in for XHttp2's ApiException (com.xuexiang.xhttp2, not served): a failed request with a code and a message. */
package com.xuexiang.xhttp2.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ApiException extends Exception {

    public static final class ERROR {
        public static final int UNKNOWN = 5000;
        public static final int PARSE_ERROR = 5001;
        public static final int NETWORK_ERROR = 5002;
        public static final int TIMEOUT_ERROR = 5003;
        public static final int INVALID_URL = 5004;
    }

    private final int mCode;
    private final String mDisplayMessage;

    public ApiException(String message, int code) {
        this(message, code, message);
    }

    public ApiException(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        mCode = code;
        mDisplayMessage = getMessage();
    }

    private ApiException(String message, int code, String displayMessage) {
        super(message);
        mCode = code;
        mDisplayMessage = displayMessage;
    }

    private ApiException(Throwable cause, int code, String displayMessage) {
        super(cause.getMessage() != null ? cause.getMessage() : displayMessage, cause);
        mCode = code;
        mDisplayMessage = displayMessage;
    }

    public int getCode() {
        return mCode;
    }

    /** Text meant for the user. */
    public String getDisplayMessage() {
        return mDisplayMessage != null ? mDisplayMessage : "未知错误";
    }

    public static ApiException handle(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            return new ApiException(e, code, "网络错误,错误CODE=" + code);
        }
        if (e instanceof SocketTimeoutException) {
            return new ApiException(e, ERROR.TIMEOUT_ERROR, "连接超时");
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ApiException(e, ERROR.NETWORK_ERROR, "网络连接失败");
        }
        if (e instanceof IOException) {
            return new ApiException(e, ERROR.NETWORK_ERROR, "网络错误");
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new ApiException(e, ERROR.PARSE_ERROR, "解析错误");
        }
        return new ApiException(e, ERROR.UNKNOWN, "未知错误");
    }
}
