/*
 * Shows one patrol task's detail screen. On every resume it asks the presenter for the task, and
 * the presenter answers through the IRiverwayHisView callbacks on this activity.
 * getRiverwayHisDetail stores the task and a mine flag, fills the text views, redraws the map and
 * only then requests the photos, so the photo strip always follows a successful detail load.
 * Clicks and the later callbacks read the stored task, so nothing reacts until that first load has
 * succeeded. Each data callback except the empty getResult goes through ok(), which closes the
 * progress dialog before judging the status.
 */
package com.cylario.ytxhy.works.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.DipPixUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.i.IRiverwayHisView;
import com.cylario.ytxhy.works.presenter.RiverwayHisPresent;
import com.cylario.ytxhy.works.vo.DailyRecDetBean;
import com.cylario.ytxhy.works.vo.DaiylRecordReportBean;
import com.cylario.ytxhy.works.vo.RiverPhotoBean;
import com.cylario.ytxhy.works.vo.RiverwayHisBean;
import com.cylario.ytxhy.works.vo.RiverwayHisDetailBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * 巡河详情 of the task in extra "taskid" (TaskApp-queryTaskDetails): figures, the track cut at pause
 * marks (suspend "Y") with the reported events as markers, patrol log, remark and on-site photos.
 * The remark, log writing and photo screen are offered only for one's own patrol. The detail and
 * its photos reload on every resume, one request after the other.
 */
@RequiresPresenter(RiverwayHisPresent.class)
public class RiverwayinspectionDetailActivity extends BasePresentActivity<RiverwayHisPresent> implements IRiverwayHisView {
    /**
     * Passed as the last argument of every presenter request made here.
     */
    private static final String TAG = "RiverwayinspectionDetail";

    XHeader xheader;
    LinearLayout content;
    MapView mapView;
    TextView xhUsername;
    TextView xhEventnumber;
    TextView xhXdmc;
    TextView xhXcsj;
    TextView xhXcys;
    TextView xhXclc;
    TextView xhTqzk;
    ImageView iconPhone;
    TextView xhXdcd;
    TextView xhDailyRecord;
    TextView xhBz;
    TextView editBz;
    LinearLayout linInspectionPhoto;
    LinearLayout linInspection;
    TextView tvPhotoOpera;

    private Unbinder unbinder;
    private AMap myMap;
    private String taskid;
    /**
     * Null until the first successful detail load, and onClick ignores every click while it is
     * null; each reload replaces it.
     */
    private RiverwayHisDetailBean.TaskBeanBean task;
    /**
     * True when the server's my flag is "1" or the task's userid equals the stored "userid"
     * preference; it decides whether the remark editor and photo button show and whether the log
     * link offers writing.
     */
    private boolean mine;
    /**
     * Holds the trimmed dialog text until updateBzInfo confirms the save; only then is it copied
     * into the task and the label.
     */
    private String newBz = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riverway_insp_detail);
        unbinder = ButterKnife.bind(this);
        // The MapView gets the saved state before getMap is used; onResume, onPause,
        // onSaveInstanceState and onDestroy forward to it as well.
        mapView.onCreate(savedInstanceState);
        xheader.setTitle("巡河详情");
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        // Passed unchanged to every request and to each screen started from here.
        taskid = getIntent().getStringExtra("taskid");
        myMap = mapView.getMap();
        myMap.getUiSettings().setZoomControlsEnabled(false);
        // Returning true consumes every marker click; only event markers, which carry their
        // EventBean through setObject in drawMap, open the event detail, so the start and end
        // markers do nothing.
        myMap.setOnMarkerClickListener(marker -> {
            if (marker.getObject() instanceof RiverwayHisDetailBean.TaskBeanBean.EventBean) {
                RiverwayHisDetailBean.TaskBeanBean.EventBean e = (RiverwayHisDetailBean.TaskBeanBean.EventBean) marker.getObject();
                Bundle b = new Bundle();
                b.putString("id", e.id);
                b.putString("flag", "WayRecord");
                b.putString("eventsource", StringUtil.setNulltonullstr(e.eventsource));
                openActivity(EventDetailActivity.class, b);
            }
            return true;
        });
        // Both stay hidden until a detail load shows the patrol belongs to the current user.
        editBz.setVisibility(View.GONE);
        tvPhotoOpera.setVisibility(View.GONE);
    }

    public void onClick(View v) {
        if (task == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.xh_username:
            case R.id.icon_phone:
                // TextUtils.isEmpty covers both null and an empty number.
                if (TextUtils.isEmpty(task.telphone)) {
                    showToast("暂无联系电话");
                    return;
                }
                // The person and number are kept in static Const fields before the dialer opens;
                // ACTION_DIAL only fills in the number and does not place the call.
                Const.curDialPerson = StringUtil.setNulltonullstr(task.username);
                Const.curDialNum = task.telphone;
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + task.telphone)));
                break;
            case R.id.xh_eventnumber:
                startActivity(new Intent(this, RiverwayEventListActivity.class).putExtra("taskid", taskid));
                break;
            case R.id.xh_dailyRecord:
                // Three cases: an existing log is fetched and shown by the getDailyRecord
                // callback, a missing log on one's own patrol opens the editor titled river name
                // plus reach name plus 巡河日志, and otherwise only a toast appears.
                if ("Y".equals(task.hasDailyRecord)) {
                    showProgress();
                    getPresenter().getDailyRecord(taskid, TAG);
                } else if (mine) {
                    Bundle b = new Bundle();
                    b.putString("taskId", taskid);
                    b.putString("title", StringUtil.setNulltonullstr(task.rvnm) + StringUtil.setNulltonullstr(task.hdmc) + "巡河日志");
                    openActivity(DaiylRecordEditActivity.class, b);
                } else {
                    showToast("暂无巡河日志");
                }
                break;
            case R.id.edit_bz:
                EditText et = new EditText(this);
                et.setText(StringUtil.setNulltonullstr(task.xhbz));
                // The editor starts with the current remark; a save sends the trimmed text, while
                // the label and task change only once updateBzInfo reports success, and cancel
                // changes nothing.
                new AlertDialog.Builder(this).setTitle("巡河备注").setView(et)
                        .setPositiveButton("保存", (d, w) -> {
                            newBz = et.getText().toString().trim();
                            showProgress();
                            getPresenter().updateBzInfo(taskid, newBz, TAG);
                        })
                        .setNegativeButton("取消", null).show();
                break;
            case R.id.tv_photo_opera:
                startActivity(new Intent(this, InspectionReportActivity.class)
                        .putExtra("taskid", taskid).putExtra("hdbm", task.hdbm));
                break;
        }
    }

    @Override
    public void getRiverwayHisDetail(RiverwayHisDetailBean data) {
        // On failure or a missing task the previous task and views stay as they were, and the
        // photo request is not sent.
        if (!ok(data.status, data.message) || data.taskBean == null) {
            return;
        }
        task = data.taskBean;
        mine = "1".equals(task.my) || TextUtils.equals(task.userid, (String) SPUtil.get(MyApplication.get(), "userid", ""));
        xhUsername.setText(StringUtil.setNulltostr(task.username));
        xhXdmc.setText(StringUtil.setNulltonullstr(task.rvnm) + StringUtil.setNulltonullstr(task.hdmc));
        xhXcsj.setText(StringUtil.setNulltostr(task.starttime) + " 至 " + StringUtil.setNulltostr(task.endtime));
        xhXcys.setText(StringUtil.setNulltostr(task.zongtimestr));
        // The length is divided by 1000 and shown with two decimals, so "12500" becomes 12.50公里.
        xhXclc.setText(String.format("%.2f公里", Double.parseDouble(StringUtil.setNulltoIntstr(task.zonglength)) / 1000));
        xhTqzk.setText(StringUtil.setNulltostr(task.weather));
        xhXdcd.setText(StringUtil.setNulltoIntstr(task.rvlength) + "公里");
        xhEventnumber.setText(task.sbsjnum + "个");
        xhBz.setText(StringUtil.setNulltostr(task.xhbz));
        // The label matches the branches in onClick: existing log, own patrol without a log, or
        // neither.
        xhDailyRecord.setText("Y".equals(task.hasDailyRecord) ? "查看日志" : mine ? "填写日志" : "暂无日志");
        editBz.setVisibility(mine ? View.VISIBLE : View.GONE);
        tvPhotoOpera.setVisibility(mine ? View.VISIBLE : View.GONE);
        drawMap();
        // Photos are requested only after a successful detail, so the two requests on each resume
        // run one after the other.
        getPresenter().queryReportPhoto(taskid, TAG);
    }

    private void drawMap() {
        // Clearing first removes the old polylines and markers, so a reload does not draw them
        // twice.
        myMap.clear();
        List<LatLng> all = new ArrayList<>();
        List<LatLng> segment = new ArrayList<>();
        if (task.userPosition != null) {
            // Example: with five points and suspend "Y" on the third, the track becomes [p1,p2,p3]
            // and [p4,p5], with no line from p3 to p4.
            for (RiverwayHisDetailBean.TaskBeanBean.UserPositionBean p : task.userPosition) {
                LatLng point = latLng(p.lttd, p.lgtd);
                if (point != null) {
                    segment.add(point);
                    all.add(point);
                }
                // The pause check runs even when the point's coordinates did not parse, so a pause
                // mark on an unreadable point still ends the segment.
                if ("Y".equals(p.suspend)) {
                    drawSegment(segment);
                    segment = new ArrayList<>();
                }
            }
        }
        // Draws whatever remains after the last pause mark.
        drawSegment(segment);
        // Start and end markers come from track points only, because events are added to the list
        // afterwards.
        if (!all.isEmpty()) {
            myMap.addMarker(new MarkerOptions().position(all.get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
            myMap.addMarker(new MarkerOptions().position(all.get(all.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
        }
        if (task.event != null) {
            for (RiverwayHisDetailBean.TaskBeanBean.EventBean e : task.event) {
                LatLng point = latLng(e.lttd, e.lgtd);
                if (point == null) {
                    continue;
                }
                // Status "0" gets the none icon and any other value, null included, the doing
                // icon; an empty event name falls back to the event type name.
                Marker marker = myMap.addMarker(new MarkerOptions().position(point)
                        .icon(BitmapDescriptorFactory.fromResource("0".equals(e.status) ? R.drawable.icon_event_none : R.drawable.icon_event_doing))
                        .title(TextUtils.isEmpty(e.eventname) ? e.eventtypemc : e.eventname).snippet("event"));
                marker.setObject(e);
                all.add(point);
            }
        }
        // The camera centres at zoom 15 on the first track point, or on the first event when there
        // is no track.
        if (!all.isEmpty()) {
            myMap.moveCamera(CameraUpdateFactory.newLatLngZoom(all.get(0), 15));
        }
    }

    private void drawSegment(List<LatLng> points) {
        // Segments of zero or one point draw nothing, since a line needs two points.
        if (points.size() > 1) {
            myMap.addPolyline(new PolylineOptions().width(30f).lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                    .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.grasp_trace_line)).addAll(points));
        }
    }

    /**
     * Returns null when either string is null or not a number, so callers skip that point.
     */
    private static LatLng latLng(String lat, String lng) {
        try {
            return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public void getDailyRecord(DailyRecDetBean data) {
        // The dialog shows the title, then the description and update time separated by a blank
        // line; failures are already handled inside ok().
        if (ok(data.status, data.message) && data.XhLogBean != null) {
            DialogUtil.showNoticeDialog(this, StringUtil.setNulltonullstr(data.XhLogBean.title),
                    StringUtil.setNulltonullstr(data.XhLogBean.description) + "\n\n" + StringUtil.setNulltonullstr(data.XhLogBean.updatetime), null);
        }
    }

    @Override
    public void updateBzInfo(DaiylRecordReportBean data) {
        if (ok(data.status, data.message)) {
            // The remark changes locally only after the server reports success, so a failed save
            // keeps the old text.
            task.xhbz = newBz;
            xhBz.setText(StringUtil.setNulltostr(newBz));
            showToast("保存成功");
        }
    }

    @Override
    public void queryReportPhoto(RiverPhotoBean data) {
        if (!ok(data.status, data.message)) {
            return;
        }
        // A null image list becomes empty, and the copy is the list handed to the preview screen.
        ArrayList<String> photos = data.img == null ? new ArrayList<>() : new ArrayList<>(data.img);
        // Old thumbnails are removed, because this runs again after every resume.
        linInspection.removeAllViews();
        // Each thumbnail is an 80dp square with a 3dp right margin.
        int size = DipPixUtil.dip2px(this, 80);
        for (int i = 0; i < photos.size(); i++) {
            final int index = i;
            ImageView view = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(0, 0, DipPixUtil.dip2px(this, 3), 0);
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.noimage_square);
            // The placeholder background shows until Picasso has loaded and centre-cropped the
            // image to the square.
            Picasso.get().load(photos.get(i)).resize(size, size).centerCrop().into(view);
            // The index is captured per thumbnail, so the preview receives the whole list and
            // opens at the tapped photo.
            view.setOnClickListener(v -> startActivity(new Intent(this, ViewPagerActivityforPreview.class)
                    .putStringArrayListExtra("photos", photos).putExtra("child", index)));
            linInspection.addView(view);
        }
        // With no photos a text line stands in for the strip.
        if (photos.isEmpty()) {
            TextView none = new TextView(this);
            none.setText("暂无现场照片");
            linInspection.addView(none);
        }
    }

    /** status "-1" → exit dialog, "0" → message; anything else counts as success */
    private boolean ok(String status, String message) {
        // Dismissing first means every callback closes the progress dialog, whatever the status.
        dismissProgress();
        if ("-1".equals(status)) {
            DialogUtil.showExitDialog(this);
            return false;
        } else if ("0".equals(status)) {
            DialogUtil.showNoticeDialog(this, "出错了", message, null);
            return false;
        }
        return true;
    }

    @Override
    public void getResult(RiverwayHisBean data) {
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(this);
    }

    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
    }

    @Override
    public void showError(String error) {
        // Closes the progress dialog before the error notice is shown.
        dismissProgress();
        DialogUtil.showNoticeDialog(this, "出错了", error, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Reloading on every resume refreshes the screen after returning from any screen opened
        // here.
        showProgress();
        getPresenter().getRiverwayHisDetail(taskid, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The dialog is hidden before the activity is torn down, so a request still running leaves
        // no progress dialog behind.
        DialogUtil.hideDialog();
        super.onDestroy();
        mapView.onDestroy();
        unbinder.unbind();
    }
}
