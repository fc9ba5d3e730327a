/*
 * Queues and runs lesson downloads one at a time, keeping their records in two SharedPreferences
 * files: lesson records as JSON under keys like lesson-42, and course details under the raw course
 * id. downloadAction stores a record and fetches the course details if they are not cached.
 * downloadVideoByManager then starts either a segmented stream download for video lessons or a
 * single-file OkGo download for any other type, into a folder named after the lesson key. Progress
 * and state are written back to the stored record as callbacks arrive, and UpdateMessage events
 * are posted on the default EventBus. On success the record is marked complete and downloadNext
 * starts the first record not yet complete; on failure the record is reset to NONE and nothing new
 * starts.
 */
package com.ixderel.ketang.app.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.hdl.m3u8.M3U8DownloadTask;
import com.hdl.m3u8.bean.OnDownloadListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.bean.ZTCourseDetailBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyDownloadBean;
import com.xuexiang.xhttp2.XHttp;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DownloadManager {
    /**
     * Preference file holding one JSON-serialized ZTCourseStudyDownloadBean per lesson, keyed by
     * getDownloadKey.
     */
    public static final String DOWNLOAD_STATE = "download_state";
    /**
     * Preference file holding each downloaded lesson's course details as JSON, keyed by the raw
     * course id.
     */
    public static final String DOWNLOAD_COURSE = "download_course";
    /**
     * Stored download states. NONE is also what getDownloadVideosState returns for a lesson with
     * no record, and what a failed download is reset to.
     */
    public static final int NONE = 0;
    public static final int PREPARE_DOWNLOAD = 1;

    /**
     * DOWNLOAD_ING is never stored by this class; getDownloadVideosState returns it only while the
     * current task carries the lesson's key.
     */
    public static final int DOWNLOAD_ING = 2;
    /**
     * Reaching COMPLATE through setDownloadState also forces the stored progress to 100.
     */
    public static final int COMPLATE = 3;
    /**
     * Event posted on the default EventBus: UPDATE carries a throttled percentage from 0 to 100,
     * and END is posted with 100 once per successful download. As a non-static inner class, each
     * instance holds a reference to the manager that created it.
     */
    public class UpdateMessage {
        public static final int UPDATE = 1;
        public static final int END = 2;
        public int type;
        private String taskId;
        public int progress;

        public UpdateMessage(int type, String taskId, int progress) {
            this.type = type;
            this.taskId = taskId;
            this.progress = progress;
        }

    }

    /**
     * Process-wide instance; the Context passed on the first getDownloadManager call is kept for
     * its lifetime and later contexts are ignored.
     */
    private static DownloadManager mDownloadManager;

    private Context mContext;
    /**
     * Time of the last UPDATE event, shared by both download paths, so at most one progress event
     * goes out per 500 ms whichever path runs.
     */
    private long preUpdateDownloadTime = 0l;
    /**
     * Bean of the download most recently started by downloadVideoByManager; it is set just before
     * mM3U8DownloadTask, so it is non-null whenever that task is.
     */
    private ZTCourseStudyDownloadBean mDownloadBean;

    /**
     * Public, so instances can be built apart from the shared one; such instances keep their own
     * current-task fields but read and write the same preference files.
     */
    public DownloadManager(Context mContext) {
        this.mContext = mContext;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (mDownloadManager == null) {
            mDownloadManager = new DownloadManager(context);
        }
        return mDownloadManager;
    }

    /**
     * Uses the app's external Movies folder when it exists, else internal storage. The choice is
     * made on every call, so a folder written under one root is only found while that root is
     * still the one chosen.
     */
    private File getDownloadRootDir() {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir != null && dir.exists()) {
            return dir;
        }
        return mContext.getFilesDir();
    }

    /**
     * 当前下载任务
     */
    private M3U8DownloadTask mM3U8DownloadTask;

    /**
     * After this, the next downloadVideoByManager call finds no current task and starts straight
     * away.
     */
    public void stopDownloadTask() {
        if (mM3U8DownloadTask != null) {
            mM3U8DownloadTask.stop();
            mM3U8DownloadTask = null;
        }
        // Cancelling all OkGo requests also stops single-file downloads, whose segment task is
        // never started and is only cleared above. Stored records keep their current state.
        OkGo.getInstance().cancelAll();
        Log.d("VideoHandleProvider","stop");
    }

    /**
     * True only when the current task's id equals taskId; tasks here are built with the lesson
     * key, so callers pass the key, not the raw id.
     */
    private boolean hasDownloadTask(String taskId) {
        return mM3U8DownloadTask != null && taskId != null ? taskId.equals(mM3U8DownloadTask.getTaskId()) : false;
    }

    /**
     * 获取视频下载状态
     *
     * @param id
     * @return
     */
    public int getDownloadVideosState(String id) {
        Map<String, String> stateMaps = getLocalDownloadStateMap();
        File file = null;
        String mKey = getDownloadKey(id);
        // A lesson with no stored record reads as NONE even if files remain on disk.
        if (!stateMaps.containsKey(mKey)) {
            return NONE;
        }
        // The in-memory task takes priority over the stored state, which stays PREPARE_DOWNLOAD
        // during a run.
        if (hasDownloadTask(mKey)) {
            return DOWNLOAD_ING;
        }
        // Audio lessons are checked by the file named after the key, and every other type by
        // local.m3u8. If the record or its lesson bean is missing, file stays null and the result
        // is PREPARE_DOWNLOAD.
        ZTCourseStudyDownloadBean downloadData = JSON.parseObject(stateMaps.get(mKey),
                ZTCourseStudyDownloadBean.class);
        if (downloadData != null && downloadData.getZtCourseStudyBean() != null) {
            if ("audio".equals(downloadData.getZtCourseStudyBean().getType())) {
                file = getDownloadAudioFile(mKey);
            } else {
                file = getDownloadFile(mKey);
            }
        }
        // COMPLATE needs both the stored state and the file on disk. A completed record whose file
        // was deleted and a record reset to NONE after an error both report PREPARE_DOWNLOAD.
        if (file != null && downloadData.getDownloadState() == COMPLATE
                && file.exists()) {
            return COMPLATE;
        } else {
            return PREPARE_DOWNLOAD;
        }

    }

    /**
     * Read-modify-write of the stored record. If parsing yields no record, nothing is written, so
     * this method never creates a record. commit writes synchronously on the calling thread.
     */
    public void setDownloadState(String id, int state) {

        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_STATE,
                Context.MODE_PRIVATE);
        String mKey = getDownloadKey(id);
        ZTCourseStudyDownloadBean downloadData = JSON.parseObject(spf.getString(mKey, ""),
                ZTCourseStudyDownloadBean.class);
        if (downloadData == null) {
            return;
        }
        downloadData.setDownloadState(state);
        if (state == COMPLATE) {
            downloadData.setDownloadProgress(100);
        }
        spf.edit().putString(mKey, JSON.toJSONString(downloadData)).commit();
        Log.d("VideoHandleProvider", String.format("setDownloadState %s %d", id, state));
    }

    /**
     * Removes only the record; the lesson's folder and files stay on disk.
     */
    public void removeDownloadState(String id) {
        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_STATE,
                Context.MODE_PRIVATE);
        spf.edit().remove(getDownloadKey(id)).commit();
    }

    /**
     * 获取已经下载好的文件位置
     *
     * @param mKey
     * @return
     */
    protected File getDownloadFile(String mKey) {
        // Example: key lesson-42 gives <root>/lesson-42/local.m3u8.
        String mDownloadPath = getDownloadDir(mKey);
        // local文件为下载完成后的文件
        mDownloadPath = String.format("%s/local.m3u8", mDownloadPath);
        return new File(mDownloadPath);
    }

    /**
     * Example: key lesson-42 gives <root>/lesson-42/lesson-42, the name downloadFile saves under.
     */
    protected File getDownloadAudioFile(String mKey) {
        String mDownloadPath = getDownloadDir(mKey);
        // 音频文件以下载key命名
        mDownloadPath = String.format("%s/%s", mDownloadPath, mKey);
        return new File(mDownloadPath);
    }

    /**
     * Without a context every lesson reads as NONE. The unchecked cast holds because this class
     * only writes String values into this file.
     */
    private Map<String, String> getLocalDownloadStateMap() {
        if (mContext == null) {
            return new HashMap<String, String>();
        }
        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_STATE,
                Context.MODE_PRIVATE);
        return (Map<String, String>) spf.getAll();
    }

    /**
     * Uses the fixed notification id 1, so each started download replaces the previous
     * notification instead of adding another.
     */
    private void showNofitication(String title, String content) {

        // 1.获取通知管理者......
        NotificationManager nm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(mContext);

        // 2. 给通知设置属性
        nb.setContentTitle(title)
                .setLargeIcon(
                        BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis())
                .setContentText(content);

        // 3. 把 nb 转换成 真正的 Notification 的对象并发通知
        nm.notify(1, nb.build());
    }

    /**
     * The lesson key doubles as the folder name, giving each lesson its own folder under the root.
     */
    private String getDownloadDir(String mKey) {
        return String.format("%s/%s", getDownloadRootDir(), mKey);
    }

    /**
     * Entry point for new downloads and for downloadNext. The bean is stored first, so if another
     * download is running it stays queued as a non-complete record for downloadNext to pick up
     * later. getZtCourseStudyBean() must be non-null.
     */
    public synchronized void downloadAction(ZTCourseStudyDownloadBean downloadBean) {
        Log.d("VideoHandleProvider", "add");
        // Writes the bean as given, overwriting any state and progress already stored for this
        // lesson.
        setDownloadTaskData(downloadBean, 0);
        final String courseId = downloadBean.getZtCourseStudyBean().getCourseId();
        ZTCourseDetailBean.DataBean courseData = getDownloadCourseData(courseId);
        // Course details are fetched only when not cached; the cached copy is what lets
        // getDownloadTaskList list this course's lessons.
        if (courseData == null) {
            saveDownloadCourse(courseId).subscribe(new Observer<ZTCourseDetailBean>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ZTCourseDetailBean ztCourseDetailBean) {
                    // On an empty response, or on an error below, no download starts. The record
                    // saved above stays as a non-complete record.
                    if (ztCourseDetailBean == null || ztCourseDetailBean.getData() == null) {
                        return;
                    }
                    setDownloadCourseData(courseId,
                            JSON.toJSONString(ztCourseDetailBean.getData()));
                    downloadVideoByManager(downloadBean);
                    Log.d("VideoHandleProvider", "start download");
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
            Log.d("VideoHandleProvider", "start download course");
        } else {
            downloadVideoByManager(downloadBean);
        }
    }

    /**
     * Example: id 42 gives lesson-42. The same string serves as the preference key, folder name,
     * task id and audio file name.
     */
    protected String getDownloadKey(String id) {
        return String.format("lesson-%s", id);
    }

    /**
     * Single-file path used for every non-video type. The segment task built by the caller is
     * never started here; it only marks a download as current for the guard in
     * downloadVideoByManager and is cleared on success or error.
     */
    private void downloadFile(String downloadFilePath,
            String downloadFileName, final ZTCourseStudyBean.DataBean currentData) {
        OkGo.getInstance();

        OkGo.get(currentData.getMediaUri()).execute(new FileCallback(downloadFilePath,
                downloadFileName) {

            @Override
            public void onSuccess(File file, Call call, Response response) {
                // file 即为文件数据，文件保存在指定目录

                Log.d("M3U8DownloadTask", "download file success");
                setDownloadState(currentData.getId(), COMPLATE);
                EventBus.getDefault().post(new UpdateMessage(UpdateMessage.END, currentData.getId(), 100));
                // Clearing the task lets the next downloadVideoByManager call pass its guard,
                // which downloadNext relies on straight after.
                if (mM3U8DownloadTask != null) {
                    mM3U8DownloadTask.stop();
                    mM3U8DownloadTask = null;
                }

                downloadNext();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                e.printStackTrace();
                // A failure resets the record to NONE and does not call downloadNext, so the queue
                // stops until downloadAction is called again.
                setDownloadState(currentData.getId(), NONE);
                if (mM3U8DownloadTask != null) {
                    mM3U8DownloadTask.stop();
                    mM3U8DownloadTask = null;
                }
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize,
                    float progress, long networkSpeed) {
                super.downloadProgress(currentSize, totalSize, progress,
                        networkSpeed);

                // Multiplying turns the fraction into a percentage; for example, 0.426 becomes 42
                // after the int cast. The record is written on every callback, while the event
                // below is throttled.
                updateDownloadTaskProgress(currentData.getCourseId(), currentData.getId(),
                        (int) (progress * 100));
                // An event goes out only if more than 500 ms have passed since the last one. For
                // example, callbacks at 0, 300 and 600 ms produce events at 0 and 600 only.
                if (System.currentTimeMillis() - preUpdateDownloadTime > 500) {
                    preUpdateDownloadTime = System.currentTimeMillis();
                    EventBus.getDefault().post(new UpdateMessage(UpdateMessage.UPDATE, currentData.getId(), (int) (progress * 100)));
                }
                Log.e("download file 进度", "" + currentSize + "..." + totalSize + "..."
                        + progress);
            }
        });

    }

    /**
     * Starts the download for downloadBean unless another one is active.
     */
    private void downloadVideoByManager(ZTCourseStudyDownloadBean downloadBean) {

        // A task that is queued, running or belongs to a non-video download counts as busy, and
        // the call returns, leaving the request to downloadNext. An idle video task is stopped and
        // replaced.
        if (mM3U8DownloadTask != null) {
            if (mM3U8DownloadTask.hasTask() || mM3U8DownloadTask.isRunning()
                    || !"video".equals(mDownloadBean.getZtCourseStudyBean().getType())) {
                Log.d("VideoHandleProvider","task has runing");
                return;
            } else {
                Log.d("VideoHandleProvider","stop task");
                mM3U8DownloadTask.stop();
            }
        }
        Log.d("VideoHandleProvider","start");
        // The guard above reads this field to tell a running audio download, whose segment task
        // is never started, from a finished one. It is only reassigned when a new download starts here.
        this.mDownloadBean = downloadBean;
        final ZTCourseStudyBean.DataBean currentData = downloadBean.getZtCourseStudyBean();
        String mKey = getDownloadKey(currentData.getId());
        String mDownloadPath = getDownloadDir(mKey);
        showNofitication("下载通知", String.format("开始下载%s", currentData.getTitle()));
        // 1.获取M3U8DownloadTask
        mM3U8DownloadTask = new M3U8DownloadTask(mKey);
        // 2.设置文件保存路径
        mM3U8DownloadTask.setSaveFilePath(mDownloadPath);
        Log.e("M3U8DownloadTask", mDownloadPath);
        // Marks the record as started before any callback can report progress; progress writes
        // keep this state until success or failure.
        setDownloadState(currentData.getId(), PREPARE_DOWNLOAD);
        // 3.下载
        if (!"video".equals(currentData.getType())) {
            downloadFile(mDownloadPath, mKey, currentData);

        } else {

            mM3U8DownloadTask.download(currentData.getMediaUri(),
                    new OnDownloadListener() {

                        @Override
                        public void onDownloading(long itemFileSize, int totalTs,
                                int curTs) {
                            // Example: curTs 3 of totalTs 12 gives 25. If totalTs is 0, the float
                            // division gives Infinity (clamped to 100), or NaN when curTs is also
                            // 0, which the int cast turns into 0.
                            float progress = ((float) curTs / totalTs) * 100;
                            progress = progress > 100 ? 100 : progress;
                            updateDownloadTaskProgress(currentData.getCourseId(),
                                    currentData.getId(),
                                    (int) progress);
                            if (System.currentTimeMillis() - preUpdateDownloadTime > 500) {
                                preUpdateDownloadTime = System.currentTimeMillis();
                                EventBus.getDefault().post(new UpdateMessage(UpdateMessage.UPDATE, currentData.getId(), (int) progress));
                            }
                            Log.e("M3U8DownloadTask", "下载中....." + "itemFileSize=" + String
                                    .format("%d totalTs:%d curTs:%d", itemFileSize, totalTs,
                                            curTs));
                        }

                        @Override
                        public void onSuccess() {
                            // Same completion order as the single-file path: persist COMPLATE,
                            // post END, clear the task so the guard passes, then start the next
                            // pending record.
                            setDownloadState(currentData.getId(), COMPLATE);
                            EventBus.getDefault().post(new UpdateMessage(UpdateMessage.END, currentData.getId(), 100));
                            if (mM3U8DownloadTask != null) {
                                mM3U8DownloadTask.stop();
                                mM3U8DownloadTask = null;
                            }
                            Log.e("M3U8DownloadTask", "下载成功");
                            downloadNext();
                        }

                        @Override
                        public void onProgress(long itemFileSize) {
                            Log.e("M3U8DownloadTask", "下载 " + itemFileSize);
                        }

                        @Override
                        public void onStart() {
                            Log.e("M3U8DownloadTask", "开始下载了");

                        }

                        @Override
                        public void onError(Throwable errorMsg) {
                            errorMsg.printStackTrace();
                            // Reset to NONE without calling downloadNext. Because the record still
                            // exists, getDownloadVideosState then reports PREPARE_DOWNLOAD for
                            // this lesson.
                            setDownloadState(currentData.getId(), NONE);
                            if (mM3U8DownloadTask != null) {
                                mM3U8DownloadTask.stop();
                                mM3U8DownloadTask = null;
                            }
                        }

                    });

        }
    }

    /**
     * Stores the course JSON under the raw course id, replacing any earlier copy.
     */
    private void setDownloadCourseData(String courseId, String data) {
        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_COURSE,
                Context.MODE_PRIVATE);
        spf.edit().putString(courseId, data).commit();
    }

    /**
     * Serializes the whole bean under its lesson key; the bean's own state and progress are what
     * get stored.
     */
    private void setDownloadTaskData(ZTCourseStudyDownloadBean downloadData, int downloadState) {
        ZTCourseStudyBean.DataBean lessonData = downloadData.getZtCourseStudyBean();
        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_STATE,
                Context.MODE_PRIVATE);
        String mKey = getDownloadKey(lessonData.getId());
        spf.edit().putString(mKey, JSON.toJSONString(downloadData)).commit();
    }

    private void updateDownloadTaskProgress(String courseId, String taskId, int progress) {
        // With no stored record for taskId (removed while it downloads) nothing is written.
        ZTCourseStudyDownloadBean downloadData = getDownloadTaskData(taskId);
        if (downloadData == null) {
            return;
        }
        downloadData.setDownloadProgress(progress);
        Log.d("M3U8DownloadTask",
                String.format("updateDownloadTaskProgress taskId %s progress %d", taskId, progress));
        setDownloadTaskData(downloadData, downloadData.getDownloadState());
    }

    /**
     * Takes the raw lesson id and builds the key itself; returns null when parsing yields no
     * record.
     */
    private ZTCourseStudyDownloadBean getDownloadTaskData(String taskId) {
        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_STATE,
                Context.MODE_PRIVATE);
        return JSON
                .parseObject(spf.getString(getDownloadKey(taskId), ""),
                        ZTCourseStudyDownloadBean.class);
    }

    /**
     * Lessons are grouped by course, in the course map's order. A lesson whose course details were
     * never cached is left out, and lessons in every state are included. Each course triggers a
     * full pass over all records.
     */
    public List<ZTCourseStudyBean.DataBean> getDownloadTaskList() {
        List<ZTCourseStudyBean.DataBean> downloadList = new ArrayList<>();
        List<ZTCourseDetailBean.DataBean> courseList = getDownloadCourseList();
        if (courseList != null && !courseList.isEmpty()) {
            for (ZTCourseDetailBean.DataBean courseItem : courseList) {
                for (ZTCourseStudyDownloadBean item : getDownloadTaskListByCourseId(courseItem.getId())) {
                    downloadList.add(item.getZtCourseStudyBean());
                }

            }
        }
        return downloadList;
    }

    /**
     * Pending list: every record not COMPLATE, including ones reset to NONE after an error. Order
     * follows the map returned by getAll.
     */
    public List<ZTCourseStudyDownloadBean> getDownloadingTaskList() {
        List<ZTCourseStudyDownloadBean> downloadList = new ArrayList<>();
        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_STATE,
                Context.MODE_PRIVATE);
        Map<String, ?> mapAll = spf.getAll();
        for (String key : mapAll.keySet()) {
            ZTCourseStudyDownloadBean item = JSON
                    .parseObject((String) mapAll.get(key), ZTCourseStudyDownloadBean.class);
            if (item != null && item.getDownloadState() != DownloadManager.COMPLATE) {
                downloadList.add(item);
            }
        }
        return downloadList;
    }

    /**
     * Each record must hold a lesson bean and courseId must be non-null, or the comparison throws.
     */
    public List<ZTCourseStudyDownloadBean> getDownloadTaskListByCourseId(String courseId) {
        List<ZTCourseStudyDownloadBean> downloadList = new ArrayList<>();
        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_STATE,
                Context.MODE_PRIVATE);
        Map<String, ?> mapAll = spf.getAll();
        for (String key : mapAll.keySet()) {
            ZTCourseStudyDownloadBean item = JSON
                    .parseObject((String) mapAll.get(key), ZTCourseStudyDownloadBean.class);
            if (item != null && courseId.equals(item.getZtCourseStudyBean().getCourseId())) {
                downloadList.add(item);
            }
        }
        return downloadList;
    }

    /**
     * Matches on the raw lesson id inside each record rather than on the key, and returns the
     * first match or null.
     */
    public ZTCourseStudyDownloadBean getDownloadTaskListByTaskId(String taskId) {
        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_STATE,
                Context.MODE_PRIVATE);
        Map<String, ?> mapAll = spf.getAll();
        for (String key : mapAll.keySet()) {
            ZTCourseStudyDownloadBean item = JSON
                    .parseObject((String) mapAll.get(key), ZTCourseStudyDownloadBean.class);
            if (item != null && taskId.equals(item.getZtCourseStudyBean().getId())) {
                return item;
            }
        }
        return null;
    }

    public String getLocalVideoFilePath(String taskId) {
        String mKey = getDownloadKey(taskId);
        String filePath = String.format("%s/local.m3u8", getDownloadDir(mKey));
        File file = new File(filePath);
        return file.exists() ? String.format("file://%s", filePath) : "";
    }

    /**
     * Same as the video variant, but for the file named after the key; formatting the File yields
     * its path string.
     */
    public String getLocalAudioFilePath(String taskId) {
        String mKey = getDownloadKey(taskId);
        String filePath = String.format("%s/%s", getDownloadDir(mKey), mKey);
        File file = new File(filePath);
        return file.exists() ? String.format("file://%s", file) : "";
    }

    /**
     * Null when the course is not cached, which makes downloadAction fetch it.
     */
    private ZTCourseDetailBean.DataBean getDownloadCourseData(String courseId) {
        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_COURSE,
                Context.MODE_PRIVATE);
        return JSON.parseObject(spf.getString(courseId, ""), ZTCourseDetailBean.DataBean.class);
    }

    /**
     * Collects every cached course, skipping entries that parse to null.
     */
    public List<ZTCourseDetailBean.DataBean> getDownloadCourseList() {
        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_COURSE,
                Context.MODE_PRIVATE);
        Map<String, ?> mapAll = spf.getAll();
        List<ZTCourseDetailBean.DataBean> courseList = new ArrayList<>();
        for (String key : mapAll.keySet()) {
            ZTCourseDetailBean.DataBean item = JSON
                    .parseObject((String) mapAll.get(key), ZTCourseDetailBean.DataBean.class);
            if (item != null) {
                courseList.add(item);
            }
        }
        return courseList;
    }

    /**
     * Only builds the course-info request (course 7 gives course/7/info); storing the result is
     * done by the subscriber in downloadAction.
     */
    public Observable<ZTCourseDetailBean> saveDownloadCourse(String courseId) {

        return XHttp.get(String.format("course/%1$s/info", courseId))
                .execute(ZTCourseDetailBean.class);
    }

    /**
     * Removes the course's lesson records and their folders first, then the cached course entry.
     */
    public void removeDownloadCourse(String courseId) {
        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_COURSE,
                Context.MODE_PRIVATE);
        removeDownloadTaskByCourse(courseId);
        spf.edit().remove(courseId).commit();
    }

    /**
     * Iterates a snapshot from getAll while removals go into one editor, committed once at the
     * end, so the loop never sees its own deletions.
     */
    private void removeDownloadTaskByCourse(String courseId) {
        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_STATE,
                Context.MODE_PRIVATE);
        Map<String, ?> mapAll = spf.getAll();
        SharedPreferences.Editor spfEditor = spf.edit();
        for (String key : mapAll.keySet()) {
            ZTCourseStudyDownloadBean item = JSON
                    .parseObject((String) mapAll.get(key), ZTCourseStudyDownloadBean.class);
            if (item != null && courseId
                    .equals(item.getZtCourseStudyBean().getCourseId())) {
                Log.d(getClass().getName(), "delete " + courseId);
                spfEditor.remove(key);
                removeDownloadFileDir(key);
            }
        }
        spfEditor.commit();
    }

    public void removeDownloadingTasks() {
        SharedPreferences spf = mContext.getSharedPreferences(DOWNLOAD_STATE,
                Context.MODE_PRIVATE);
        Map<String, ?> mapAll = spf.getAll();
        SharedPreferences.Editor spfEditor = spf.edit();
        for (String key : mapAll.keySet()) {
            ZTCourseStudyDownloadBean item = JSON
                    .parseObject((String) mapAll.get(key), ZTCourseStudyDownloadBean.class);
            // Every record the downloading tab lists is removed along with its folder; completed
            // ones stay.
            if (item != null && item.getDownloadState() != DownloadManager.COMPLATE) {
                Log.d(getClass().getName(),
                        "delete " + item.getZtCourseStudyBean().getCourseId());
                spfEditor.remove(key);
                removeDownloadFileDir(key);
            }
        }
        spfEditor.commit();
    }

    /**
     * Deletes only the folder's direct children, then the folder. File.delete does not remove a
     * non-empty directory, so a nested folder would leave both it and the parent in place.
     */
    protected void removeDownloadFileDir(String mKey) {
        String mDownloadPath = getDownloadDir(mKey);
        File file = new File(mDownloadPath);
        if (file.exists()) {
            for (File item : file.listFiles()) {
                Log.d("removeDownloadFileDir", item.getAbsolutePath());
                item.delete();
            }
            file.delete();
            Log.d("removeDownloadFileDir", file.getAbsolutePath());
        }
    }

    /**
     * Called after each success. Picks the first non-complete record in map order, possibly one
     * that failed earlier, and routes it through downloadAction, which re-stores it and fetches
     * course data if needed. With nothing pending, the queue ends.
     */
    protected void downloadNext() {
        List<ZTCourseStudyDownloadBean> downloadList = getDownloadingTaskList();
        if (downloadList != null && !downloadList.isEmpty()) {
            downloadAction(downloadList.get(0));
        }
    }
}
