/** Stand-in for Aliyun OSS ClientException (not served): the request could not be sent or read (I/O, bad input). */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
