/*
 * Wraps the app's HTTP endpoints as RxJava Observables and keeps an offline queue of track points
 * and event reports in a local ActiveAndroid table. Each request method clears the inherited
 * mParams map and fills it with the caller's fields plus user and device fields cached in static
 * variables. It then passes the map to makeObservable or makeFileObservable, which copy it, send a
 * POST when subscribed and deliver the raw body on the main thread, where a map step parses it
 * with fastjson into a result bean. The static helpers work outside that pipeline: putLocatePont
 * posts a point synchronously and falls back to savePointToDB. The upload callbacks delete queued
 * rows by their pointTime, rebuild Const.uploadState and stop the upload service once the user has
 * no rows left. The constructor is private, so every request goes through getInstance, which first
 * refreshes the cached identity fields and month.
 */
package com.cylario.ytxhy.network;

import com.cylario.ytxhy.api.ApiConfig;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.android.mylibrary.exceptions.NetworkUnknownException;
import com.android.mylibrary.exceptions.ServerErrorException;
import com.android.mylibrary.utils.OkHttpClientManager;
import com.android.mylibrary.utils.OkHttpUtil;
import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.base.BaseLoader;
import com.cylario.ytxhy.bean.IsReporErrorbean;
import com.cylario.ytxhy.bean.IsReportEventbean;
import com.cylario.ytxhy.bean.PointDBJson;
import com.cylario.ytxhy.bean.ServiceReportbean;
import com.cylario.ytxhy.db.PointToUploadDB;
import com.cylario.ytxhy.home.vo.CalluserinfoBean;
import com.cylario.ytxhy.home.vo.RiverBean;
import com.cylario.ytxhy.login.vo.ForgetPasswordResult;
import com.cylario.ytxhy.login.vo.LoginResult;
import com.cylario.ytxhy.login.vo.RegisterResult;
import com.cylario.ytxhy.my.vo.ChangePhoneNumResult;
import com.cylario.ytxhy.my.vo.FaceReqBean;
import com.cylario.ytxhy.my.vo.MsgFirResult;
import com.cylario.ytxhy.my.vo.MsgListResult;
import com.cylario.ytxhy.my.vo.PersionalInfoBean;
import com.cylario.ytxhy.my.vo.TzggDetailBean;
import com.cylario.ytxhy.my.vo.TzggListBean;
import com.cylario.ytxhy.my.vo.UserHeaderBean;
import com.cylario.ytxhy.service.UploadService;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.FileUtils;
import com.cylario.ytxhy.util.LogUtil;
import com.cylario.ytxhy.util.NetWorkUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.welcome.vo.UpdateBean;
import com.cylario.ytxhy.works.vo.DailyRecDetBean;
import com.cylario.ytxhy.works.vo.DaiylRecordReportBean;
import com.cylario.ytxhy.works.vo.EventRecordBean;
import com.cylario.ytxhy.works.vo.EventRecordDetailBean;
import com.cylario.ytxhy.works.vo.EventlxBean;
import com.cylario.ytxhy.works.vo.GetProcessingPointResult;
import com.cylario.ytxhy.works.vo.PersonMulSelectBean;
import com.cylario.ytxhy.works.vo.PhotoUrlBean;
import com.cylario.ytxhy.works.vo.ProspectBean;
import com.cylario.ytxhy.works.vo.PutLocatePointResult;
import com.cylario.ytxhy.works.vo.ReportBean;
import com.cylario.ytxhy.works.vo.ReportQshzBean;
import com.cylario.ytxhy.works.vo.RiverJson;
import com.cylario.ytxhy.works.vo.RiverPhotoBean;
import com.cylario.ytxhy.works.vo.RiverValid;
import com.cylario.ytxhy.works.vo.RiverwayEventRecordBean;
import com.cylario.ytxhy.works.vo.RiverwayHisBean;
import com.cylario.ytxhy.works.vo.RiverwayHisDetailBean;
import com.cylario.ytxhy.works.vo.TrackValid;
import com.cylario.ytxhy.works.vo.XhdRiverJson;
import com.cylario.ytxhy.works.vo.startResult;
import com.cylario.ytxhy.works.vo.stopResult;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Instance methods build one request each; static members hold the current user identity and the
 * offline-queue helpers, which can be called without an instance.
 */
public class ApiService extends BaseLoader {
    /**
     * Created lazily in getInstance under a lock on the class; null until the first call.
     */
    public static ApiService mInstance;
    /**
     * Upload-in-progress flag shared with other code; within this class it is only ever set back
     * to false, after putLocatePont ends or after a replayed event upload ends in sendFileRequest
     * or sendMulFileRequest.
     */
    public static boolean isuploading = false;

    /**
     * Two-digit month sent as userPositionBean.month_id by putLocatePont; it stays empty until
     * getInstance takes its refresh branch, the only place getCurrentMonth is called.
     */
    public static String month = "";

    /**
     * Private so that getInstance is the only way to obtain the object, which means its identity
     * refresh has run before any instance request is built.
     */
    private ApiService() {
    }

    /**
     * Filled lazily by getInstance through FileUtils.getPhoneDeviceID and mirrored into
     * Const.deviceId; several methods take their own deviceid parameter, which shadows this field
     * inside them.
     */
    public static String deviceid = "";
    /**
     * Identity fields are read from SharedPreferences through SPUtil when the class loads, with an
     * empty string as default, and re-read by getInstance. userid goes out both as the user id
     * and, in most requests, as userDevBean.telphone; the stored phone number in telphone is used
     * only when putLocatePont queues a point.
     */
    public static String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
    public static String telphone = (String) SPUtil.get(MyApplication.get(), "USERPHONE", "");

    public static String username = (String) SPUtil.get(MyApplication.get(), "username", "");
    /**
     * Region codes: xzqh is sent as taskBean.xzqh and as userPositionBean.city_id, xzcj as
     * taskBean.xzcj.
     */
    public static String userXzqh = (String) SPUtil.get(MyApplication.get(), "xzqh", "");
    public static String userXzcj = (String) SPUtil.get(MyApplication.get(), "xzcj", "");
    /**
     * These two flags are sent only with track points in putLocatePont, as userPositionBean.hzFlag
     * and userPositionBean.flag.
     */
    public static String hzflag = (String) SPUtil.get(MyApplication.get(), "hzflag", "");
    public static String flag = (String) SPUtil.get(MyApplication.get(), "flag", "");

    public static ApiService getInstance() {
        // Reloads every cached identity field when none is cached or when the cached id differs
        // from Const.userBean.id after StringUtil.setNulltonullstr. Switching accounts therefore
        // picks up the new preferences on the next call. Only this branch recomputes month.
        if (TextUtils.isEmpty(userid) || !userid.equals(StringUtil.setNulltonullstr(Const.userBean.id))) {
            userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
            telphone = (String) SPUtil.get(MyApplication.get(), "USERPHONE", "");
            username = (String) SPUtil.get(MyApplication.get(), "username", "");
            userXzqh = (String) SPUtil.get(MyApplication.get(), "xzqh", "");
            userXzcj = (String) SPUtil.get(MyApplication.get(), "xzcj", "");
            flag = (String) SPUtil.get(MyApplication.get(), "flag", "");
            hzflag = (String) SPUtil.get(MyApplication.get(), "hzflag", "");

            month = getCurrentMonth();
        }
        // The device id is fetched once and kept for the life of the process; the same value goes
        // into Const.deviceId, which deleteEvent reads instead of the field.
        if (TextUtils.isEmpty(deviceid)) {
            LogUtil.printE("CODE3", "CODE3");
            Const.deviceId = deviceid = FileUtils.getPhoneDeviceID(MyApplication.get());
        }

        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from each creating an object.
        if (mInstance == null) {
            synchronized (ApiService.class) {
                if (mInstance == null)
                    mInstance = new ApiService();
            }
        }
        return mInstance;
    }

    private static String getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; single digits get a leading zero. March
        // gives MONTH 2, index 3, result "03"; November gives 10, index 11, result "11".
        int moth_index = calendar.get(Calendar.MONTH) + 1;
        return moth_index < 10 ? "0" + moth_index : moth_index + "";
    }

    /**
     * 登录请求
     *
     * @param username
     * @param password
     * @param totalTime
     * @param totalLength
     * @param tag
     * @return
     */
    public Observable<LoginResult> getLoginData(String username, String password,
                                                String totalTime, String totalLength, String tag) {
        // Every request method follows this shape: clear the shared buffer, put the fields, then
        // wrap with makeObservable, whose copy keeps later edits to mParams out of this request.
        // Nothing is sent until the returned Observable is subscribed, and each new subscription
        // sends the request again.
        mParams.clear();
        mParams.put("userBean.loginname", username);
        //加密
        mParams.put("userBean.password", commonSignString(password));
        mParams.put("totalTime", totalTime);
        // A null or empty totalLength is sent as "0"; totalTime goes through unchanged even when
        // empty.
        mParams.put("totalLength", TextUtils.isEmpty(totalLength) ? "0" : totalLength);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("fromPhone", "true");
        mParams.put("userBean.flag", "2");
        // The yantai- prefix makes makeObservable use ApiConfig.BASEURL_WX instead of
        // ApiConfig.BASEURL. The map step is chained after observeOn, so parsing runs on the main
        // thread, and an exception thrown while parsing reaches the subscriber's onError.
        return makeObservable("yantai-app-LoginApp-loginYanTai.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, LoginResult.class);
        });
    }

    /**
     * 获取用户信息
     *
     * @param tag
     * @return
     */
    public Observable<CalluserinfoBean> getUserInfoData(String userid, String tag) {
        // Fetches the profile used by the chat SDK for this user id; the id is the argument, not
        // the cached userid.
        mParams.clear();
        mParams.put("userBean.id", userid);

        return makeObservable("LoginApp-getUserVideoInfo.do", mParams, tag).map(s -> {
            CalluserinfoBean result = JSON.parseObject(s, CalluserinfoBean.class);
            // Only status "1" with a non-null result refreshes the chat SDK's user cache with that
            // id, nickname and portrait URI, each passed through StringUtil.setNulltonullstr
            // before use. A missing status field makes the equals call throw, which the subscriber
            // receives as onError.
            if (result.status.equals("1") && result.result != null) {
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(StringUtil.setNulltonullstr(result.result.id), StringUtil.setNulltonullstr(result.result.nickname), Uri.parse(StringUtil.setNulltonullstr(result.result.portraitUri))));
            }
            return result;
        });
    }

    /**
     * 退出登录
     *
     * @param phone
     * @param tag
     * @return
     */
    public Observable<ChangePhoneNumResult> getExitData(String phone, String tag) {
        // Logout sends only the cached userid and fromPhone; the reply shares ChangePhoneNumResult
        // with the phone and password changes.
        mParams.clear();
        mParams.put("userDevBean.telphone", userid);
        mParams.put("fromPhone", "true");
        return makeObservable("LoginApp-logout.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, ChangePhoneNumResult.class);
        });
    }

    /**
     * 修改手机号
     *
     * @param tag
     * @return
     */
    public Observable<ChangePhoneNumResult> ChangePhoneNumData(String oldPhone, String newPhone, String tag) {
        // Both the old and the new number are sent, with the cached deviceid and userid
        // identifying the session that asks for the change.
        mParams.clear();
        mParams.put("userBean.telphone", oldPhone);
        mParams.put("userBean.newtelphone", newPhone);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("fromPhone", "true");
        return makeObservable("LoginApp-telPhoneEdit.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, ChangePhoneNumResult.class);
        });
    }

    /**
     * 注册请求
     *
     * @param phonenumber
     * @param password
     * @param deviceid
     * @param tag
     * @return
     */
    public Observable<RegisterResult> getRegisterData(String phonenumber, String password,
                                                      String deviceid, String tag) {
        // Here deviceid is the parameter, which shadows the static field, so the caller decides
        // which device id the account is registered with. flag "2" matches the value sent by login
        // and forget-password.
        mParams.clear();
        mParams.put("userBean.telphone", phonenumber);
        mParams.put("userBean.password", commonSignString(password));
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("fromPhone", "true");
        mParams.put("userBean.flag", "2");
        return makeObservable("LoginApp-register.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, RegisterResult.class);
        });
    }

    /**
     * 忘记密码
     *
     * @param phonenumber
     * @param password
     * @param deviceid
     * @param tag
     * @return
     */
    public Observable<ForgetPasswordResult> getForgetPasswordrData(String phonenumber, String password,
                                                                   String deviceid, String tag) {
        // Same fields as registration, also using the caller's deviceid; the new password is
        // passed through commonSignString before sending.
        mParams.clear();
        mParams.put("userBean.telphone", phonenumber);
        mParams.put("userBean.password", commonSignString(password));
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userBean.flag", "2");
        mParams.put("fromPhone", "true");
        return makeObservable("LoginApp-forgetPassword.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, ForgetPasswordResult.class);
        });
    }

    /**
     * 获取有权限的河流信息
     *
     * @return
     */
    public Observable<RiverBean> getMyRiverData(String pageNo, String pageSize, String tag) {
        // Paged request for the rivers the user may patrol; userBean.sub is always "sub", and the
        // user id is sent twice, as userBean.id and as userDevBean.telphone.
        mParams.clear();
        mParams.put("pager.pageNo", pageNo);
        mParams.put("pager.pageSize", pageSize);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("userBean.id", userid);
        mParams.put("userBean.sub", "sub");

        return makeObservable("IndexApp-getMyRiverList.do", mParams, tag).map(s -> {
            RiverBean result = JSON.parseObject(s, RiverBean.class);
            // Const.RiverJson and the preference entry are written for every answer, even a failed
            // one, while Const.riverBean changes only on status "1". The preference key is the
            // user id followed by RIVERJSON, so user 1024 gets "1024RIVERJSON" and accounts never
            // overwrite each other's cache.
            Const.RiverJson = s;
            if (result.status.equals("1")) {
                Const.riverBean = result;
            }
            SPUtil.putAndApply(MyApplication.get(), userid + "RIVERJSON", s);
            return result;
        });
    }

    /**
     * 获取消监督河流信息
     *
     * @return
     */
    public Observable<XhdRiverJson> searchXhdRiverData(String tag) {
        // Only the device pair is sent; the list is returned as parsed with no caching, unlike
        // getMyRiverData.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);

        return makeObservable("XmhhApp-selectRvList.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, XhdRiverJson.class);
        });
    }

    /**
     * 查询事件处理人
     *
     * @param hdbm
     * @param tag
     * @return
     */
    public Observable<ReportBean> reportData(String hdbm, String clfs, String eventid, String searContent, String tag) {
        // Looks up event handlers on the default host; the three-argument overload below uses the
        // yantai- host and returns ReportQshzBean. eventBean.id and searchParam narrow the lookup
        // to one event and a search text, and clfs is passed through as given.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", StringUtil.setNulltonullstr(userid));
        mParams.put("eventBean.reporterid", userid);
        mParams.put("eventBean.clfs", clfs);

        mParams.put("eventBean.hdbm", hdbm);
        mParams.put("eventBean.id", eventid);
        mParams.put("eventBean.searchParam", searContent);

        return makeObservable("EventApp-querySjclr.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, ReportBean.class);
        });
    }

    /**
     * Shorter handler lookup without clfs or an event id; its yantai- name routes it to
     * ApiConfig.BASEURL_WX.
     */
    public Observable<ReportQshzBean> reportData(String hdbm, String searContent, String tag) {
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("eventBean.reporterid", userid);
        mParams.put("eventBean.hdbm", hdbm);
        mParams.put("eventBean.searchParam", searContent);

        return makeObservable("yantai-app-EventApp-querySbClr.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, ReportQshzBean.class);
        });
    }

    /**
     * 根据事件编码查询事件详情，获取对应的云端图片
     *
     * @param eventid 事件编码
     * @param tag
     * @return
     */
    public Observable<PhotoUrlBean> getPhotoUrlsData(String eventid, String tag) {
        // The event id selects the record, and the user id is sent a third time as
        // userDevBean.userid, which no other request here does.
        mParams.clear();
        mParams.put("eventBean.id", eventid);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("userDevBean.userid", userid);

        return makeObservable("EventApp-queryEventDetails.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, PhotoUrlBean.class);
        });
    }

    /**
     * 事件上报记录
     *
     * @param user
     * @param pageNo
     * @param pageSize
     * @param deviceid
     * @param tel
     * @param status
     * @param tag
     * @return
     */
    public Observable<EventRecordBean> getEventrecordData(String user, String pageNo, String pageSize,
                                                          String deviceid, String tel, final String status, String rvcd, String ismy, String tag) {

        // The deviceid parameter overrides the static field here; paging, river code, status and
        // the my switch are sent exactly as given, and the full parameter map is logged before the
        // request is built.
        mParams.clear();
        mParams.put("pager.pageNo", pageNo);
        mParams.put("pager.pageSize", pageSize);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("eventBean.reporterid", userid);
        mParams.put("eventBean.rvcd", rvcd);
        mParams.put("eventBean.my", ismy);
        mParams.put("eventBean.status", status);

        LogUtil.printV("sss", mParams.toString());
        return makeObservable("EventApp-queryEventLogList.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, EventRecordBean.class);
        });

    }

    /**
     * 点击事件上报记录某条的详情
     *
     * @param id
     * @param deviceid
     * @param tel
     * @param tag
     * @return
     */
    public Observable<EventRecordDetailBean> getEventrecordDetailData(String id,
                                                                      String deviceid, String tel, String tag) {
        // Detail lookup for one record by id, again using the caller's deviceid rather than the
        // cached one.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("eventBean.reporterid", userid);
        mParams.put("eventBean.id", id);
        return makeObservable("EventApp-queryEventLogDetails.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, EventRecordDetailBean.class);
        });
    }

    /**
     * 事件撤销/删除
     *
     * @param id
     * @param tag
     * @return
     */
    public Observable<ChangePhoneNumResult> deleteEvent(String id, String tag) {
        // Reads Const.deviceId, which getInstance sets to the same value as the static deviceid,
        // so the two sources agree once getInstance has run.
        mParams.clear();
        mParams.put("userDevBean.deviceid", Const.deviceId);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("eventBean.id", id);
        mParams.put("fromPhone", "true");

        return makeObservable("EventApp-deleteEvent.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, ChangePhoneNumResult.class);
        });
    }

    /**
     * 获取消息列表
     *
     * @param pageNo
     * @param pageSize
     * @param tag
     * @return
     */
    public Observable<MsgListResult> getMsgListData(String pageNo, String pageSize, String tag) {
        // Paged message list for the cached user; pageNo and pageSize are passed as strings
        // without checks.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("pager.pageNo", pageNo);
        mParams.put("pager.pageSize", pageSize);
        mParams.put("userBean.id", userid);
        mParams.put("fromPhone", "true");
        return makeObservable("EventApp-queryMessageList.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, MsgListResult.class);
        });
    }

    /**
     * 获取最新一条消息
     *
     * @param tag
     * @return
     */
    public Observable<MsgFirResult> getFirMsgData(String tag) {
        // Same identity fields as the list request without paging; the reply holds only the newest
        // message.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("userBean.id", userid);
        mParams.put("fromPhone", "true");
        return makeObservable("EventApp-queryNewMessage.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, MsgFirResult.class);
        });
    }

    /**
     * 巡河历史
     *
     * @param sort
     * @param direction
     * @param keyword
     * @param pageNo
     * @param pageSize
     * @param my
     * @param tag
     */
    public Observable<RiverwayHisBean> getRiverwayHis(String sort, String direction, String keyword,
                                                      String pageNo, String pageSize, String my, String tag) {
        // sort and direction are sent as top-level fields rather than under taskBean; the yantai-
        // name sends the request to ApiConfig.BASEURL_WX.
        mParams.clear();
        mParams.put("pager.pageNo", pageNo);
        mParams.put("pager.pageSize", pageSize);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("taskBean.userid", userid);
        mParams.put("taskBean.keyword", keyword);
        mParams.put("taskBean.my", my);
        mParams.put("sort", sort);
        mParams.put("direction", direction);

        return makeObservable("yantai-app-TaskApp-queryTaskList.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, RiverwayHisBean.class);
        });
    }

    /**
     * 巡河历史中的一项的巡河详情
     *
     * @param taskid
     * @param tag
     * @return
     */
    public Observable<RiverwayHisDetailBean> getRiverwayHisDetail(String taskid, String tag) {
        // Single task detail keyed by taskBean.id on the default host.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("taskBean.id", taskid);

        return makeObservable("TaskApp-queryTaskDetails.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, RiverwayHisDetailBean.class);
        });
    }

    /**
     * 上报巡河日记
     *
     * @param times
     * @param title
     * @param des
     * @param taskIds
     * @param tag
     * @return
     */
    public Observable<DaiylRecordReportBean> getDaiylRecordReportData(String times, String title,
                                                                      String des, String taskIds, String tag) {
        // updatetime is the caller's timestamp string, and taskIds goes as one string in
        // xhLogBean.taskid, so a list of tasks must already be joined by the caller.
        mParams.clear();

        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", StringUtil.setNulltonullstr(userid));
        mParams.put("xhLogBean.userid", userid);
        mParams.put("xhLogBean.updatetime", times);
        mParams.put("xhLogBean.title", title);
        mParams.put("xhLogBean.description", des);
        mParams.put("xhLogBean.taskid", taskIds);

        return makeObservable("CyGzApp-addXhLog.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, DaiylRecordReportBean.class);
        });
    }

    /**
     * 点击巡河记录详情接口
     *
     * @param taskIds
     * @param tag
     * @return
     */
    public Observable<DailyRecDetBean> getDaiylRecordDet(String taskIds, String tag) {
        // Unlike the other task calls, the task id is sent as a bare taskid field with no bean
        // prefix.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", StringUtil.setNulltonullstr(userid));
        mParams.put("taskid", taskIds);

        return makeObservable("TaskApp-queryTaskLog.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, DailyRecDetBean.class);
        });
    }

    /**
     * 获取巡河中上报的事件记录
     *
     * @param taskid
     * @param tag
     * @return
     */
    public Observable<RiverwayEventRecordBean> getRiverwayEventListDetail(String taskid, String tag) {
        // Lists the events reported during one patrol task, keyed by taskBean.id.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("taskBean.id", taskid);

        return makeObservable("TaskApp-queryEventByTaskid.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, RiverwayEventRecordBean.class);
        });
    }

    /**
     * 获取所有事件列表
     *
     * @param deviceid
     * @param tel
     * @param tag
     * @return
     */
    public Observable<EventlxBean> getEventLx(String deviceid, String tel, String tag) {
        // The parsed bean replaces Const.eventTypeBean whatever its status, unlike the river and
        // survey-type caches, which keep their previous value when the status is not "1".
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);

        return makeObservable("EventApp-getEventLx.do", mParams, tag).map(s -> {
            EventlxBean result = JSON.parseObject(s, EventlxBean.class);
            Const.eventTypeBean = result;
            return result;
        });
    }

    /**
     * 获取最新APP版本
     *
     * @param tag
     * @return
     */
    public Observable<UpdateBean> getVersionData(String tag) {
        // Sends an empty parameter map; the version check carries no identity fields.
        mParams.clear();
        return makeObservable("LoginApp-checkVersionXh.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, UpdateBean.class);
        });
    }

    /**
     * 获取人员评价信息
     *
     * @param tag
     * @return
     */
    public Observable<PersionalInfoBean> getPersonalData(String my, String tag) {
        // The my switch is passed through as assessBean.my, so one endpoint serves both the user's
        // own assessments and a wider view.
        mParams.clear();
        mParams.put("userDevBean.telphone", userid);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("assessBean.userid", userid);
        mParams.put("assessBean.my", my);
        mParams.put("fromPhone", "true");

        return makeObservable("LoginApp-queryAssessByUserId.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, PersionalInfoBean.class);
        });
    }

    /**
     * 修改用户头像
     *
     * @param userFile
     * @param tag
     * @return
     */
    public Observable<UserHeaderBean> subUserHeaderData(File userFile, String tag) {
        // Uploads the single file through makeFileObservable under the field name img; file
        // endpoints always go to ApiConfig.BASEURL.
        mParams.clear();
        mParams.put("userDevBean.telphone", userid);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userBean.id", userid);

        return makeFileObservable("LoginApp-uploadHeadImg.do", userFile, mParams, tag).map(s -> {
            return JSON.parseObject(s, UserHeaderBean.class);
        });
    }

    /**
     * 获取验证开启标识
     *
     * @return
     */
    public Observable<FaceReqBean> getFaceVertiFlag(String tag) {
        // Sends the cached region codes with the user id; these come from preferences and are
        // refreshed only when getInstance reloads identity.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("taskBean.userid", userid);
        mParams.put("taskBean.xzcj", userXzcj);
        mParams.put("taskBean.xzqh", userXzqh);

        return makeObservable("TaskApp-queryFaceParam.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, FaceReqBean.class);
        });
    }

    /**
     * 修改用户密码接口
     *
     * @param password
     * @param newpassword
     * @param tag
     * @return
     */
    public Observable<ChangePhoneNumResult> getChangePsdData(String phonenumber, String password, String newpassword, String tag) {
        // Both the old and the new password pass through commonSignString, and makeObservable
        // drops these two keys from its logged copy.
        mParams.clear();
        mParams.put("userBean.password", commonSignString(password));
        mParams.put("userBean.newpassword", commonSignString(newpassword));
        mParams.put("userBean.telphone", phonenumber);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("userBean.id", userid);
        mParams.put("fromPhone", "true");
        return makeObservable("LoginApp-editPassword.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, ChangePhoneNumResult.class);
        });
    }

    /**
     * 上报定时上报的定位点及轨迹
     *
     * @param taskid
     * @param tag
     * @return
     */
    public Observable<PutLocatePointResult> putLocationPoint(String taskid, String user, String hdbm, String lgtd, String lttd,
                                                             String datatime, String deviceid, String tel, String tag) {
        // Observable counterpart of the static putLocatePont: it sends fewer position fields, uses
        // the caller's deviceid, and has no database fallback, so a failed request only reaches
        // the subscriber.
        mParams.clear();
        mParams.put("userPositionBean.taskid", taskid);
        mParams.put("userPositionBean.userid", userid);
        mParams.put("userPositionBean.lgtd", lgtd);
        mParams.put("userPositionBean.lttd", lttd);
        mParams.put("userPositionBean.hdbm", hdbm);
        mParams.put("userPositionBean.datatime", datatime);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);

        return makeObservable("UserPosition-addUserPosition.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, PutLocatePointResult.class);
        });
    }


    /**
     * 判断事件是否处理中
     *
     * @param taskid
     * @param hdbm
     * @param tag
     * @return
     */
    public Observable<GetProcessingPointResult> getProcessingEvent(String taskid, String hdbm, String tag) {
        // The event check is scoped by reporter, river section and task together, so the same
        // section in another task is looked up separately.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("eventBean.reporterid", userid);//巡查员编码
        mParams.put("eventBean.hdbm", hdbm);//河道编码
        mParams.put("eventBean.taskid", taskid);//巡河任务ID

        return makeObservable("EventApp-getEventByUserStatus.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, GetProcessingPointResult.class);
        });
    }

    /**
     * 填写备注信息
     *
     * @param taskId 巡河任务id
     * @param bzInfo 备注信息
     * @param tag
     * @return
     */
    public Observable<DaiylRecordReportBean> updateBzInfo(String taskId, String bzInfo, String tag) {
        // The reply reuses DaiylRecordReportBean, the same bean as the daily log upload.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("taskBean.id", taskId);
        mParams.put("taskBean.xhbz", bzInfo);

        return makeObservable("TaskApp-updateXhbz.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, DaiylRecordReportBean.class);
        });
    }

    /**
     * 保存巡河开始数据
     *
     * @param standard
     * @param rvcd
     * @param hdbm
     * @param weather
     * @param starttime
     * @param endtime
     * @param lgtd
     * @param lttd
     * @param tag
     * @return
     */
    public Observable<startResult> starttask(String standard, String rvcd, String hdbm,
                                             String weather, String starttime, String endtime,
                                             String lgtd, String lttd, String tag) {
        // Both starttime and endtime are sent when the task starts; the start position uses
        // taskBean.lgtd and lttd, the same keys pause and stop use for their own positions.
        mParams.clear();
        mParams.put("taskBean.userid", userid);
        mParams.put("taskBean.rvcd", rvcd);
        mParams.put("taskBean.hdbm", hdbm);
        mParams.put("taskBean.weather", weather);
        mParams.put("taskBean.starttime", starttime);
        mParams.put("taskBean.endtime", endtime);
        mParams.put("taskBean.lgtd", lgtd);
        mParams.put("taskBean.lttd", lttd);
        mParams.put("taskBean.standard", standard);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);

        return makeObservable("TaskApp-turnOnTask.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, startResult.class);
        });
    }

    /**
     * 巡河开始时获取是否进行人脸识别及抓拍人员的头像url
     *
     * @param rvcd
     * @param hdbm
     * @param lgtd
     * @param lttd
     * @param tag
     * @return
     */
    public Observable<FaceReqBean> getDisVerAndHeadUrl(String rvcd, String hdbm,
                                                       String lgtd, String lttd, String tag) {
        // Sends the same task fields as starttask without times, weather and standard, plus the
        // cached region codes.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("taskBean.userid", userid);
        mParams.put("taskBean.rvcd", rvcd);
        mParams.put("taskBean.hdbm", hdbm);
        mParams.put("taskBean.lgtd", lgtd);
        mParams.put("taskBean.lttd", lttd);
        mParams.put("taskBean.xzcj", userXzcj);
        mParams.put("taskBean.xzqh", userXzqh);


        return makeObservable("TaskApp-faceRecognition.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, FaceReqBean.class);
        });
    }

    /**
     * 断点暂停
     *
     * @param taskid
     * @param accumulatetime
     * @param tag
     * @return
     */
    public Observable<stopResult> pausetask(String taskid, String accumulatetime, String zongtime,
                                            String zonglengt, String lgtd, String lttd, String tag) {
        // accumulatetime goes as taskBean.breaktime, and the running totals zongtime and
        // zonglength are sent with the pause together with the current position.
        mParams.clear();
        mParams.put("taskBean.id", taskid);
        mParams.put("taskBean.breaktime", accumulatetime);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("taskBean.zongtime", zongtime);
        mParams.put("taskBean.zonglength", zonglengt);

        mParams.put("taskBean.lgtd", lgtd);
        mParams.put("taskBean.lttd", lttd);

        return makeObservable("TaskApp-breakTask.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, stopResult.class);
        });
    }

    /**
     * 结束断点
     *
     * @param taskid
     * @param startTime
     * @param tag
     * @return
     */
    public Observable<stopResult> continuetask(String taskid, String startTime, String tag) {
        // Resuming sends only the task id and the new start time; no totals or position.
        mParams.clear();
        mParams.put("taskBean.id", taskid);
        mParams.put("taskBean.starttime", startTime);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);

        return makeObservable("TaskApp-reopenTask.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, stopResult.class);
        });
    }

    /**
     * 巡河准备删除
     *
     * @param taskid
     * @param tag
     * @return
     */
    public Observable<stopResult> deletetask(String taskid, String tag) {
        // Discards a task by id; the reply uses the same stopResult bean as pause, resume and
        // stop.
        mParams.clear();
        mParams.put("taskBean.id", taskid);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);

        return makeObservable("TaskApp-discardTask.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, stopResult.class);
        });
    }

    /**
     * 停止巡河
     *
     * @param taskid
     * @param endtime
     * @param tag
     * @return
     */
    public Observable<stopResult> stoptask(String taskid, String endtime, String zongtime,
                                           String zonglenpt, String zongtimestr, String lgtd, String lttd, String tag) {
        // This overload ends the task without files; the overload below also sends the daily log
        // fields and audio files in one multipart call.
        mParams.clear();
        mParams.put("taskBean.id", taskid);
        mParams.put("taskBean.endtime", endtime);
        mParams.put("taskBean.zongtime", zongtime);
        mParams.put("taskBean.zonglength", zonglenpt);
        mParams.put("taskBean.zongtimestr", zongtimestr);
        mParams.put("taskBean.lgtd", lgtd);
        mParams.put("taskBean.lttd", lttd);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);

        LogUtil.printI("endTask", mParams.toString());
        return makeObservable("TaskApp-endTask.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, stopResult.class);
        });
    }

    /**
     * 停止巡河并上传文件
     *
     * @param taskid
     * @param endtime
     * @param tag
     * @return
     */
    public Observable<stopResult> stoptask(String stand,
                                           List<File> audios, String taskid,
                                           String endtime, String zongtime, String zonglenpt,
                                           String zongtimestr, String lgtd, String lttd,
                                           String updatetime, String title, String description,
                                           String tag) {
        // The audio files travel in the first file list of makeFileObservable, which posts them
        // under the field name img with empty video and audio lists. taskBean.standard,
        // taskBean.userid and the xhLogBean fields appear only in this overload.
        mParams.clear();
        mParams.put("taskBean.id", taskid);
        mParams.put("taskBean.userid", userid);
        mParams.put("taskBean.endtime", endtime);
        mParams.put("taskBean.zongtime", zongtime);
        mParams.put("taskBean.zonglength", zonglenpt);
        mParams.put("taskBean.zongtimestr", zongtimestr);
        mParams.put("taskBean.standard", stand);
        mParams.put("taskBean.lgtd", lgtd);
        mParams.put("taskBean.lttd", lttd);
        mParams.put("xhLogBean.updatetime", updatetime);
        mParams.put("xhLogBean.title", title);
        mParams.put("xhLogBean.description", description);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);

        LogUtil.printI("endTask", mParams.toString());
        return makeFileObservable("TaskApp-finishTask.do", audios, mParams, tag).map(s -> {
            return JSON.parseObject(s, stopResult.class);
        });
    }

    /**
     * 在巡河中获取所有有权限的河道
     *
     * @param rvcd
     * @param hdbm
     * @param tag
     * @return
     */
    public Observable<RiverJson> getRiverPoint(String rvcd, String hdbm, String tag) {
        // Sends the river and section codes with the cached region codes; the reply is parsed into
        // RiverJson without caching.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("taskBean.userid", userid);
        mParams.put("taskBean.xzcj", userXzcj);
        mParams.put("taskBean.xzqh", userXzqh);
        mParams.put("taskBean.hdbm", hdbm);
        mParams.put("taskBean.rvcd", rvcd);

        return makeObservable("RiverApp-loadRiver.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, RiverJson.class);
        });
    }

    /**
     * 判断省内，人员所在河道是否有权限
     *
     * @param taskid
     * @param hdbm
     * @param tag
     * @return
     */
    public Observable<RiverValid> getRiverValid(String taskid, String hdbm, String tag) {
        // Pairs the task id with the section code and the cached region codes, so the check
        // reflects the task the user is currently running.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("taskBean.userid", userid);
        mParams.put("taskBean.xzqh", userXzqh);
        mParams.put("taskBean.xzcj", userXzcj);
        mParams.put("taskBean.hdbm", hdbm);
        mParams.put("taskBean.id", taskid);

        return makeObservable("TaskApp-queryTaskParam.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, RiverValid.class);
        });
    }

    /**
     * 查询图片清单
     *
     * @param taskid
     * @param tag
     * @return
     */
    public Observable<RiverPhotoBean> queryRiverphoto(String taskid, String tag) {
        // Photo list for one task, keyed by taskBean.id together with the user id.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("taskBean.userid", userid);
        mParams.put("taskBean.id", taskid);

        return makeObservable("TaskApp-queryYscImg.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, RiverPhotoBean.class);
        });
    }

    /**
     * 删除图片
     *
     * @param id
     * @param ipPort
     * @param tag
     * @return
     */
    public Observable<ReportBean> deletePhoto(String id, String ipPort, String tag) {
        // ipPort is sent as given in taskBean.ipPort beside the photo id; the reply reuses
        // ReportBean.
        mParams.clear();
        mParams.put("userDevBean.telphone", userid);
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("taskBean.ipPort", ipPort);
        mParams.put("taskBean.id", id);

        return makeObservable("TaskApp-delTaskImg.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, ReportBean.class);
        });
    }

    /**
     * 巡河停止时判断轨迹有效性
     *
     * @param id
     * @param zonglength
     * @param tag
     * @return
     */
    public Observable<TrackValid> getTrackvalid(String id, String zonglength, String tag) {
        // The caller's measured length is sent as a string in taskBean.zonglength for the server
        // to compare with the task's stored track.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("taskBean.userid", userid);
        mParams.put("taskBean.zonglength", zonglength);
        mParams.put("taskBean.id", id);

        return makeObservable("TaskApp-validateLocus.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, TrackValid.class);
        });
    }

    /**
     * 巡河现场上报图片
     *
     * @param id
     * @param lgtd
     * @param lttd
     * @param files
     * @param tag
     * @return
     */
    public Observable<ReportBean> reportRiverPhoto(String id, String lgtd, String lttd, List<File> files, String tag) {
        // The photos go through the list form of makeFileObservable with the current position of
        // the task.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("taskBean.userid", userid);
        mParams.put("taskBean.lgtd", lgtd);
        mParams.put("taskBean.lttd", lttd);
        mParams.put("taskBean.id", id);

        return makeFileObservable("TaskApp-uploadTaskPicture.do", files, mParams, tag).map(s -> {
            return JSON.parseObject(s, ReportBean.class);
        });
    }

    /**
     * 开始勘测
     *
     * @param tag
     * @return
     */
    public Observable<startResult> startKcTask(String slgtd, String slttd, String addr, String tag) {
        // Reads Const.userBean.realname at call time, so the user bean must already be set; the
        // start position uses the s-prefixed survey keys.
        mParams.clear();
        mParams.put("surveyBean.slgtd", slgtd);
        mParams.put("surveyBean.slttd", slttd);
        mParams.put("surveyBean.saddress", addr);

        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("surveyBean.userId", userid);
        mParams.put("surveyBean.userName", Const.userBean.realname);
        LogUtil.printI("startKcTask", mParams.toString());
        return makeObservable("SurveyApp-addSurvey.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, startResult.class);
        });
    }

    /**
     * 结束勘测
     *
     * @param taskid
     * @param hdbm
     * @param rvcd
     * @param rvnm
     * @param slgtd
     * @param slttd
     * @param addr
     * @param tag
     * @return
     */
    public Observable<stopResult> stopKcTask(String taskid, String hdbm, String rvcd, String rvnm,
                                             String slgtd, String slttd, String addr, String tag) {
        // The end position is sent under the e-prefixed keys elgtd, elttd and eaddress even though
        // the parameters are named slgtd and slttd; the start call uses the s-prefixed keys.
        mParams.clear();
        mParams.put("surveyBean.elgtd", slgtd);
        mParams.put("surveyBean.elttd", slttd);
        mParams.put("surveyBean.eaddress", addr);
        mParams.put("surveyBean.id", taskid);
        mParams.put("surveyBean.hdbm", hdbm);
        mParams.put("surveyBean.rvcd", rvcd);
        mParams.put("surveyBean.rvnm", rvnm);

        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("surveyBean.userId", userid);
        LogUtil.printI("endKcTask", mParams.toString());
        return makeObservable("SurveyApp-endSurvey.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, stopResult.class);
        });
    }

    /**
     * 删除勘测
     *
     * @param taskid
     * @param tag
     * @return
     */
    public Observable<stopResult> deleteKcTask(String taskid, String tag) {
        // Deletes a survey by id; the parameter map is logged under the same label as the end
        // call.
        mParams.clear();
        mParams.put("surveyBean.id", taskid);

        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        LogUtil.printI("endKcTask", mParams.toString());
        return makeObservable("SurveyApp-delSurvey.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, stopResult.class);
        });
    }

    /**
     * 勘测期间上报定位点上报，勘测id，位置信息
     *
     * @param taskid
     * @param slgtd
     * @param slttd
     * @param tag
     * @return
     */
    public Observable<PutLocatePointResult> putKcpointTask(String taskid, String slgtd,
                                                           String slttd, String tag) {
        // Survey points go to the locus endpoint only through this Observable path; unlike
        // putLocatePont there is no offline queue.
        mParams.clear();
        mParams.put("locusBean.surveyId", taskid);
        mParams.put("locusBean.lgtd", slgtd);
        mParams.put("locusBean.lttd", slttd);

        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("locusBean.userId", userid);

        return makeObservable("SurveyApp-addLocus.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, PutLocatePointResult.class);
        });
    }

    /**
     * 勘测时的勘测类型
     *
     * @param tag
     * @return
     */
    public Observable<ProspectBean> getKclx(String tag) {
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);

        return makeObservable("SurveyApp-queryKclx.do", mParams, tag).map(s -> {
            ProspectBean result = JSON.parseObject(s, ProspectBean.class);
            Log.v("sss", s);
            // The raw body is saved under the user id followed by KCLXJSON before the status is
            // checked; Const.prospectBean changes only on status "1".
            SPUtil.putAndApply(MyApplication.get(), userid + "KCLXJSON", s);
            if (result.status.equals("1")) {
                Const.prospectBean = result;
            }
            return result;
        });
    }

    /**
     * 获取通知公告
     *
     * @param pageNo
     * @param pageSize
     * @param tag
     * @return
     */
    public Observable<TzggListBean> getTzggData(String pageNo, String pageSize, String tag) {
        // Paged notice list on the yantai- host, with the user id also sent as tzAppBean.userid.
        mParams.clear();
        mParams.put("pager.pageNo", pageNo);
        mParams.put("pager.pageSize", pageSize);

        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("tzAppBean.userid", userid);

        return makeObservable("yantai-app-NoticeApp-queryNoticeList.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, TzggListBean.class);
        });
    }

    /**
     * 获取通知公告详情
     *
     * @return
     */
    public Observable<TzggDetailBean> getTzggDetailData(String tzid, String tag) {
        // Notice detail by tzid on the same yantai- host as the list.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("tzAppBean.tzid", tzid);

        return makeObservable("yantai-app-NoticeApp-queryTzDetails.do", mParams, tag).map(s -> {
            return JSON.parseObject(s, TzggDetailBean.class);
        });
    }

    /**
     * 获取处理人员列表
     *
     * @param id
     * @param rvcd
     * @param hdbm
     * @param type
     * @param tag
     * @return
     */
    public Observable<PersonMulSelectBean> getPersonListData(String id, String rvcd, String hdbm, String type, String tag) {
        // Chooses the endpoint by type with TextUtils.equals, which also accepts null. "0" queries
        // by post and parses straight into PersonMulSelectBean; "1" queries the handler list. Any
        // other value, null included, queries the other handler list. The last two use the yantai-
        // host and parse through Const.getEventHandPerson.
        mParams.clear();
        mParams.put("userDevBean.deviceid", deviceid);
        mParams.put("userDevBean.telphone", userid);
        mParams.put("eventBean.reporterid", userid);
        mParams.put("eventBean.workflowId", id);
        mParams.put("eventBean.rvcd", rvcd);
        mParams.put("eventBean.hdbm", hdbm);

        //岗位查询人员列表
        if (TextUtils.equals("0", type)) {
            return makeObservable("EventApp-queryPost.do", mParams, tag).map(s -> {
                return JSON.parseObject(s, PersonMulSelectBean.class);
            });

        } else if (TextUtils.equals("1", type)) {
            return makeObservable("yantai-app-EventApp-queryClr.do", mParams, tag).map(s -> {
                return Const.getEventHandPerson(s);
            });
        } else {
            return makeObservable("yantai-app-EventApp-queryGztsClr.do", mParams, tag).map(s -> {
                return Const.getEventHandPerson(s);
            });
        }
    }

    /**
     * Cancels calls registered under this tag; makeObservable posts with the caller's tag, so one
     * tag can cancel all pending requests that share it.
     */
    public void cancelRequest(String tag) {
        OkHttpClientManager.cancelTag(tag);
    }


    /**
     * Builds a cold Observable: the POST runs inside call when subscribed, on a computation
     * thread, and blocks that thread until the response arrives. onNext, onCompleted and onError
     * are then delivered on the Android main thread.
     */
    private Observable<String> makeObservable(final String method, Map<String, String> params, final String tag) {
        // 参数在创建时复制：mParams 是共用字段，并发的请求会互相清空它
        final Map<String, String> map = new TreeMap<>(params);
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                try {
                    String baseUrl = ApiConfig.BASEURL;
                    // Endpoint names containing yantai- go to ApiConfig.BASEURL_WX and every other
                    // name to ApiConfig.BASEURL. The prefix stays in the path:
                    // yantai-app-LoginApp-loginYanTai.do is appended to BASEURL_WX as written.
                    if (method.contains("yantai-")) {
                        baseUrl = ApiConfig.BASEURL_WX;
                    }
                    Response response = OkHttpClientManager.getInstance()
                            .getPostDelegate()
                            .post(baseUrl + method, map, tag);
                    int what = response.code();
                    LogUtil.printE("response", what + ApiConfig.BASEURL + method);
                    // The copy is trimmed for logging only, so the map that was just sent is left
                    // as it was.
                    Map<String, String> logParams = new TreeMap<>(map);
                    // 密码不写入日志
                    logParams.remove("userBean.password");
                    logParams.remove("userBean.newpassword");
                    LogUtil.printE("mparams" + method, logParams.toString());
                    // Only 200 yields a value: its body is read once as a string and followed by
                    // onCompleted. 404 and 500 both map to ServerErrorException, and any other
                    // code, 301 or 401 for example, to NetworkUnknownException. IO failures and
                    // timeouts from post land in the catch.
                    switch (what) {
                        case 200:
                            String result = response.body().string();
                            LogUtil.printE(tag, result);
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                            break;
                        case 404:
                            subscriber.onError(new ServerErrorException());
                            break;
                        case 500:
                            subscriber.onError(new ServerErrorException());
                            break;
                        default:
                            subscriber.onError(new NetworkUnknownException());
                            break;
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same contract as makeObservable for a single file sent under the field name img, but
     * OkHttpUtil reports through a Callback, so the subscriber is signalled from the callback
     * instead of the code after the call. The parameter map is logged in full when the Observable
     * is built.
     */
    private Observable<String> makeFileObservable(final String method, final File file,
                                                  Map<String, String> params, final String tag) {
        final Map<String, String> map = new TreeMap<>(params);
        LogUtil.printE("mparams" + method, map.toString());
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                try {

                    // Always posts to ApiConfig.BASEURL; a yantai- name would not switch host on
                    // this path.
                    OkHttpUtil.sendSinglePostFileRequest(ApiConfig.BASEURL + method, tag, file,
                            "img", map, new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            subscriber.onError(e);
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            // Status handling matches makeObservable: 200 emits the body, 404 and
                            // 500 raise ServerErrorException, and anything else raises
                            // NetworkUnknownException.
                            switch (response.code()) {
                                case 200:
                                    String result = response.body().string();
                                    LogUtil.printE(tag, result);
                                    subscriber.onNext(result);
                                    subscriber.onCompleted();
                                    break;
                                case 404:
                                    subscriber.onError(new ServerErrorException());
                                    break;
                                case 500:
                                    subscriber.onError(new ServerErrorException());
                                    break;
                                default:
                                    subscriber.onError(new NetworkUnknownException());
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * List form used by the file-carrying stop call and the site photo upload; the files go as the
     * first list with empty video and audio lists, under field name img.
     */
    private Observable<String> makeFileObservable(final String method, final List<File> file,
                                                  Map<String, String> params, final String tag) {
        final Map<String, String> map = new TreeMap<>(params);
        LogUtil.printE("mparams" + method, map.toString());
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                try {

                    OkHttpUtil.sendPostMulFileRequest(ApiConfig.BASEURL + method, tag, file, new ArrayList<>(),
                            new ArrayList<>(), "img", map, new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    subscriber.onError(e);
                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    switch (response.code()) {
                                        case 200:
                                            String result = response.body().string();
                                            LogUtil.printE(tag, result);
                                            subscriber.onNext(result);
                                            subscriber.onCompleted();
                                            break;
                                        case 404:
                                            subscriber.onError(new ServerErrorException());
                                            break;
                                        case 500:
                                            subscriber.onError(new ServerErrorException());
                                            break;
                                        default:
                                            subscriber.onError(new NetworkUnknownException());
                                            break;
                                    }
                                }
                            });
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Sends one track point synchronously on the calling thread, so it cannot run on the Android
     * main thread. It builds its own map, so it neither uses nor disturbs mParams and needs no
     * instance.
     */
    public static void putLocatePont(String user, String taskid, String ex, String ey, String pointTime,
                                     String hdbm, String rvcd, String deviceid, String tel, boolean isOffLine
    ) {
        Map<String, String> mParams = new TreeMap<>();


        // isOffLine true means the point is being replayed from the local table: the connectivity
        // check is skipped and a failed send leaves the stored row in place. false means a live
        // point, which is queued when sending fails.
        try {
            mParams.clear();
            mParams.put("userPositionBean.taskid", taskid);
            mParams.put("userPositionBean.userid", userid);
            mParams.put("userPositionBean.lgtd", ex);
            mParams.put("userPositionBean.lttd", ey);
            mParams.put("userPositionBean.hdbm", hdbm);
            mParams.put("userPositionBean.rvcd", rvcd);
            mParams.put("userPositionBean.username", username);
            mParams.put("userDevBean.deviceid", deviceid);
            mParams.put("userDevBean.telphone", userid);
            mParams.put("userPositionBean.datatime", pointTime);
            mParams.put("userPositionBean.flag", flag);
            mParams.put("userPositionBean.hzFlag", hzflag);
            mParams.put("userPositionBean.city_id", userXzqh);
            mParams.put("userPositionBean.month_id", month);
            // With no network and a live point, the point is queued with isPoint "true", the
            // upload service is started if it is not already running, and the method returns
            // without touching isuploading.
            if (NetWorkUtil.isNetworkAvailable(MyApplication.get()) || isOffLine) {

            } else {
                savePointToDB(userid, taskid, ex + "", ey + "", pointTime,
                        telphone, hdbm, rvcd, "true");
                //如果服务没开启，开启服务
                if (!UploadService.isServiceRunning(MyApplication.get())) {
                    Intent i = new Intent();
                    // The service intent names this package as well as the action, since Android
                    // rejects service intents that name neither a component nor a package.
                    i.setAction("com.cylario.uploadservice");
                    i.setPackage(MyApplication.get().getPackageName());
                    MyApplication.get().startService(i);
                }
                return;
            }
            // Posts straight to ApiConfig.ADD_USER_POINT with the tag putPoint, which is the tag
            // cancelRequest must be given to cancel these sends.
            Response response = OkHttpClientManager.getInstance()
                    .getPostDelegate()
                    .post(ApiConfig.ADD_USER_POINT, mParams, "putPoint");
            switch (response.code()) {
                case 200:

                    String result = response.body().string();
                    PutLocatePointResult r = JSON.parseObject(result, PutLocatePointResult.class);
                    // Status "1": a replayed point's row is deleted by pointTime, and once the
                    // user has no rows of any kind left the service is stopped. Status "0" drops
                    // the point without queuing it, "-1" shows the exit dialog, and any other
                    // status is only logged.
                    if (r.status.equals("1")) {
                        LogUtil.printE("巡河上报坐标点", "上报成功");

                        if (isOffLine) {
                            deletePointFromDB(pointTime);
                            // readDataFromDB counts points and events alike, so queued events keep
                            // the service running after the last point is sent.
                            if (readDataFromDB(userid).size() == 0) {
                                Intent i = new Intent();
                                i.setAction("com.cylario.uploadservice");
                                i.setPackage(MyApplication.get().getPackageName());
                                MyApplication.get().stopService(i);
                                LogUtil.printI("---------------------------", "关闭服务！");
                            }
                        }

                    } else if (r.status.equals("0")) {
                        //上报失败直接丢弃坐标
                    } else if (r.status.equals("-1")) {
                        //显示对话框退到登录界面
                        DialogUtil.showExitDialog(MyApplication.get());
                    }

                    LogUtil.printI("putDBPoint", result);
                    break;
                default:
                    // Non-200 replies queue only live points; a replayed point already has its
                    // row, and saving it again would add a second row with the same pointTime.
                    if (!isOffLine) {
                        LogUtil.printE("inspectionPage", "上传失败，保存至数据库");
                        savePointToDB(userid, taskid, ex + "", ey + "", pointTime,
                                telphone, hdbm, rvcd, "true");
                        //如果服务没开启，开启服务
                        if (!UploadService.isServiceRunning(MyApplication.get())) {
                            Intent i = new Intent();
                            i.setAction("com.cylario.uploadservice");
                            i.setPackage(MyApplication.get().getPackageName());
                            MyApplication.get().startService(i);
                        }
                    }
                    break;
            }
            // Reached after any response code; the early return for a missing network skips it.
            isuploading = false;
        } catch (Exception e) {
            LogUtil.printI("putDBPointException", e.getMessage() + " ");
            // Only an IOException, such as a timeout or dropped connection, queues a live point.
            // Other exceptions, for example a parse failure on a 200 body or a missing status
            // field, are logged without queuing.
            if (!isOffLine && e instanceof IOException) {
                //超时或网络异常，同样保存至数据库
                savePointToDB(userid, taskid, ex + "", ey + "", pointTime,
                        telphone, hdbm, rvcd, "true");
                if (!UploadService.isServiceRunning(MyApplication.get())) {
                    Intent i = new Intent();
                    i.setAction("com.cylario.uploadservice");
                    i.setPackage(MyApplication.get().getPackageName());
                    MyApplication.get().startService(i);
                }
            }
            isuploading = false;
        }
    }


    /**
     * Uploads a survey report without waiting for a result: files go under field img, and every
     * outcome is posted on the default EventBus. A 200 body becomes an IsReportEventbean; anything
     * else becomes an IsReporErrorbean whose message includes the code for unexpected replies,
     * such as 403. It leaves isuploading and the local table untouched.
     */
    public static void sendFileKcRequest(String url, String tag, List<File> files, Map<String, String> mMaps) {
        LogUtil.printE("事件参数", mMaps.toString());
        LogUtil.printE("apiService", "开始上传事件");
        LogUtil.printV("sss", mMaps.toString());
        OkHttpUtil.sendPostFileRequest(url, tag, files, "img", mMaps, new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                LogUtil.printE("onFailure", request.toString() + "\n" + e.toString());
                IsReporErrorbean isReporErrorbean = new IsReporErrorbean();
                isReporErrorbean.error = "网络异常,请稍后再试";
                EventBus.getDefault().post(isReporErrorbean);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                LogUtil.printI("onrepose", response.toString());
                if (200 == response.code()) {
                    String resultString = response.body().string();
                    LogUtil.printI("sendFileResponse", resultString);

                    EventBus.getDefault().post(JSON.parseObject(resultString, IsReportEventbean.class));
                } else if (404 == response.code() ||
                        500 == response.code()) {
                    IsReporErrorbean netWorkErrorCommonBean = new IsReporErrorbean();
                    netWorkErrorCommonBean.error = "服务器异常，请稍后再试";
                    EventBus.getDefault().post(netWorkErrorCommonBean);
                } else {
                    IsReporErrorbean netWorkErrorCommonBean = new IsReporErrorbean();
                    netWorkErrorCommonBean.error = "未知错误" + response.code();
                    EventBus.getDefault().post(netWorkErrorCommonBean);
                }
            }
        });
    }

    /**
     * 巡河过程中上报的事件，只有图片
     */
    public static void sendFileRequest(String url, String tag, List<File> files, Map<String, String> mMaps, boolean isReport) {
        // Uploads an event with images under field upload_file. isReport true means the user is
        // reporting now: outcomes go to EventBus and nothing is deleted. isReport false means a
        // queued row is being replayed: on success the row is deleted and the queue state
        // refreshed, and each response branch and the failure callback clear isuploading and
        // Const.isUploadingEve.
        LogUtil.printE("事件参数", mMaps.toString());
        LogUtil.printE("apiService", "开始上传事件");
        LogUtil.printV("sss", mMaps.toString());
        OkHttpUtil.sendPostFileRequest(url, tag, files, "upload_file", mMaps, new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                LogUtil.printE("onFailure", request.toString() + "\n" + e.toString());
                // A failed live report posts two events: the error text saying it was kept in the
                // upload list, and a ServiceReportbean with status "1". Saving the report is not
                // done in this method.
                if (isReport) {
                    IsReporErrorbean isReporErrorbean = new IsReporErrorbean();
                    isReporErrorbean.error = "网络异常，已保存至上传列表中";
                    EventBus.getDefault().post(isReporErrorbean);


                    ServiceReportbean serviceReportbean = new ServiceReportbean();
                    serviceReportbean.setStatus("1");
                    EventBus.getDefault().post(serviceReportbean);
                } else {
                    isuploading = false;
                    Const.isUploadingEve = false;
                }


            }

            @Override
            public void onResponse(Response response) throws IOException {
                LogUtil.printI("onrepose", response.toString());
                if (200 == response.code()) {
                    String resultString = response.body().string();
                    LogUtil.printI("sendFileResponse", resultString);

                    if (isReport) {
                        EventBus.getDefault().post(JSON.parseObject(resultString, IsReportEventbean.class));
                    } else {
                        ServiceReportbean r = JSON.parseObject(resultString, ServiceReportbean.class);

                        // The queued row is found by eventBean.reportdate, which must equal the
                        // pointTime it was saved with in saveEventsToDB; deletePointFromDB removes
                        // only one matching row per call.
                        String pointTime = mMaps.get("eventBean.reportdate");
                        if (r.getStatus().equals("1")) {
                            LogUtil.printE("apiService", "上传成功");
                            String str = deletePointFromDB(pointTime);

                            LogUtil.printE("apiService", str);
                            LogUtil.printE("apiService", "更新上传状态");
                            // The upload-state list is cleared, then rebuilt from the remaining
                            // events only when the delete succeeded: the first gets the uploading
                            // label, the rest the waiting label. With three events left it becomes
                            // uploading, waiting, waiting; if the delete found no row the list
                            // stays empty.
                            Const.uploadState.clear();
                            if (readEventDataFromDB(userid).size() > 0 && str.equals("删除数据成功")) {
                                for (int i = 0; i < readEventDataFromDB(userid).size(); i++) {
                                    if (i == 0) {
                                        Const.uploadState.add("上传中...");
                                    } else {
                                        Const.uploadState.add("等待...");
                                    }

                                }
                            }
                            // Stops the service once the user has no queued rows at all, points
                            // included.
                            if (readDataFromDB(userid).size() == 0) {
                                Intent i = new Intent();
                                i.setAction("com.cylario.uploadservice");
                                i.setPackage(MyApplication.get().getPackageName());
                                MyApplication.get().stopService(i);
                                LogUtil.printE("---------------------------", "关闭服务！");
                            }
                            LogUtil.printE("apiService", "发出更新通知");
                            // The ServiceReportbean is parsed again from the body and posted only
                            // after a successful delete, so listeners refresh against a table that
                            // has already shrunk.
                            if (str.equals("删除数据成功")) {
                                EventBus.getDefault().post(JSON.parseObject(resultString, ServiceReportbean.class));
                            }
                        } else if (r.getStatus().equals("0")) {
                            LogUtil.printE("apiService", "上传失败");
                        } else if (r.getStatus().equals("-1")) {
                        }


                        isuploading = false;
                        Const.isUploadingEve = false;
                    }

                } else if (404 == response.code() ||
                        500 == response.code()) {
                    if (isReport) {
                        IsReporErrorbean netWorkErrorCommonBean = new IsReporErrorbean();
                        netWorkErrorCommonBean.error = "服务器异常，已保存至上传列表中";
                        EventBus.getDefault().post(netWorkErrorCommonBean);
                    } else {
                        isuploading = false;
                        Const.isUploadingEve = false;
                    }
                } else {
                    if (isReport) {
                        IsReporErrorbean netWorkErrorCommonBean = new IsReporErrorbean();
                        netWorkErrorCommonBean.error = "未知错误" + response.code();
                        EventBus.getDefault().post(netWorkErrorCommonBean);
                    } else {
                        isuploading = false;
                        Const.isUploadingEve = false;
                    }
                }

            }
        });

    }

    /**
     * 巡河过程中上报的事件，包含视频、音频
     */
    public static void sendMulFileRequest(String url, String tag,
                                          List<File> imgfiles, List<File> videofiles,
                                          List<File> audiofiles,
                                          Map<String, String> mMaps,
                                          boolean isReport) {
        // Same flow as sendFileRequest, with separate image, video and audio lists handed to
        // OkHttpUtil.sendPostMulFileRequest under field upload_file.
        LogUtil.printE("事件参数", mMaps.toString());
        LogUtil.printE("apiService", "开始上传事件");


        OkHttpUtil.sendPostMulFileRequest(url, tag, imgfiles, videofiles, audiofiles,
                "upload_file", mMaps, new Callback() {
                    @Override
                    public void onFailure(Request request, final IOException e) {
                        LogUtil.printE("onFailure", request.toString() + "\n" + e.toString());
                        if (isReport) {
                            IsReporErrorbean isReporErrorbean = new IsReporErrorbean();
                            isReporErrorbean.error = "网络异常，已保存至上传列表中";
                            EventBus.getDefault().post(isReporErrorbean);


                            ServiceReportbean serviceReportbean = new ServiceReportbean();
                            serviceReportbean.setStatus("1");
                            EventBus.getDefault().post(serviceReportbean);
                        } else {
                            isuploading = false;
                            Const.isUploadingEve = false;
                        }
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        LogUtil.printI("onrepose", response.toString());
                        if (200 == response.code()) {
                            String resultString = response.body().string();
                            LogUtil.printI("sendFileResponse", resultString);

                            if (isReport) {
                                EventBus.getDefault().post(JSON.parseObject(resultString, IsReportEventbean.class));
                            } else {

                                ServiceReportbean r = JSON.parseObject(resultString, ServiceReportbean.class);

                                // eventBean.reportdate again keys the delete. A map without it
                                // gives the empty-parameter message, so nothing is deleted, the
                                // upload-state list ends empty and no ServiceReportbean is posted.
                                String pointTime = mMaps.get("eventBean.reportdate");
                                if (r.getStatus().equals("1")) {
                                    LogUtil.printE("apiService", "上传成功" + pointTime);
                                    String str = deletePointFromDB(pointTime);
                                    LogUtil.printE("apiService", str);
                                    LogUtil.printE("apiService", "更新上传状态");

                                    Const.uploadState.clear();
                                    if (readEventDataFromDB(userid).size() > 0 && str.equals("删除数据成功")) {
                                        for (int i = 0; i < readEventDataFromDB(userid).size(); i++) {
                                            if (i == 0) {
                                                Const.uploadState.add("上传中...");
                                            } else {
                                                Const.uploadState.add("等待...");
                                            }
                                        }
                                    }
                                    if (readDataFromDB(userid).size() == 0) {
                                        Intent i = new Intent();
                                        i.setAction("com.cylario.uploadservice");
                                        i.setPackage(MyApplication.get().getPackageName());
                                        MyApplication.get().stopService(i);
                                        LogUtil.printE("---------------------------", "关闭服务！");
                                    }
                                    LogUtil.printE("apiService", "发出更新通知");
                                    if (str.equals("删除数据成功")) {
                                        EventBus.getDefault().post(JSON.parseObject(resultString, ServiceReportbean.class));
                                    }
                                } else if (r.getStatus().equals("0")) {
                                    LogUtil.printE("apiService", "上传失败");
                                } else if (r.getStatus().equals("-1")) {
                                }
                                isuploading = false;
                                Const.isUploadingEve = false;
                            }

                        } else if (404 == response.code() ||
                                500 == response.code()) {
                            if (isReport) {
                                IsReporErrorbean netWorkErrorCommonBean = new IsReporErrorbean();
                                netWorkErrorCommonBean.error = "服务器异常，已保存至上传列表中";
                                EventBus.getDefault().post(netWorkErrorCommonBean);
                            } else {
                                isuploading = false;
                                Const.isUploadingEve = false;
                            }
                        } else {
                            if (isReport) {
                                IsReporErrorbean netWorkErrorCommonBean = new IsReporErrorbean();
                                netWorkErrorCommonBean.error = "未知错误" + response.code();
                                EventBus.getDefault().post(netWorkErrorCommonBean);
                            } else {
                                isuploading = false;
                                Const.isUploadingEve = false;
                            }
                        }


                    }
                });
    }

    /**
     * 保存定位点信息到数据库
     */
    public static void savePointToDB(String userId, String taskId, String eX, String eY, String
            pointTime,
                                      String tel, String hdbm, String rvcd, String isPoint) {

        // Inserts one row in its own transaction. An exception is printed and swallowed, and
        // because setTransactionSuccessful is then skipped, endTransaction in finally rolls the
        // insert back, so callers cannot tell whether the row was stored. Track points are saved
        // with isPoint "true".
        ActiveAndroid.beginTransaction();
        try {

            PointToUploadDB pointDB = new PointToUploadDB();
            pointDB.userId = userId;
            pointDB.taskId = taskId;
            pointDB.pointTime = pointTime;
            pointDB.eX = eX;
            pointDB.eY = eY;
            pointDB.tel = tel;
            pointDB.hdbm = hdbm;
            pointDB.riverCode = rvcd;
            pointDB.isPoint = isPoint;
            pointDB.save();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 保存事件信息到数据库
     *
     * @param userId
     * @param eX
     * @param eY
     * @param pointTime
     * @param tel
     */
    public static void saveEventsToDB(String photobefore,
                                      String eventNstr,
                                      String handlperson,
                                      String hdbm,
                                      String clfs,
                                      String pointTime,
                                      String userId,
                                      String taskId,
                                      String eventName,
                                      String eventLevel,
                                      String eX, String eY,
                                      String eventDesc,
                                      String riverCode,
                                      String eventAddress,
                                      String eventType,
                                      String path,
                                      String videoPath,
                                      String audioPath,
                                      String tel, String isPoint) {

        // Stores a whole event, with its media paths as strings, in the same table as points,
        // using the same transaction handling as savePointToDB. readEventDataFromDB only finds
        // rows whose isPoint is "false", so events must be saved with that value to show up in the
        // upload state.
        ActiveAndroid.beginTransaction();
        try {

            PointToUploadDB pointDB = new PointToUploadDB();
            pointDB.photobefore = photobefore;
            pointDB.eventNameStr = eventNstr;
            pointDB.hdbm = hdbm;
            pointDB.taskId = taskId;
            pointDB.userId = userId;
            pointDB.eX = eX;
            pointDB.eY = eY;
            pointDB.pointTime = pointTime;
            pointDB.eventType = eventType;
            pointDB.eventName = eventName;
            pointDB.eventLevel = eventLevel;
            pointDB.eventDesc = eventDesc;
            pointDB.eventAddress = eventAddress;
            pointDB.riverCode = riverCode;
            pointDB.clfs = clfs;
            pointDB.imgPath = path;
            pointDB.videoPath = videoPath;
            pointDB.audioPath = audioPath;
            pointDB.tel = tel;
            pointDB.isPoint = isPoint;
            pointDB.handlperson = handlperson;
            LogUtil.printE("保存至数据库是否为点", isPoint);
            LogUtil.printE("event保存至数据库时间", pointTime);
            pointDB.save();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 从数据库中读取数据
     *
     * @return
     */
    public static List<PointDBJson> readDataFromDB(String userId) {
        // Returns every row for the user, points and events alike; callers compare its size with
        // zero to decide when the upload service can stop.
        List<PointToUploadDB> pointDBList = new Select()
                .from(PointToUploadDB.class)
                .where("userId =? ", userId)
                .execute();
        LogUtil.printI("表的行数", "" + pointDBList.size());
        return getJson(pointDBList);
    }

    /**
     * 读取上报事件
     *
     * @param userId
     * @return
     */
    public static List<PointDBJson> readEventDataFromDB(String userId) {
        // Only rows stored with isPoint exactly "false" count as events; its size sets how many
        // labels the upload-state list gets.
        List<PointToUploadDB> pointDBList = new Select()
                .from(PointToUploadDB.class)
                .where("userId =? and isPoint = ? ", userId, "false")
                .execute();
        LogUtil.printI("表的行数", "" + pointDBList.size());
        return getJson(pointDBList);
    }

    /**
     * 获取json
     *
     * @param pointDBList
     * @return
     */
    private static List<PointDBJson> getJson(List<PointToUploadDB> pointDBList) {
        // Copies each table row into a PointDBJson in query order; add(i, ...) appends, because i
        // always equals the list size at that point. An empty query result gives an empty list.
        List<PointDBJson> eventsEntitys = new ArrayList<>();
        for (int i = 0; i < pointDBList.size(); i++) {
            PointToUploadDB pointDB = pointDBList.get(i);
            PointDBJson eventEntity = new PointDBJson();

            eventEntity.photoBefore = pointDB.photobefore;
            eventEntity.eventNameStr = pointDB.eventNameStr;
            eventEntity.userId = pointDB.userId;
            eventEntity.taskId = pointDB.taskId;
            eventEntity.eX = pointDB.eX;
            eventEntity.eY = pointDB.eY;
            eventEntity.pointTime = pointDB.pointTime;
            eventEntity.eventType = pointDB.eventType;
            eventEntity.eventName = pointDB.eventName;
            eventEntity.eventLevel = pointDB.eventLevel;
            eventEntity.eventDesc = pointDB.eventDesc;
            eventEntity.eventAddress = pointDB.eventAddress;
            eventEntity.riverCode = pointDB.riverCode;
            eventEntity.clfs = pointDB.clfs;
            eventEntity.imgPath = pointDB.imgPath;
            eventEntity.videoPath = pointDB.videoPath;
            eventEntity.audioPath = pointDB.audioPath;
            eventEntity.isPoint = pointDB.isPoint;
            eventEntity.hdbm = pointDB.hdbm;
            eventEntity.handlperson = pointDB.handlperson;

            eventsEntitys.add(i, eventEntity);
        }
        return eventsEntitys;
    }

    /**
     * 根据上传时间从数据库删除数据
     *
     * @param pointTime
     */
    public static String deletePointFromDB(String pointTime) {
        // Returns one of three fixed messages instead of a boolean, and callers compare against
        // the success text, so rewording it changes their behaviour. pointTime is the only key:
        // with two rows sharing a time, executeSingle picks one and a second call is needed for
        // the other. A null or empty time deletes nothing.
        String s;
        if (!TextUtils.isEmpty(pointTime)) {
            PointToUploadDB pointDB = new Select()
                    .from(PointToUploadDB.class)
                    .where("pointTime =?", pointTime)
                    .executeSingle();

            if (pointDB != null) {
                pointDB.delete();
                s = "删除数据成功";
            } else {
                s = "没有查询到符合的数据";
            }
        } else {
            s = "传入的参数为空";
        }

        return s;
    }
}
