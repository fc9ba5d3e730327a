/**
 * Stand-in for Tencent's X5 document reader (com.tencent.smtt, see QbSdk): only its callback type.
 */
package com.tencent.smtt.sdk;

public class TbsReaderView {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionId, Object obj, Object msg);
    }
}
