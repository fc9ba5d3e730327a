/** Stand-in for XHttp2's ApiResult (com.xuexiang.xhttp2, not served): the {"code","message","data"} envelope. */
package com.xuexiang.xhttp2.model;

import com.google.gson.annotations.SerializedName;

public class ApiResult<T> {
    private int code;
    @SerializedName(value = "message", alternate = {"msg"})
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Success means code 200 here; XHttp2's own ApiResult treats code 0 as success.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
