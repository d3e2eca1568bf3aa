/*
 * Collects a patrol log's title and content and, in finish mode, voice clips recorded with
 * MediaRecorder, then passes them to DaiylRecordEditPresent. The presenter answers through
 * getResult after stopTask and through saveRecord after saveRecord. The recorder field is the
 * recording state: non-null means a clip is being recorded, and the record button, submit and
 * onDestroy all stop it through that check. Each finished clip is a file in the app's files
 * directory and is tracked in audios until the user deletes it.
 */
package com.cylario.ytxhy.works.activity;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.util.TimeUtil;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.audio.util.AudioPlaybackManager;
import com.cylario.ytxhy.works.audio.view.CommonSoundItemView;
import com.cylario.ytxhy.works.i.IDaiylRecordEditView;
import com.cylario.ytxhy.works.presenter.DaiylRecordEditPresent;
import com.cylario.ytxhy.works.vo.DaiylRecordReportBean;
import com.cylario.ytxhy.works.vo.InspectionLocation;
import com.cylario.ytxhy.works.vo.stopResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * Patrol log (巡河日志). With extra autorecord "1" (from RiverwayInspectionActivity) it is the
 * finish-patrol form: title, content and optional voice clips go to TaskApp-finishTask, and on
 * success an InspectionLocation with code "0" tells the patrol screen to end the task. Without it
 * only title and content of the ended patrol "taskId" are saved (CyGzApp-addXhLog).
 */
@RequiresPresenter(DaiylRecordEditPresent.class)
public class DaiylRecordEditActivity extends BasePresentActivity<DaiylRecordEditPresent> implements IDaiylRecordEditView {
    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.et_daily_title)
    EditText etTitle;
    @BindView(R.id.et_daily_content)
    EditText etContent;
    @BindView(R.id.lin_daily_audio)
    LinearLayout linAudio;
    @BindView(R.id.tv_daily_record)
    TextView tvRecord;
    @BindView(R.id.lin_daily_sounds)
    LinearLayout linSounds;

    /**
     * Request code passed to permissionDispose; the permission callbacks compare against it before
     * starting a recording.
     */
    private static final int REQ_RECORD = 13;
    private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Unbinder unbinder;
    private Context context;
    private boolean autorecord;
    /**
     * Intent extras read once in onCreate and passed unchanged to stopTask or saveRecord.
     */
    private String taskId, dailyTime, dailyLength, lttd, lgtd, endTime, stand;
    /**
     * Files of kept clips, in recording order; addSound appends and the row's delete button
     * removes.
     */
    private final List<File> audios = new ArrayList<>();
    private MediaRecorder recorder;
    private File recordFile;
    /**
     * elapsedRealtime at the start of a recording, so clip length does not change when the wall
     * clock is adjusted.
     */
    private long recordStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_record_edit);
        unbinder = ButterKnife.bind(this);
        context = this;
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        xheader.setTitle("巡河日志");
        // Only the exact string "1" turns on finish mode; a missing extra or any other value gives
        // the plain log form without audio.
        autorecord = "1".equals(getIntent().getStringExtra("autorecord"));
        etTitle.setText(extra("title"));
        etContent.setText(extra("content"));
        taskId = extra("taskId");
        dailyTime = extra("dailyTime");
        dailyLength = extra("dailyLength");
        lttd = extra("lttd");
        lgtd = extra("lgtd");
        endTime = extra("endTime");
        stand = extra("stand");
        linAudio.setVisibility(autorecord ? View.VISIBLE : View.GONE);
    }

    private String extra(String key) {
        // Every extra goes through setNulltonullstr, so a missing key does not leave these fields
        // null.
        return StringUtil.setNulltonullstr(getIntent().getStringExtra(key));
    }

    @OnClick({R.id.tv_daily_record, R.id.tv_daily_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_daily_record:
                // The same button toggles: it stops a running recording, or asks for the
                // microphone permission first and records once onAccreditSucceed arrives.
                if (recorder != null) {
                    stopRecording();
                } else {
                    permissionDispose(REQ_RECORD, "android.permission.RECORD_AUDIO");
                }
                break;
            case R.id.tv_daily_submit:
                submit();
                break;
        }
    }

    @Override
    public void onAccreditSucceed(int requestCode) {
        if (requestCode == REQ_RECORD) {
            startRecording();
        }
    }

    @Override
    public void onAccreditFailure(int requestCode) {
        if (requestCode == REQ_RECORD) {
            showToast("未获得录音权限");
        }
    }

    private void startRecording() {
        // Each clip gets its own file named after the current time in milliseconds, so clips do
        // not overwrite each other.
        recordFile = new File(getFilesDir(), "xhrz_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On any setup or start failure the recorder is released and nulled, so the next tap
            // asks for permission and starts over.
            recorder.release();
            recorder = null;
            showToast("录音失败");
            return;
        }
        // Playback of an earlier clip stops only after recording has started.
        AudioPlaybackManager.getInstance().stopAudio();
        recordStart = SystemClock.elapsedRealtime();
        tvRecord.setText("正在录音，点击结束");
    }

    private void stopRecording() {
        // Length is measured before stop() and truncated to whole seconds, for example 1.9s gives
        // 1 and 0.8s gives 0.
        int secs = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no valid audio was captured; secs is set to 0 so the file is
            // discarded below.
            secs = 0;
        }
        recorder.release();
        recorder = null;
        tvRecord.setText("点击录音");
        // Clips under one second are deleted from disk and not added to the list.
        if (secs < 1) {
            recordFile.delete();
            showToast("录音时间太短");
            return;
        }
        addSound(recordFile, secs);
    }

    private void addSound(File file, int secs) {
        View row = getLayoutInflater().inflate(R.layout.item_daily_sound, linSounds, false);
        CommonSoundItemView sound = row.findViewById(R.id.sound_item);
        sound.setSound(file.getAbsolutePath(), secs);
        // The delete handler holds this row and file, so it stops that clip's playback, removes
        // its row and list entry, and deletes the file.
        row.findViewById(R.id.tv_sound_delete).setOnClickListener(v -> {
            sound.stop();
            linSounds.removeView(row);
            audios.remove(file);
            file.delete();
        });
        audios.add(file);
        linSounds.addView(row);
    }

    private void submit() {
        String title = etTitle.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        // Title and content are checked before a running recording is stopped, so a failed check
        // leaves the recording going.
        if (TextUtils.isEmpty(title)) {
            showToast("请填写日志标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToast("请填写日志内容");
            return;
        }
        // A recording still running is stopped here so its clip is added to audios before the list
        // is copied below.
        if (recorder != null) {
            stopRecording();
        }
        AudioPlaybackManager.getInstance().stopAudio();
        String now = df.format(new Date());
        showProgress();
        if (autorecord) {
            // A copy of audios is sent, so later changes to the list do not change this request;
            // dailyTime is converted with setNulltoIntstr before Long.parseLong and
            // TimeUtil.transform.
            getPresenter().stopTask(stand, new ArrayList<>(audios), taskId, endTime, dailyTime, dailyLength,
                    TimeUtil.transform(Long.parseLong(StringUtil.setNulltoIntstr(dailyTime))),
                    lgtd, lttd, now, title, content, "finishTask");
        } else {
            getPresenter().saveRecord(now, title, content, taskId, "addXhLog");
        }
    }

    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(context);
    }

    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
    }

    @Override
    public void getResult(stopResult data) {
        dismissProgress();
        // Status "-1" shows the exit dialog, "1" is success, and any other status shows the server
        // message.
        if ("-1".equals(data.status)) {
            DialogUtil.showExitDialog(context);
        } else if ("1".equals(data.status)) {
            // An InspectionLocation with code "0" carries no fix; InspectionReportActivity's
            // location handler ignores events with this code.
            InspectionLocation end = new InspectionLocation();
            end.code = "0";
            EventBus.getDefault().post(end);
            finish();
        } else {
            DialogUtil.showNoticeDialog(context, "出错了", data.message, null);
        }
    }

    @Override
    public void saveRecord(DaiylRecordReportBean data) {
        dismissProgress();
        // saveRecord checks statuses differently from getResult: only "-1" and "0" are errors, so
        // any other status counts as saved.
        if ("-1".equals(data.status)) {
            DialogUtil.showExitDialog(context);
        } else if ("0".equals(data.status)) {
            DialogUtil.showNoticeDialog(context, "出错了", data.message, null);
        } else {
            showToast("保存成功");
            finish();
        }
    }

    @Override
    public void showError(String error) {
        dismissProgress();
        DialogUtil.showNoticeDialog(context, "出错了", error, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still open at destroy is stopped and released so the microphone is freed;
        // the partial file is kept on disk and not added to audios.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing recorded yet
            }
            recorder.release();
            recorder = null;
        }
        AudioPlaybackManager.getInstance().stopAudio();
        unbinder.unbind();
    }
}
