/*
 * Response shape for a message list. Each entry holds string fields plus an optional target id and
 * type.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.util.List;

public class ZTMessageBean extends ZTBaseBean {
    public List<DataBean> data;

    public static class DataBean {
        public String batchId;
        /**
         * Read as epoch seconds by ZTMessageAdapter, which throws on null or non-digits.
         */
        public String createdTime;
        public String id;
        /**
         * ZTMessageAdapter shows its unread marker only when this equals "0".
         */
        public String isRead;
        public String message;
        public String type;
        public String userId;
        public TargetBean target;

        public static class TargetBean {
            public String targetId;
            public String targetType;
        }
    }
}
