/** Stand-in for the Aliyun player SDK (com.aliyun.player, not served): an error report with its message. */
package com.aliyun.player.bean;

public class ErrorInfo {
    private String msg;

    public ErrorInfo() {
    }

    public ErrorInfo(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
