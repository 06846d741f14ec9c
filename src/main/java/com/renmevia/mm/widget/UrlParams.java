/*
 * Collects the path segments that callers feed into ApiService's "{left}/{right}" methods. Values
 * built with end_string end in ".php" and match the file part of ApiService's fixed paths, such as
 * user/setuserinfo.php, so they fill the right slot. Bare values such as "user", "info" or "tie"
 * match the folder part and fill the left slot. For example, PARAMS_REGISTER with
 * PARAMS_SET_USERINFO gives user/setuserinfo.php, the same path upload_person_info uses.
 */
package com.renmevia.mm.widget;

/**
 * Every field is a compile-time constant, because end_string is a final String literal and each
 * concatenation with it is folded by the compiler. Those values are copied into the classes that
 * use them, so after editing a value its users must be recompiled to see it.
 */
public class UrlParams {
    // 接口后缀
   public static final String end_string = ".php";
    //home
    public static final String PARAMS_TABlAYOUT = "index";//首页的标签
    /**
     * "getindexrec" + ".php" folds to "getindexrec.php"; the same pattern gives every suffixed
     * value below.
     */
    public static final String PARAMS_HOME_DRY = "getindexrec"+ end_string;//首页的干货
    public static final String PARAMS_HOME_COLLECT = "collect"+ end_string;//首页的收藏
    public static final String PARAMS_HOME_LIVE = "getzhibo"+ end_string;//首页的直播
    //live
    public static final String PARAMS_LIVE_HISTORY = "getpast"+ end_string;//直播往期
    public static final String PARAMS_LIVE_ELITE = "getelite"+ end_string;//精品兑换
    public static final String PARAMS_LIVE_INTRO = "intro"+ end_string;//直播简介
    //topic
    public static final String PARAMS_HOT = "hot"+ end_string;//热门
    public static final String PARAMS_TAB = "getcate"+ end_string;
    public static final String PARAMS_TIE_SO = "tieso"+ end_string;
    public static final String PARAMS_GET_COURSEID = "getcourseid"+ end_string;
    /**
     * Holds "reg.php", which is a separate value from PARAMS_SIGN_UP's "signup.php".
     */
    public static final String PARAMS_RESISTER_USERNAME = "reg"+ end_string;
    public static final String PARAMS_PUSH_BASE = "ismove"+ end_string;
    public static final String PARAMS_ELITE_CATE = "elitecate"+ end_string;
    public static final String PARAMS_INDEX_CASE = "getindexcase"+ end_string;
    public static final String PARAMS_GETCASELIST = "getcaselist"+ end_string;

    //common
    public static final String PARAMS_INFO = "info";
    /**
     * PARAMS_IS_COURSE and PARAMS_SET_CHATNUM carry no ".php" suffix, so a path built with either
     * as its right segment ends without one.
     */
    public static final String PARAMS_IS_COURSE = "iscourse";
    /**
     * The value is "course"; as a left segment it builds course/<action>.
     */
    public static final String PARAMS_LIVE = "course";
    public static final String PARAMS_TIE = "tie";
    public static final String PARAMS_TOPIC = "topic";
    public static final String PARAMS_REPLY = "comment";
    public static final String PARAMS_REGISTER = "user";
    public static final String PARAMS_SET_CHATNUM = "setchatnum";
    /**
     * Unlike its neighbours in this group, this value has the suffix, so it belongs in the right
     * slot.
     */
    public static final String PARAMS_TEMP_INDEX = "tempindex"+ end_string;
    //log
    public static final String PARAMS_LOG = "log";
    /**
     * Holds "getstart.php", the same string as PARAMS_GET_START, so both produce the same request
     * path.
     */
    public static final String PARAMS_SPLASH = "getstart"+ end_string;

    //others共有
    public static final String PARAMS_LUN = "getlun"+ end_string;
    public static final String PARAMS_NEW_LIST = "getnewslist"+ end_string;
    public static final String PARAMS_GET_SEARCH = "getsearch"+ end_string;
    public static final String PARAMS_ABOUT_US = "about"+ end_string;
    public static final String PARAMS_SERVICE_ORDER = "copyright"+ end_string;
    public static final String PARAMS_IS_COLLECT = "iscollect"+ end_string;
    public static final String PARAMS_IS_BM = "isjoin"+ end_string;
    //book
    public static final String PARAMS_IDENTITY = "identity"+ end_string;

    //discuss
    public static final String PARAMS_GET_TAGS ="gettags"+ end_string;
    //me
    public static final String PARAMS_GET_PERSON_INFO = "getavatar";
    /**
     * "updateuser.php" is also the file name in upload_avatar_pic's fixed path
     * user/updateuser.php.
     */
    public static final String PARAMS_CHANGE_INFO = "updateuser"+ end_string;
    public static final String PARAMS_MY_COLLECT = "getcollect"+ end_string;
    public static final String PARAMS_MY_MESSAGE = "mymessage"+ end_string;
    public static final String PARAMS_CANCEL_COLLECT = "cancelcollect"+ end_string;
    public static final String PARAMS_MY_COURSE = "getcourse"+ end_string;
    public static final String PARAMS_MY_TIE = "mytie"+ end_string;
    public static final String PARAMS_MY_ACTION = "myaction"+ end_string;
    public static final String PARAMS_MY_COMMENT = "mygetcomment"+ end_string;
    public static final String PARAMS_MY_REPLY = "mygetreply"+ end_string;
    public static final String PARAMS_MY_LIKE = "mygetlike"+ end_string;
    public static final String PARAMS_USER_ACTION = "useraction"+ end_string;//用户行为，付费课程，点赞，评论
    public static final String PARAMS_CANCEL_MSG = "cancelmsg"+ end_string;//删除信息
    public static final String PARAMS_SET_READ_MSG = "setreadmsg"+ end_string;//设置已读信息

    //邀请
    public static final String PARAMS_START_COURSE = "mycourse"+ end_string;
    public static final String PARAMS_APPLY_COURSE = "addmycourse"+ end_string;
    public static final String PARAMS_SET_HISTORY = "sethistory"+ end_string;
    public static final String PARAMS_GET_HISTORY = "gethistory"+ end_string;
    public static final String PARAMS_SHARE= "addshare"+ end_string;
    //评论
    public static final String PARAMS_PRAISE_TOP_COMMENT = "praisetopiccomment"+ end_string;
    public static final String PARAMS_ADD_TOPIC_COMMENT = "addtopiccomment"+ end_string;
    public static final String PARAMS_DEL_TOP_COMMENT = "deltopiccomment"+ end_string;
    public static final String PARAMS_GET_TOPIC_DETAILS = "gettopicdetail"+ end_string;
    public static final String PARAMS_ADD_LIKE = "addlike"+ end_string;
    /**
     * PARAMS_ADD_REPLY holds "addcomment.php" and PARAMS_ADD_COMMENT holds "addreply.php"; the
     * server receives the value as written, so choose the constant by its value.
     */
    public static final String PARAMS_ADD_REPLY = "addcomment"+ end_string;
    public static final String PARAMS_ADD_COMMENT = "addreply"+ end_string;
    public static final String PARAMS_ADD_TIE = "addtie"+ end_string;
    public static final String PARAMS_DEL_LIKE = "dellike"+ end_string;
    /**
     * PARAMS_DEL_REPLY holds "delcomment.php", pairing with PARAMS_ADD_REPLY's "addcomment.php".
     */
    public static final String PARAMS_DEL_REPLY = "delcomment"+ end_string;
    public static final String PARAMS_DEL_TIE = "deltie"+ end_string;
    /**
     * The capital L in "commentList" is sent exactly as written as part of the path segment.
     */
    public static final String PARAMS_REPLY_LIST = "commentList"+ end_string;
    public static final String PARAMS_PRAISE_CANCEL = "cancelpraise"+ end_string;
    public static final String PARAMS_GET_DETAILS = "getdetail"+ end_string;
    public static final String PARAMS_DEL_COURSE_WARE = "delupfile"+ end_string;//删除课程下面的课件
    public static final String PARAMS_FILE_LIST = "filelist"+ end_string;//获取所有课件下载列表接口

    //好友操作
    public static final String PARAMS_ADDFRIEND = "addfriend"+ end_string;
    public static final String PARAMS_DELFRIEND = "delfriend"+ end_string;
    /**
     * Same string as PARAMS_SPLASH, so either constant reaches the same endpoint.
     */
    public static final String PARAMS_GET_START = "getstart"+ end_string;//引导页面接口
    public static final String PARAMS_ADD_YUNXIN = "addyunxin"+ end_string;
    /**
     * Keeps its mixed case ("getAllTopicList"), and the path segment is sent with that case
     * unchanged.
     */
    public static final String PARAMS_GET_ALL_TOPIC_LIST = "getAllTopicList"+ end_string;//获取所有话题列表
    /**
     * "addErrorlog" is mixed case as well and goes into the path unchanged.
     */
    public static final String PARAMS_ADD_ERROR_LOG = "addErrorlog"+ end_string;//信息出错上传日志文件




    //关注信息
    public static final String PARAMS_ADD_ATTENTION = "addfollow"+ end_string;//添加关注
    /**
     * Pairs with PARAMS_ADD_ATTENTION: "addfollow.php" creates a follow and "delfollow.php"
     * removes it.
     */
    public static final String PARAMS_DEL_ATTENTION = "delfollow"+ end_string;//删除关注
    public static final String PARAMS_GETFOLLOW = "getfollow"+ end_string;//关注或粉丝
    //收到信息
    public static final String PARAMS_GET_MESSAGE = "getmessage"+ end_string;//获取信息
    public static final String PARAMS_ADD_MESSAGE = "addmessage"+ end_string;//发送信息
    public static final String PARAMS_GET_NOTICE = "getnotice"+ end_string;//获取通知
    //视频 音频
    public static final String PARAMS_GET_CVCLOUD = "getcvcloud"+ end_string;//获取云账号密码和角色
    /**
     * Same file name as call_audio's fixed path "user/upaudio" but with ".php" added, so a request
     * built from this value goes to a different path than call_audio.
     */
    public static final String PARAMS_LOAD_AUDIO = "upaudio"+ end_string;//上传音频
    public static final String PARAMS_GET_CLIENT = "getclient"+ end_string;//获取口播状态


    //登录，注册
    public static final String PARAMS_LOGIN = "login"+ end_string;//登录
    /**
     * Holds "login3.php", a separate endpoint from PARAMS_LOGIN's "login.php".
     */
    public static final String PARAMS_LOGIN_THIRD = "login3"+ end_string;//第三方登录
    public static final String PARAMS_SIGN_UP = "signup"+ end_string;//注册
    public static final String PARAMS_GET_SMS = "code"+ end_string;//获取短信验证码
    public static final String PARAMS_FIND_PWD = "updatepwd"+ end_string;//找回密码
    public static final String PARAMS_FEED_BACK = "advise"+ end_string;//意见反馈接口
    public static final String PARAMS_THEME_INFO = "getthemeinfo"+ end_string;
    /**
     * "setuserinfo.php" matches the file name in upload_person_info's fixed path
     * user/setuserinfo.php.
     */
    public static final String PARAMS_SET_USERINFO = "setuserinfo"+ end_string;
    /**
     * Holds "getuserinfo.php"; paired with PARAMS_REGISTER as the left segment it builds
     * user/getuserinfo.php.
     */
    public static final String PARAMS_GET_USER_INFO = "getuserinfo"+ end_string;

    //当前最新的版本号
    public static final String PARAMS_UPDATA_VERSION = "appupdate"+ end_string;
    //更新话题下面的上传文件
    public static final String PARAMS_UPFILE_TIE = "upfiletie"+ end_string;

}
