/*
 * Runs the survey map: it starts, records, ends or deletes a survey whose state lives in static
 * Const fields, so it outlives this screen. Location fixes arrive on the EventBus. While a survey
 * runs, each accepted fix is checked by addTrackPoint, then stored, drawn and sent to the server.
 * A one-second Handler loop refreshes elapsed time and track length from the saved start time.
 * Each server action sets busy, which blocks taps and new track points until surveyClosed,
 * startSurvey's callback or requestFailed clears it; all requests sit in one CompositeSubscription
 * that is dropped in onDestroy.
 */
package com.cylario.ytxhy.works.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.android.mylibrary.utils.SPUtil;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.bean.InspInfobean;
import com.cylario.ytxhy.home.vo.RiverBean;
import com.cylario.ytxhy.listener.ITipDialogListener;
import com.cylario.ytxhy.network.ApiService;
import com.cylario.ytxhy.service.LocationService;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.GPSManager;
import com.cylario.ytxhy.util.LogUtil;
import com.cylario.ytxhy.util.NetStateUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.util.TimeUtil;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.vo.InspectionLocation;
import com.cylario.ytxhy.works.vo.stopResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import rx.subscriptions.CompositeSubscription;

/**
 * Survey (勘测) map. Start (SurveyApp-addSurvey) sets Const.IsProSpect / proSpectId; every good fix
 * is appended to Const.proSpectTrackList, drawn and sent (SurveyApp-addLocus); time and distance
 * are shown and posted as InspInfobean for the lock screen. End asks for the reach and sends
 * SurveyApp-endSurvey; delete sends SurveyApp-delSurvey. Leaving while surveying keeps the survey
 * (and the location service); a survey restored at login continues here. The start time is kept
 * in SP userid+"KCSTARTTIME" (millis).
 */
public class RiverwayProspectActivity extends BasePresentActivity {
    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.mapview)
    MapView mapView;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.lin_insp_info)
    LinearLayout linInspInfo;
    @BindView(R.id.tv_zsj)
    TextView tvZsj;
    @BindView(R.id.tv_zjl)
    TextView tvZjl;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.lin_operate)
    LinearLayout linOperate;

    private Unbinder unbinder;
    private AMap myMap;
    private Polyline trackLine;
    private Marker startMarker;
    private LatLng point;
    private String strAddress = "";
    /**
     * firstshow makes only the first fix move the camera. busy is true while a start, end, delete
     * or reach-list request is running.
     */
    private boolean firstshow = true, busy;
    private final Handler handler = new Handler();
    private final CompositeSubscription subs = new CompositeSubscription();
    /**
     * Reschedules itself every second until onDestroy removes it. Each run also posts an
     * InspInfobean, so listeners get the figures once per second while a survey runs.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTimeAndDistance();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riverway_prospect);
        unbinder = ButterKnife.bind(this);
        // The MapView must receive onCreate before getMap(). The other lifecycle calls are
        // forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        registerEventBus(this);
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        xheader.setTitle("勘测");
        myMap = mapView.getMap();
        myMap.getUiSettings().setZoomControlsEnabled(false);
        myMap.setMyLocationEnabled(true);
        myMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        if (!GPSManager.isOPen(getApplicationContext())) {
            DialogUtil.showGPSNoticeDialog(this, "您的GPS未打开\n打开后可以获取精确位置", null);
        }
        // Starts the location service by its action only when it is not already running, so a
        // service kept alive by a running survey is not started twice.
        if (!LocationService.isServiceRunning("com.cylario.ytxhy.service.LocationService")) {
            Intent i = new Intent();
            i.setAction("com.cylario.locationservice");
            i.setPackage(getPackageName());
            startService(i);
        }
        // A survey that is running but has no saved start time gets "now", so the timer starts
        // from zero instead of counting from the epoch.
        if (Const.IsProSpect && startTime() == 0) {
            SPUtil.putAndApply(getApplicationContext(), startKey(), System.currentTimeMillis());
        }
        setViewState();
        // Redraws any track already in Const.proSpectTrackList, so a survey resumed on this screen
        // shows its earlier points.
        drawTrack();
        handler.post(tick);
    }

    private static String startKey() {
        return SPUtil.get(MyApplication.get(), "userid", "") + "KCSTARTTIME";
    }

    private long startTime() {
        // Returns 0 when nothing is saved, which is what onCreate tests to detect a missing start
        // time.
        return (Long) SPUtil.get(getApplicationContext(), startKey(), 0L);
    }

    private void setViewState() {
        tvStart.setVisibility(Const.IsProSpect ? View.GONE : View.VISIBLE);
        linOperate.setVisibility(Const.IsProSpect ? View.VISIBLE : View.GONE);
        linInspInfo.setVisibility(Const.IsProSpect ? View.VISIBLE : View.GONE);
    }

    private void showTimeAndDistance() {
        if (!Const.IsProSpect) {
            return;
        }
        // Elapsed whole seconds are clamped at zero, so a start time later than the clock never
        // shows a negative value. For example, a start 95 000 ms ago passes 95 to
        // TimeUtil.transform.
        String times = TimeUtil.transform(Math.max(0, (System.currentTimeMillis() - startTime()) / 1000));
        // The length is formatted to one decimal; for example, 1234.56 becomes "1234.6米".
        String distance = new DecimalFormat("0.0").format(Const.getTrackLength(Const.proSpectTrackList)) + "米";
        tvZsj.setText(times);
        tvZjl.setText(distance);
        InspInfobean info = new InspInfobean();
        info.times = times;
        info.distance = distance;
        EventBus.getDefault().post(info);
    }

    private void drawTrack() {
        if (Const.proSpectTrackList.isEmpty()) {
            return;
        }
        // The start marker is added once, at the first stored point, and the reference is kept so
        // later redraws do not add more markers.
        if (startMarker == null) {
            startMarker = myMap.addMarker(new MarkerOptions().position(Const.proSpectTrackList.get(0))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
            startMarker.setInfoWindowEnable(false);
        }
        // A polyline needs at least two points, so a one-point track shows only the marker.
        if (Const.proSpectTrackList.size() < 2) {
            return;
        }
        if (trackLine == null) {
            trackLine = myMap.addPolyline(new PolylineOptions().width(30f)
                    .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                    .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.grasp_trace_line))
                    .addAll(Const.proSpectTrackList));
        } else {
            // Replaces the line's points with a copy of the whole list rather than adding just the
            // new point.
            trackLine.setPoints(new ArrayList<>(Const.proSpectTrackList));
        }
    }

    public void onEventMainThread(InspectionLocation location) {
        AMapLocation a = location.aMapLocation;
        if (a == null) {
            return;
        }
        point = new LatLng(a.getLatitude(), a.getLongitude());
        // The address is the city, district, street and street number joined with no separator,
        // each passed through StringUtil.setNulltonullstr first.
        strAddress = StringUtil.setNulltonullstr(a.getCity()) + StringUtil.setNulltonullstr(a.getDistrict())
                + StringUtil.setNulltonullstr(a.getStreet()) + StringUtil.setNulltonullstr(a.getStreetNum());
        tvAddress.setText(strAddress);
        // Only the first fix recentres the map, so later fixes do not pull the camera away from
        // where the user has panned.
        if (firstshow) {
            firstshow = false;
            myMap.moveCamera(CameraUpdateFactory.newLatLng(point));
        }
        // Fixes are always shown, but they are recorded only while a survey runs, the fix is
        // flagged well, and no start, end or delete request is pending.
        if (Const.IsProSpect && location.isWellPoint && !busy) {
            addTrackPoint(point);
        }
    }

    /**
     * Equal to the last point: skipped. Over 500 m from it: drift, not stored but taken as the
     * last point (as the patrol does).
     */
    private void addTrackPoint(LatLng p) {
        LatLng last = Const.proSpectLastPoint;
        // With no last point, as right after startSurvey clears it, the point is always stored.
        // Example: last point A, new fix B 620 m away. B is not stored but becomes the last point,
        // so a next fix 40 m from B is stored and measured against B, not A.
        if (last != null) {
            if (last.latitude == p.latitude && last.longitude == p.longitude) {
                return;
            }
            if (AMapUtils.calculateLineDistance(last, p) > 500) {
                Const.proSpectLastPoint = p;
                return;
            }
        }
        Const.proSpectTrackList.add(p);
        Const.proSpectLastPoint = p;
        drawTrack();
        // Each stored point is sent on its own. Status "-1" opens the exit dialog, and a network
        // error is only logged, so that point stays local.
        subs.add(ApiService.getInstance().putKcpointTask(Const.proSpectId, p.longitude + "", p.latitude + "", "addLocus")
                .subscribe(r -> {
                    if ("-1".equals(r.status)) {
                        DialogUtil.showExitDialog(context);
                    }
                }, t -> LogUtil.printE("addLocus", t.toString())));
    }

    @OnClick({R.id.tv_start, R.id.tv_kc_add, R.id.tv_end, R.id.tv_kc_delete})
    public void onClick(View v) {
        // One guard covers all four buttons, so nothing starts while another request is pending.
        if (busy) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_start:
                if (!NetStateUtil.hasNetWorkConnection(this)) {
                    DialogUtil.showGPSNoticeDialog(this, "当前无可用网络\n请检查网络设置", null);
                } else if (point == null) {
                    DialogUtil.showNoticeDialog(context, "", "正在定位中，请稍后重试", null);
                } else {
                    startSurvey(point, strAddress);
                }
                break;
            case R.id.tv_kc_add:
                Bundle b = new Bundle();
                b.putString("surveyId", Const.proSpectId);
                // Without a fix the coordinates are left out, so ProspectAddActivity locates the
                // place by itself.
                if (point != null) {
                    b.putString("lgtd", point.longitude + "");
                    b.putString("lttd", point.latitude + "");
                    b.putString("address", strAddress);
                }
                openActivity(ProspectAddActivity.class, b);
                break;
            case R.id.tv_end:
                if (!NetStateUtil.hasNetWorkConnection(this)) {
                    showToast("当前无可用网络");
                } else if (RiverwayReportActivity.myReaches().isEmpty()) {
                    busy = true;
                    DialogUtil.showProcessDialog(this);
                    subs.add(ApiService.getInstance().getMyRiverData("1", "1000", "myRiver").subscribe(r -> {
                        busy = false;
                        DialogUtil.hideDialog();
                        if ("-1".equals(r.status)) {
                            DialogUtil.showExitDialog(context);
                        } else {
                            RiverwayReportActivity.pickReach(this, "选择勘测河道", this::endSurvey);
                        }
                    }, this::requestFailed));
                } else {
                    RiverwayReportActivity.pickReach(this, "选择勘测河道", this::endSurvey);
                }
                break;
            case R.id.tv_kc_delete:
                // Deleting asks for confirmation first; cancel does nothing.
                DialogUtil.TaskDialog(this, "确认", "确定删除当前勘测吗？", "删除", "取消", new ITipDialogListener() {
                    @Override
                    public void confirm(View view) {
                        deleteSurvey();
                    }

                    @Override
                    public void cancle(View view) {
                    }
                });
                break;
        }
    }

    /**
     * Shared error handler for every request on this screen: it always clears busy and the
     * progress dialog, so the buttons work again.
     */
    private void requestFailed(Throwable t) {
        busy = false;
        DialogUtil.hideDialog();
        DialogUtil.showNoticeDialog(context, "出错了", "网络异常，请稍后再试", null);
    }

    private void startSurvey(LatLng start, String addr) {
        busy = true;
        DialogUtil.showProcessDialog(this);
        subs.add(ApiService.getInstance().startKcTask(start.longitude + "", start.latitude + "", addr, "startKc").subscribe(r -> {
            busy = false;
            DialogUtil.hideDialog();
            if ("-1".equals(r.status)) {
                DialogUtil.showExitDialog(context);
            } else if ("0".equals(r.status)) {
                DialogUtil.showNoticeDialog(context, "出错了", r.message, null);
            } else {
                // The new id is surveyId when present, otherwise taskid.
                Const.proSpectId = !TextUtils.isEmpty(r.surveyId) ? r.surveyId : r.taskid;
                Const.IsProSpect = true;
                Const.proSpectTrackList.clear();
                Const.proSpectLastPoint = null;
                SPUtil.putAndApply(getApplicationContext(), startKey(), System.currentTimeMillis());
                // map.clear() removes the old marker and line, so their references are nulled and
                // drawTrack creates new ones.
                myMap.clear();
                trackLine = null;
                startMarker = null;
                setViewState();
                // The start point is recorded immediately as the first track point and sent with
                // addLocus, so even a survey with no later fixes has a start marker.
                addTrackPoint(start);
                showToast("开始勘测");
            }
        }, this::requestFailed));
    }

    private void endSurvey(RiverBean.RowsBean reach) {
        // The end point is the current fix, or the last recorded point if there is none; with
        // neither, both coordinates are sent as empty strings.
        LatLng end = point != null ? point : Const.proSpectLastPoint;
        busy = true;
        DialogUtil.showProcessDialog(this);
        subs.add(ApiService.getInstance().stopKcTask(Const.proSpectId, reach.hdbm, reach.rvcd, reach.rvnm,
                end != null ? end.longitude + "" : "", end != null ? end.latitude + "" : "", strAddress, "endKc")
                .subscribe(r -> surveyClosed(r, "勘测已结束"), this::requestFailed));
    }

    private void deleteSurvey() {
        busy = true;
        DialogUtil.showProcessDialog(this);
        subs.add(ApiService.getInstance().deleteKcTask(Const.proSpectId, "delKc")
                .subscribe(r -> surveyClosed(r, "勘测已删除"), this::requestFailed));
    }

    /** End or delete answered: on success the survey state is cleared and the screen closes. */
    private void surveyClosed(stopResult r, String done) {
        busy = false;
        DialogUtil.hideDialog();
        if ("-1".equals(r.status)) {
            DialogUtil.showExitDialog(context);
        } else if ("0".equals(r.status)) {
            DialogUtil.showNoticeDialog(context, "出错了", r.message, null);
        } else {
            // The survey state is reset in memory and in SP, with the start time back to 0, so
            // reopening the screen shows the start button and a later survey gets a fresh start
            // time.
            Const.IsProSpect = false;
            Const.proSpectId = "";
            Const.proSpectTrackList.clear();
            Const.proSpectLastPoint = null;
            SPUtil.putAndApply(getApplicationContext(), startKey(), 0L);
            showToast(done);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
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
        // The timer is removed first, so the tick cannot run against views that are being unbound.
        handler.removeCallbacks(tick);
        subs.unsubscribe();
        cancelEventBus(this);
        // While a survey continues, the location service stays running, so fixes keep arriving for
        // the next time this screen opens.
        if (!Const.IsProSpect) {
            LocationService.stopOutLocation(this);
        }
        mapView.onDestroy();
        unbinder.unbind();
        super.onDestroy();
    }
}
