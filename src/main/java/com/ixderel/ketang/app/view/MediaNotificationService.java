/*
 * Keeps a foreground media notification with two custom layouts, a compact one and an expanded
 * one. Taps on play, previous, next, cancel and the notification body come back to this same
 * service as start intents that carry an "operation" code. onStartCommand re-attaches the click
 * targets, refreshes the play icon and text from the shared player state, then turns the tapped
 * operation into a NotifyMessageEvent on the default EventBus, so subscribers do the playback
 * work. The RemoteViews, channel and manager are static, so the public static update methods can
 * change the views from elsewhere. Those methods need onCreate to have run first.
 */
package com.ixderel.ketang.app.view;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.control.PlayStatus;
import com.ixderel.ketang.app.module.control.PlayerControlManager;
import com.ixderel.ketang.app.view.bean.CourseCatalogue;
import com.ixderel.ketang.app.view.bean.NotifyMessageEvent;

import org.greenrobot.eventbus.EventBus;

public class MediaNotificationService extends Service {
    private static final String TAG = "MediaNotificationService";
    private String mMusicTitle;
    private boolean isCancel;
    public static boolean isLeftSelect = false;
    public static boolean isRightSelect = true;
    private boolean mPlay;
    private Context mContext;
    /**
     * Static so callers can set it before starting the service; updateRemoteViewsLeftAndRight
     * copies it into textView_content of both layouts.
     */
    public static String mContent = "";
    private CourseCatalogue.LessonsBean mLastLessonsBean;
    private CourseCatalogue.LessonsBean mNextLessonsBean;

    /**
     * Operation codes carried in the "operation" extra. All but LAST_OTHER are forwarded as
     * NotifyMessageEvent codes; LAST_OTHER reaches the default branch and only re-posts the
     * notification.
     */
    public static final int LAST_MUSIC = 10000;
    public static final int NEXT_MUSIC = 10001;
    public static final int PLAY_MUSIC = 10002;
    public static final int CANCEL_NOTIFY = 10003;
    public static final int LAST_OTHER = 10004;
    /**
     * Created on the first createNotification call of this instance and reused after that, so
     * later starts update the same notification under id 100.
     */
    NotificationCompat.Builder mBuilder = null;
    static NotificationManager mNotificationManager;
    static NotificationChannel mNotificationChannel;
    private static RemoteViews mRemoteViews;
    private static RemoteViews mRemoteViewsDefault;

    /**
     * Service被创建
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        //实例化自定义的Notification视图
        if (null != mRemoteViews) {
            mRemoteViews.removeAllViews(R.layout.view_notify);
            mRemoteViews = null;
        }

        mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.view_notify);

        if (null != mRemoteViewsDefault) {
            mRemoteViewsDefault.removeAllViews(R.layout.view_notify_default_min);
            mRemoteViewsDefault = null;
        }
        mRemoteViewsDefault = new RemoteViews(mContext.getPackageName(), R.layout.view_notify_default_min);

        // Starts with the ic_notify_play icon; onStartCommand replaces it from the real play
        // status before the first post.
        setImgToPause();//设置按钮初始状态
    }


    /**
     * 每次通过startService()方法启动Service时都会被回调。
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The system passes a null intent when it restarts a sticky service; nothing is posted
            // in that case.
            if (null == intent) {
                return START_STICKY;
            }
            // Missing extras default to -1 and false, so an intent with no operation falls to the
            // default branch and just re-posts the notification.
            int opreatetype = intent.getIntExtra("operation", -1);
            int joinType = intent.getIntExtra("joinType", -1);
            boolean isFromNotification = intent.getBooleanExtra("isFromNotification", false);
            boolean isUpdate = intent.getBooleanExtra("isUpdate", false);


            // Must run before the view updates and startForeground, because it creates mBuilder on
            // first use and re-attaches every click target.
            createNotification();


            // Both branches apply the same icon rule: RESUME shows ic_notify_play, and any other
            // status shows ic_notify_onpause.
            if (joinType == 1) {
                updateRemoteViews();
            } else {
                updateRemoteViewsFragment();
            }

            updateRemoteViewsLeftAndRight();

            // A status refresh from the playing screen: the updated views are posted and the
            // operation, even if one is present, is not acted on.
            if (isUpdate) {//播放页的UI状态更新
                startForeground(100, mBuilder.build());
                return START_STICKY;
            }

            switch (opreatetype) {

                //点击播放
                case PLAY_MUSIC:

                    playMusic();
                    break;


                case LAST_MUSIC:
                    playBackMusic();
                    break;
                //点击下一首
                case NEXT_MUSIC:
                    playNextMusic();
                    break;
                // Returns before startForeground so the notification that was just removed is not
                // posted again.
                case CANCEL_NOTIFY:
                    hideNotification();

                    return START_STICKY;
                default:
                    break;
            }
            // Posting under the same id 100 replaces the shown notification with the updated
            // views.
            startForeground(100, mBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }


        return START_STICKY;
    }


    private void createNotification() {
        isCancel = false;

        // The channel is created only while the static reference is null. hideNotification clears
        // that reference, so the next start recreates the deleted channel. Below API 26 neither a
        // channel nor the manager is set up here.
        if ((mNotificationChannel == null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String CHANNEL_ONE_ID = "default";
            String CHANNEL_ONE_NAME = "default";

            mNotificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
        }

        if (mBuilder==null) {
            mBuilder = new NotificationCompat.Builder(mContext, "default").setSmallIcon(R.drawable.ic_app_logo)
                    .setContent(mRemoteViewsDefault)
                    .setCustomBigContentView(mRemoteViews)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .setOngoing(true);
        }

        Intent cancel = new Intent(this, MediaNotificationService.class);
        cancel.putExtra("operation", CANCEL_NOTIFY);
        cancel.putExtra("isFromNotification", true);
        // Each PendingIntent gets its own request code (4, 1, 2, 3, 5). The intents differ only in
        // their extras, so with FLAG_UPDATE_CURRENT a shared request code would make them one
        // PendingIntent holding the last extras.
        PendingIntent pendingIntentCancel = PendingIntent.getService(mContext, 4, cancel, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntentCancel);
        mRemoteViews.setOnClickPendingIntent(R.id.cancel_notify_btn, pendingIntentCancel);
        mRemoteViewsDefault.setOnClickPendingIntent(R.id.cancel_notify_btn, pendingIntentCancel);

        Intent next = new Intent(this, MediaNotificationService.class);
        next.putExtra("operation", NEXT_MUSIC);
        next.putExtra("isFromNotification", true);
        next.putExtra("isPlay", true);
        PendingIntent pendingNextIntent = PendingIntent.getService(mContext, 1, next, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingNextIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.image_right, pendingNextIntent);
        mRemoteViewsDefault.setOnClickPendingIntent(R.id.image_right, pendingNextIntent);


        Intent play = new Intent(this, MediaNotificationService.class);
        play.putExtra("operation", PLAY_MUSIC);
        play.putExtra("isFromNotification", true);
        PendingIntent playIntent = PendingIntent.getService(mContext, 2, play, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(playIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.image_play, playIntent);
        mRemoteViewsDefault.setOnClickPendingIntent(R.id.image_play, playIntent);


        Intent back = new Intent(this, MediaNotificationService.class);
        back.putExtra("operation", LAST_MUSIC);
        back.putExtra("isFromNotification", true);
        back.putExtra("isPlay", true);
        PendingIntent backIntent = PendingIntent.getService(mContext, 3, back, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(backIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.image_left, backIntent);
        mRemoteViewsDefault.setOnClickPendingIntent(R.id.image_left, backIntent);


        Intent other = new Intent(this, MediaNotificationService.class);
        other.putExtra("operation", LAST_OTHER);
        other.putExtra("isFromNotification", true);
        other.putExtra("isPlay", true);
        PendingIntent otherIntent = PendingIntent.getService(mContext, 5, other, PendingIntent.FLAG_UPDATE_CURRENT);
        // Each setContentIntent call above replaced the one before, so this last one decides the
        // body tap: it sends LAST_OTHER.
        mBuilder.setContentIntent(otherIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.ll_customNotification, otherIntent);
        mRemoteViewsDefault.setOnClickPendingIntent(R.id.ll_customNotification, otherIntent);

    }


    /**
     * From API 26 the service leaves the foreground, then the channel is deleted, which removes its
     * notifications. Below that, stopForeground(true) removes it. Either way, subscribers receive
     * CANCEL_NOTIFY.
     */
    public void hideNotification() {
        // Set back to false by the next createNotification call.
        isCancel = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager!=null) {
                stopForeground(true);
                mNotificationManager.deleteNotificationChannel("default");
                // Clearing the reference makes createNotification build the channel again on the
                // next start.
                mNotificationChannel=null;
            }
        } else {
            stopForeground(true);
        }
        NotifyMessageEvent messageEvent = new NotifyMessageEvent(CANCEL_NOTIFY);
        EventBus.getDefault().post(messageEvent);
    }


    /**
     * Previous, next and play only post the tap code; the player work is done by whichever
     * EventBus subscribers handle NotifyMessageEvent.
     */
    private void playNextMusic() {
        NotifyMessageEvent messageEvent = new NotifyMessageEvent(NEXT_MUSIC);
        EventBus.getDefault().post(messageEvent);
    }

    private void playBackMusic() {
        NotifyMessageEvent messageEvent = new NotifyMessageEvent(LAST_MUSIC);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * 播放或暂停音乐
     */
    private void playMusic() {
        NotifyMessageEvent messageEvent = new NotifyMessageEvent(PLAY_MUSIC);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * 设置播放状态为暂停
     */
    private void setImgToPause() {
        mRemoteViews.setImageViewResource(R.id.image_play, R.drawable.ic_notify_play);
        mRemoteViewsDefault.setImageViewResource(R.id.image_play, R.drawable.ic_notify_play);
    }


    //fragment更新ui专用
    public static void updateRemoteViewsFragment() {

        if (PlayerControlManager.getManager().getPlayerControlParams().playStatus == PlayStatus.RESUME) {
            mRemoteViews.setImageViewResource(R.id.image_play, R.drawable.ic_notify_play);
            mRemoteViewsDefault.setImageViewResource(R.id.image_play, R.drawable.ic_notify_play);

        } else {
            mRemoteViews.setImageViewResource(R.id.image_play, R.drawable.ic_notify_onpause);
            mRemoteViewsDefault.setImageViewResource(R.id.image_play, R.drawable.ic_notify_onpause);
        }
    }

    /**
     * Applies the same rule as updateRemoteViewsFragment; onStartCommand picks this one when
     * joinType is 1.
     */
    public static void updateRemoteViews() {

        if (PlayerControlManager.getManager().getPlayerControlParams().playStatus == PlayStatus.RESUME) {
            mRemoteViews.setImageViewResource(R.id.image_play, R.drawable.ic_notify_play);
            mRemoteViewsDefault.setImageViewResource(R.id.image_play, R.drawable.ic_notify_play);

        } else {
            mRemoteViews.setImageViewResource(R.id.image_play, R.drawable.ic_notify_onpause);
            mRemoteViewsDefault.setImageViewResource(R.id.image_play, R.drawable.ic_notify_onpause);
        }
    }

    /**
     * Unlike the icon updates, this works before the service is created, because both views are
     * null-checked.
     */
    public static void updateRemoteViewsLeftAndRight() {


        if (mRemoteViews != null) {
            mRemoteViews.setTextViewText(R.id.textView_content, mContent);

        }

        if (mRemoteViewsDefault != null) {
            mRemoteViewsDefault.setTextViewText(R.id.textView_content, mContent);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
