/*
 * Holds app-wide mutable static state and shared helpers, and the state is read and written from
 * many places without locking. The state covers the logged-in user, call records, river and
 * inspection details, track points and upload flags. The call-state listener and addCallRecords
 * work together: when a call ends and both dial fields are set, a record is appended to a list
 * capped at ten, and the serialized list is saved under "MSG_CYLXR". userId and msgCount are read
 * from SPUtil once, when the class is first loaded, so later changes to storage do not reach them.
 */
package com.cylario.ytxhy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.home.activity.MainActivity;
import com.cylario.ytxhy.home.vo.RiverBean;
import com.cylario.ytxhy.login.vo.LoginResult;
import com.cylario.ytxhy.util.LogUtil;
import com.cylario.ytxhy.util.StringListUtil;
import com.cylario.ytxhy.util.UIUtils;
import com.cylario.ytxhy.works.vo.EventlxBean;
import com.cylario.ytxhy.works.vo.PersonMulSelectBean;
import com.cylario.ytxhy.works.vo.PersonMulSelectNewBean;
import com.cylario.ytxhy.works.vo.ProspectBean;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Const {

    public static boolean HasOpenScrAct = false;

    public static String deviceId = "";

    public static LoginResult.UserBeanBean userBean = new LoginResult.UserBeanBean();
    public static Set<String> favorContactSet = new HashSet<>();

    /**
     * Trimmed to ten entries by addCallRecords, which drops the oldest entry before appending;
     * other writers of this public list are not bounded.
     */
    public static List<String> callRecordList = new ArrayList<>();

    /**
     * Set by phoneStateListener: true while the phone rings, and false once the call is answered
     * or ended.
     */
    public static boolean isRinging = false;

    /**
     * A call record is written on hang-up only when both curDialPerson and curDialNum are
     * non-empty.
     */
    public static String curDialPerson = "";
    public static String curDialNum = "";

    public static String RiverJson = "";
    public static List<LoginResult.RvListBean> rvListBean = new ArrayList<>();
    public static RiverBean riverBean = new RiverBean();


    public static boolean IsRecordTrack = false;
    public static boolean isPausing = false;

    public static String taskId = "";
    public static String taskStatus = "";
    public static String rvLength = "";
    public static String rvName = "";
    public static String rvReachName = "";
    public static String rvCode = "";
    public static String rvReachCode = "";

    public static String inspStartTime = "";
    public static long inspTotalSecs = 0;
    /**
     * Meters, matching the float that getTrackLength returns for a list of points.
     */
    public static float inspTotalMeters = 0;
    public static List<LatLng> inspTrackList = new ArrayList<>();
    public static List<String> inspTrackStateList = new ArrayList<>();
    public static Date toBackgroundDate = null;
    public static boolean isRefreshMapEvent = true;
    public static LatLng inspLastPoint = null;
    public static float inspLastBear = 0;
    public static boolean isInspector = false;
    public static String weather = "";


    public static String proSpectId = "";
    public static List<LatLng> proSpectTrackList = new ArrayList<>();
    public static boolean IsProSpect = false;
    public static LatLng proSpectLastPoint = null;
    public static ProspectBean prospectBean = new ProspectBean();

    public static boolean isRefreshInspState = true;

    public static long urgeTimeLimit = 0;
    public static long superviseTimeLimit = 0;

    public static boolean isUploadingEve = false;

    public static List<String> uploadState = new ArrayList<>();

    public static EventlxBean eventTypeBean;

    public static int actNumsInStack = 0;
    public static boolean isForeground = false;

    public static boolean isDestroy = false;
    /**
     * Evaluated during static initialization, so MyApplication.get() is called when Const is first
     * touched.
     */
    public static String userId = (String) SPUtil.get(MyApplication.get(), "userid", "");
    /**
     * The stored count is keyed by the user id string itself rather than by a fixed key, so each
     * user has a separate count.
     */
    public static int msgCount = (int) SPUtil.get(MyApplication.get(), userId, 0);

    /**
     * Role codes are strings, so they can serve as case labels in openTargetPage's switch on the
     * login role.
     */
    public static final String SYSTEM_ADMIN = "99";

    public static final String COMMON_RIVER_CHIEF = "10";

    public static final String COMMON_RIVER_MEMBER = "2";

    public static final String COMMON_RIVER_TEAM = "21";

    public static final String COMMON_RIVER_UNIT = "8";

    public static final String COMMON_RIVER_COMPLAINT = "7";

    public static final String COMMON_RIVER_SHERIFF = "6";

    public static final String MAINLEADER_RIVER_CHIEF = "11";

    public static final String MINORLEADER_RIVER_CHIEF = "12";

    public static final String OFFICE_RIVER_CHIEF = "13";

    public static final String RIVERWAY_CONTACT_RIVER_CHIEF = "15";

    public static final String RIVERWAY_RIVER_CHIEF = "14";


    /**
     * Inspection status codes, kept as strings like the role codes.
     */
    public static final String INSPECT_RIVER_DOING = "1";

    public static final String INSPECT_RIVER_TODO = "2";

    public static final String INSPECT_RIVER_PAUSE = "3";


    /**
     * 角色为 "2" 或 "21" 时打开主页面，否则提示登录河长版应用
     *
     * @param riverChiefRole 登录角色
     * @return 是否打开了主页面
     */
    public static boolean openTargetPage(Context mContext, String riverChiefRole) {
        boolean flag = false;
        // A switch on a String throws NullPointerException when riverChiefRole is null, so callers
        // must pass a non-null role.
        switch (riverChiefRole) {
            case COMMON_RIVER_MEMBER:
            case COMMON_RIVER_TEAM:
                mContext.startActivity(new Intent(mContext, MainActivity.class));

                flag = true;
                break;

            default:
                UIUtils.showToast(mContext, "请登录河长版应用");
                break;
        }
        return flag;
    }

    public static void closeSoftInput(Activity context) {
        // peekDecorView returns null before the window's decor view exists, and in that case
        // nothing is hidden.
        View view = context.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String addCallRecords(String userinfo) {
        LogUtil.printV("listtostring", callRecordList.toString());
        // With ten entries already present, index 0 is removed and the new entry is appended, so
        // the size stays at ten and the newest entry is always last.
        if (callRecordList.size() >= 10) {
            callRecordList.remove(0);
        }
        callRecordList.add(userinfo);

        // Returns the whole list in serialized form, not just the new entry, because the caller
        // stores it as one value that replaces the previous one.
        return StringListUtil.StringlistToStr(callRecordList);

    }

    public static double getMediaDur(String url) {
        double Duration = 0;
        MediaPlayer mp = new MediaPlayer();
        try {

            mp.setDataSource(url);
            // prepare() is synchronous, so this call blocks until the source at url is loaded,
            // including any network fetch.
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getDuration reports milliseconds, and the value is widened to double.
        Duration = mp.getDuration();

        LogUtil.printV("ACETEST", "### duration: " + Duration);
        // Releases the native player resources after the duration has been read; the player is
        // used for nothing else.
        mp.release();

        return Duration;
    }


    /**
     * JSON template with the same appPost/govlist/transition/data layout that getEventHandPerson
     * builds. It holds one govlist entry whose transition is "完结", every other field is empty, and
     * its data array is empty.
     */
    public static String XHY_WJ = "{\n" +
            "\t\"appPost\": {\n" +
            "\t\t\"message\": \"查询成功\",\n" +
            "\t\t\"status\": \"1\",\n" +
            "\t\t\"govlist\": [{\n" +
            "\t\t\t\"processKey\": \"\",\n" +
            "\t\t\t\"processId\": \"\",\n" +
            "\t\t\t\"processName\": \"\",\n" +
            "\t\t\t\"taskName\": \"\",\n" +
            "\t\t\t\"taskType\": \"\",\n" +
            "\t\t\t\"taskId\": \"\",\n" +
            "\t\t\t\"transition\": \"完结\",\n" +
            "\t\t\t\"transition_to\": \"\",\n" +
            "\t\t\t\"variable\": {\n" +
            "\t\t\t\t\"taskId\": \"\"\n" +
            "\t\t\t},\n" +
            "\t\t\t\"candidateUsersIsExists\": \"\",\n" +
            "\t\t\t\"candidateUsers\": \"\",\n" +
            "\t\t\t\"candidateGroupsIsExists\": \"\",\n" +
            "\t\t\t\"candidateGroups\": \"\",\n" +
            "\t\t\t\"assigneeIsExists\": \"\",\n" +
            "\t\t\t\"assignee\": \"\",\n" +
            "\t\t\t\"swimlaneIsExists\": \"\",\n" +
            "\t\t\t\"swimlane\": \"\",\n" +
            "\t\t\t\"postId\": \"\",\n" +
            "\t\t\t\"cxqx\": \"\",\n" +
            "\t\t\t\"data\": []\n" +
            "\t\t}]\n" +
            "\t}\n" +
            "\n" +
            "}";

    public static PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                //电话挂断
                case TelephonyManager.CALL_STATE_IDLE:
                    if (!TextUtils.isEmpty(curDialPerson) && !TextUtils.isEmpty(curDialNum)) {
                        String userid = (String) SPUtil.get(MyApplication.get(), "userid", "");
                        // Each record has the form person/number/time/userid, with the time
                        // formatted as yyyy-MM-dd HH:mm.
                        SPUtil.putAndApply(MyApplication.get(), "MSG_CYLXR", addCallRecords(Const.curDialPerson + "/" + Const.curDialNum + "/" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + "/" + userid));

                    }
                    isRinging = false;
                    break;
                //电话等待接听
                case TelephonyManager.CALL_STATE_RINGING:
                    isRinging = true;
                    break;
                //电话接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isRinging = false;
                    break;
            }
        }
    };

    public static PersonMulSelectBean getEventHandPerson(String userinfo) {
        // Converts the clrlist/list shape of PersonMulSelectNewBean into the appPost.govlist/data
        // shape of PersonMulSelectBean. Each clrlist entry becomes one govlist entry that keeps
        // its transition, and each inner list item becomes one DataBean.
        PersonMulSelectNewBean personList = JSON.parseObject(userinfo, PersonMulSelectNewBean.class);
        PersonMulSelectBean person = new PersonMulSelectBean();
        // message and status are copied to the top level of the result, not into appPost.
        person.message = personList.message;
        person.status = personList.status;
        person.appPost = new PersonMulSelectBean.AppPostBean();
        person.appPost.govlist = new ArrayList<>();
        for (int i = 0; i < personList.clrlist.size(); i++) {
            PersonMulSelectBean.AppPostBean.GovlistBean dataBean = new PersonMulSelectBean.AppPostBean.GovlistBean();
            dataBean.transition = personList.clrlist.get(i).transition;
            dataBean.data = new ArrayList<>();
            for (int j = 0; j < personList.clrlist.get(i).list.size(); j++) {
                PersonMulSelectBean.AppPostBean.GovlistBean.DataBean dataBean1 = new PersonMulSelectBean.AppPostBean.GovlistBean.DataBean();
                dataBean1.adminduty = personList.clrlist.get(i).list.get(j).adminduty;
                // duty is filled from adminduty as well, so both fields of each DataBean hold the
                // same value.
                dataBean1.duty = personList.clrlist.get(i).list.get(j).adminduty;
                dataBean1.name = personList.clrlist.get(i).list.get(j).name;
                dataBean1.userId = personList.clrlist.get(i).list.get(j).userid;
                dataBean.data.add(dataBean1);
            }
            person.appPost.govlist.add(dataBean);
        }
        return person;
    }

    public static String take6number(String x) {

        if (TextUtils.isEmpty(x)) {
            x = "";
        } else {
            // t counts the characters after the first '.'. If there is no dot, indexOf is -1 and t
            // equals the full length.
            int t = x.length() - x.indexOf(".") - 1;
            // Worked example: for "120.1234567", t = 11 - 3 - 1 = 7, and rounding down to six
            // places gives "120.123456". For "1234567", with no dot, t = 7, and the result becomes
            // "1234567.0". A non-numeric string that reaches this branch makes BigDecimal throw
            // NumberFormatException.
            if (t >= 6) {
                BigDecimal b = new BigDecimal(x);
                double d = b.setScale(6, BigDecimal.ROUND_DOWN).doubleValue();//截取6位小数
                x = d + "";
            }
        }
        return x;
    }

    /**
     * Sums the straight-line distance in meters between each pair of consecutive points, so three
     * points give two segments. A null list, or one with fewer than two points, returns 0.
     */
    public static float getTrackLength(List<LatLng> trackList) {
        float length = 0;
        if (trackList != null && trackList.size() > 1) {
            for (int i = 0; i < trackList.size() - 1; i++) {
                length += AMapUtils.calculateLineDistance(trackList.get(i), trackList.get(i + 1));
            }
        }
        return length;
    }

    /**
     * Returns true only when strictly more than 500 ms have passed since backTime. At exactly 500
     * ms it returns false.
     */
    public static boolean isTrueTime(long backTime) {
        long cdTime = System.currentTimeMillis();
        //500ms快速点击限制
        return (cdTime - backTime) > 500;
    }
}
