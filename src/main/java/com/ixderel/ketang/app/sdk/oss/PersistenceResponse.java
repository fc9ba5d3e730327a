/*
 * Result of one upload: a success flag, the local path given and the remote URL, which is null on
 * failure. toString prints all three for logging.
 */
package com.ixderel.ketang.app.sdk.oss;

import java.io.Serializable;

public class PersistenceResponse implements Serializable {
    public boolean success;
    public String fileAbsPath;
    public String cloudUrl;

    @Override
    public String toString() {
        return "PersistenceResponse{" +
                "success=" + success +
                ", fileAbsPath='" + fileAbsPath + '\'' +
                ", cloudUrl='" + cloudUrl + '\'' +
                '}';
    }
}
