/*
 * Wires the message tab to the NIM SDK. Once a logged-in account exists, registerObserver
 * subscribes to the sync-complete event, to changes in the system-message unread count and to
 * incoming custom notifications, then sets the chatting account that decides how message
 * notifications appear. The two SDK observers are kept in fields so that willDestroy can pass the
 * same instances back with register set to false. registerObserver therefore has to run before
 * willDestroy for the subscribe and unsubscribe calls to pair up.
 */
package com.ixderel.ketang.app.module.tab.message.presenter;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.yu.common.framework.BaseViewPresenter;

public class MessagePagePresenter extends BaseViewPresenter<MessagePageViewer> {
    public MessagePagePresenter(MessagePageViewer viewer) {
        super(viewer);
    }

    public void registerObserver() {
        // When the UI kit reports no account, nothing is subscribed and the chatting account is
        // left as it was; willDestroy still makes its unregister calls either way.
        if (TextUtils.isEmpty(NimUIKit.getAccount())) {
            return;
        }

        // The sync-complete subscription goes through the UI kit's singleton rather than through a
        // field, so willDestroy does not undo it.
        observerSyncDataComplete();

        registerSystemMessageObservers(true);
        registerCustomMessageObservers(true);

        enableMsgNotification();
    }

    private void observerSyncDataComplete() {
        LoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(new Observer<Void>() {
            @Override
            public void onEvent(Void v) {
            }
        });
    }

    /**
     * 注册监听自定义通知的到来
     */
    private void registerCustomMessageObservers(boolean register) {
        // True subscribes and false unsubscribes; both directions must pass this same field
        // instance.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
    }


    /**
     * 注册监听系统消息未读数变化
     */
    private void registerSystemMessageObservers(boolean register) {
        // The same register flag convention applies here, paired with the field observer below.
        NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(sysMsgUnreadCountChangedObserver, register);
    }

    private Observer<Integer> sysMsgUnreadCountChangedObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer unreadCount) {

        }
    };

    /**
     * Only logs each custom notification; the config part is guarded because getConfig() can be
     * null, in which case nothing is printed after "unread=".
     */
    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            LogUtil.i("demo", "receive custom notification: " + notification.getContent()
                    + " from :" + notification.getSessionId() + "/" + notification.getSessionType() + "unread="
                    + (notification.getConfig() == null ? "" :
                    ("" + notification.getConfig().enableUnreadCount + " push=" + notification.getConfig().enablePush
                            + " nick=" + notification.getConfig().enablePushNick)));
        }
    };

    /**
     * 请求系统消息未读数
     */
    private void requestSystemMessageUnreadCount() {
        NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountBlock();
    }

    /**
     * The two setChattingAccount calls run back to back, so the later one, with "all", is the
     * setting in force when this method returns.
     */
    private void enableMsgNotification() {
        /**
         * 设置为和任何人都不会产生聊天，所有的消息都会来一条通知
         */
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);

        /**
         * 设置为和所有人都产生聊天，所有的消息都不会来通知
         */
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }

    @Override
    public void willDestroy() {
        super.willDestroy();
        // Undoes the two field-based registrations from registerObserver, after the base class
        // teardown.
        registerSystemMessageObservers(false);
        registerCustomMessageObservers(false);
    }
}
