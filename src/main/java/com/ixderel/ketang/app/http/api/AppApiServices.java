/*
 * Declares the app's HTTP endpoints as path constants and as typed calls. Many paths hold
 * positional slots such as %1$s and %2$s, which callers fill with String.format before handing the
 * path to XHttp. uploadFile is a Retrofit multipart POST whose response comes wrapped in
 * ApiResult. Each @NetMethod method binds its arguments, in order, to the names in ParameterNames
 * and returns an Observable of the response bean.
 */
package com.ixderel.ketang.app.http.api;

import com.ixderel.ketang.app.module.home.bean.ZTUserInfoBean;
import com.ixderel.ketang.app.module.login.bean.AppLoginInfo;
import com.ixderel.ketang.app.module.tab.home.bean.CoursesBean;
import com.ixderel.ketang.app.module.tab.mine.order.bean.MyOrderBean;
import com.xuexiang.xhttp2.annotation.NetMethod;
import com.xuexiang.xhttp2.model.ApiResult;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AppApiServices {

    
    String USER_INFO = "users/current";

    
    String HOME_CONFIG = "system/config";
    
    String ALI_YUN_TOKEN = "aliyun/stsToken";
   
    /**
     * The trailing slash lets an id appended by concatenation form its own segment, e.g.
     * "courses/uid/" + "5" gives "courses/uid/5".
     */
    String LESSON_DETAIL = "courses/uid/";
    
    /**
     * One positional slot: String.format(LESSON_EXAM, "7") gives "exam/7/answers".
     */
    String LESSON_EXAM = "exam/%1$s/answers";

    String LESSON_EXAM_ANSWER_MY = "exam/%1$s/answers/my";

    String LESSON_HOMEWORK_ANSWER_MY = "homework/%1$s/answers/my";
    
    String LESSON_HOMEWORK_ANSWER = "homework/%1$s/answers";

    
    String HOMEWORK = "homework/%1$s";
    
    
    /**
     * Two slots filled in argument order: String.format(LESSON_EXAM_ANSWER, "7", "9") gives
     * "exam/7/answers/9".
     */
    String LESSON_EXAM_ANSWER = "exam/%1$s/answers/%2$s";

    String LESSON_DETAIL_PROGRESS = "learning/%1$s/lessons";
    
    String LESSON_RANK = "credits/ranking/%1$s";
    
    String LESSON_JOIN = "learning/%1$s";
    
    /**
     * Swapping the two format arguments would swap the path segments, since %1$s and %2$s are
     * placed by position.
     */
    String LESSON_COMPLETE = "learning/%1$s/%2$s/completed";


    String CREDITS_MY = "credits/my";
    
    String MY_STUDY_LIST = "learning/courses/my";
    
    String LESSON_PAY_ORDER = "orders";
    
    String LESSON_PLAY = "learning/%1$s/media/play";
     
    /**
     * Like LESSON_DETAIL, it ends in a slash so that an appended id becomes the next segment.
     */
    String ORDER = "orders/";

    String MY_TOTAL = "credits/my/total";

    String ERROR_LIST = "quizbookmarks";

    String ERROR_LIST_DELETE = "quizbookmarks/%1$s";


    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than under the
     * base URL's path. The token travels as a "token" header, not as a query parameter.
     */
    @Multipart
    @POST("/api_v1/user/avatar")
    Observable<ApiResult<ZTUserInfoBean>> uploadFile(@Part MultipartBody.Part file, @Header("token") String token);



    String ZT_LOGIN = "user/login";//登陆
    String ZT_CODE_LOGIN = "code/login";//获取验证码登录
    String ZT_LOGIN_CODE = "login/code";//登录验证码
    String ZT_FORGET_PWD = "setpass";//修改密码
    String ZT_FORGETPASS_CODE = "forgetpass/code";//忘记密码  验证码
    String ZT_USERINFO = "user/token/login";//获取用户信息
    String ZT_USER_AVATAR = "user/avatar";//更换用户头像
    String ZT_LOGINOUT = "";//退出登录
    String ZT_COURSEINDEX = "course/index";//获取课程分类

    String ZT_COURSE_LIST = "course/list";//获取课程列表
    String ZT_COURSE_LEARNS = "course/learns";//获取我的课程列表

    //课程详情目录
    String ZT_COURSE_DETAIL_CATELOG = "course/%1$s/tasks";

    /**
     * （根据课程id）获取上次学习的课程
     */
    String ZT_COURSE_DETAIL_LAST_LEARN = "course/%1$s/lastlearn/task";



    /**
     * 获取课程详情(根据课程id)
     */
    String ZT_COURSE_DETAIL = "course/%1$s/info";

    /**
     * 根据任务id获取课程数据用于学习
     */
    String ZT_COURSE_DETAIL_STUDY = "course/task/%1$s";


    String ZT_CATEGORY_INDEX = "category/index";

    String ZT_NOTIFICATION_READ = "notification/%1$s/read";

    /**
     * The first slot is the whole first segment. PlayerControlFragment passes courseId and then
     * taskId, so "12" and "34" give "12/trigger/34".
     */
    String ZT_LEARN_PROGRESS = "%1$s/trigger/%2$s";

    /**
     * 获取我的考试列表
     * (获取培训列表，和考试列表接口一样)
     */
    String ZT_EXAM_LIST = "project/exam/list";

    /**
     * 获取培训详情，与获取考试详情接口一样
     */
    String ZT_PEIXUN_DETAIL = "project/%1$s";

    /**
     * 获取考试详情
     */
    String ZT_EXAM_DETAIL = "exam/%1$s/info";

    /**
     * 开始考试
     */
    String ZT_EXAM_START = "exam/%1$s/start";

    /**
     * 结束考试
     */
    String ZT_EXAM_FINISH = "exam/%1$s/finish";

    /**
     * 考试结果
     */
    String ZT_EXAM_RESULT = "exam/%1$s/result";

    /**
     * 获取培训最近访问数据
     */
    String ZT_PEIXUN_DETAIL_LAST_LEARN = "project/%1$s/lastlearn/task";

    /**
     * 课程试学（获取目录列表）
     */
    String ZT_PEIXUN_DETAIL_CATELOG = "project/%1$s/items";

    /**
     * （获取课程评论）
     */
    String ZT_COURSE_COMMENT = "course/%1$s/reviews";

    /**
     * 课程评论点赞
     * 取消点赞
     */
    String ZT_COURSE_COMMENT_LIKE = "review/%1$s/like";
    String ZT_COURSE_COMMENT_UNLIKE  = "review/%1$s/unlike";

    /**
     * 评论发表
     */
    String ZT_COURSE_COMMENT_ADD = "course/%1$s/review/add";
    String ZT_COURSE_COMMENT_DELETE = "course/review/%1$s/delete";//删除评论

    /**
     *  获取消息通知（分页）
     */
    String ZT_MESSAGE_LIST = "message/list";

    /**
     * 获取已学专业课程首页数据
     */
    String ZT_PROJECT_LATELIST = "project/lateList";

    /**
     * 获取已学课程首页数据
     */
    String ZT_PROJECT_LIST = "project/list";


    /**
     * ParameterNames are matched to the method's arguments by position, so getHome(2, 20) sends
     * page=2 and pageSize=20.
     */
    @NetMethod(Url = "courses/search",ParameterNames = {"page","pageSize"})
    Observable<CoursesBean> getHome(int page, int pageSize);

    /**
     * login and changeMobile send the same phone and code pair to different endpoints, and both
     * yield AppLoginInfo.
     */
    @NetMethod(Url = "register/code/verify",ParameterNames = {"phone","code"})
    Observable<AppLoginInfo> login(String phone, String code);

    /**
     * The response is typed only as Object, so callers get no parsed fields.
     */
    @NetMethod(Url = "register/code",ParameterNames = {"phone"})
    Observable<Object> getVerCode(String phone);

    @NetMethod(Url = "orders/my",ParameterNames = {"page","pageSize"})
    Observable<MyOrderBean> getMyOrderList(int page, int pageSize);

    @NetMethod(Url = "register/change/username",ParameterNames = {"phone","code"})
    Observable<AppLoginInfo> changeMobile(String phone, String code);
}
