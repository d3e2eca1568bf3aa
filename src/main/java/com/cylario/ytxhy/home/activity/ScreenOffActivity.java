/*
 * Full-screen page that appears over the lock screen during a survey or a patrol. It turns the
 * screen on and keeps it on, and shows the task status, the date, a clock and the duration and
 * distance that arrive as EventBus events. A background thread posts one message per second to a
 * main-thread Handler, which redraws the clock. A rightward swipe clears Const.HasOpenScrAct and
 * closes the page.
 */
package com.cylario.ytxhy.home.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.mylibrary.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.bean.CommonBean;
import com.cylario.ytxhy.bean.InspInfobean;
import com.cylario.ytxhy.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenOffActivity extends Activity {
    @BindView(R.id.open)
    TextView open;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.river_name)
    TextView riverName;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.weather)
    TextView weather;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.dis)
    TextView dis;
    @BindView(R.id.times)
    TextView times;
    @BindView(R.id.iv_run)
    ImageView ivRun;

    private Unbinder unbinder;
    private Context context;
    private String TAG = ScreenOffActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 锁屏上显示并点亮屏幕
        Window win;
        win = this.getWindow();
        // These window flags are set before setContentView so the page shows over the keyguard,
        // dismisses it, lights the screen and keeps it on.
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_screen_off);
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this);
        context = this;
        initView();
    }

    private GestureDetector gestureDetector;

    /**
     * Starts the clock ticks and the swipe detector. A survey status takes priority over a patrol
     * status, and if neither applies the layout text is kept. The image is as wide as the screen
     * and three quarters as tall, so a width of 1080 gives a height of 810.
     */
    private void initView() {
        new TimeThread().start();
        gestureDetector = new GestureDetector(context, onGestureListener);
        if(Const.IsProSpect){
            tvStatus.setText("正在勘测");
        }else if(Const.IsRecordTrack){
            tvStatus.setText("正在巡河");
        }
        date.setText(getMonth()+"月"+getDay()+"日");
        ViewGroup.LayoutParams lp = ivRun.getLayoutParams();
        lp.width = ScreenUtils.getScreenWidth(this);
        lp.height = (lp.width * 3 / 4);
        ivRun.setLayoutParams(lp);
        Glide.with(this)
                .load(R.drawable.run)
                .into(ivRun);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(context);
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Action codes passed from onFling to doResult.
     */
    final int RIGHT = 0;
    final int LEFT = 1;

    /**
     * Acts only on horizontal distance. More than 100 px to the right closes the page, less than
     * -100 px sends LEFT, and shorter swipes do nothing. For example, x = 150 closes the page. The
     * fling is always reported as handled.
     */
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            LogUtil.printE("tag", "x>" + x);
            LogUtil.printE("tag", "y>" + y);
            LogUtil.printE("tag", "velocityX>" + velocityX);
            LogUtil.printE("tag", "velocityY>" + velocityY);

            if (x > 100) {
                doResult(RIGHT);
                LogUtil.printE("tag", "RIGHT>" + x);
            }
            if (x < -100) {
                LogUtil.printE("tag", "LEFT>" + x);
                doResult(LEFT);
            }
            return true;
        }
    };

    /**
     * Every touch goes only to the gesture detector, which is how swipes reach onFling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Only RIGHT clears the open-page flag and finishes. LEFT reaches the default branch and does
     * nothing.
     */
    public void doResult(int action) {
        //根据动作来执行代码

        switch (action) {
            case RIGHT://右滑

                Const.HasOpenScrAct = false;
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * Only non-empty values replace the text, so an event that carries only the distance leaves
     * the last duration on screen.
     */
    public void onEventMainThread(CommonBean event) {
        if (event instanceof InspInfobean) {
                InspInfobean ev = (InspInfobean) event;
                if(!TextUtils.isEmpty(ev.times)){
                    times.setText(ev.times);
                }
                if(!TextUtils.isEmpty(ev.distance)){
                    dis.setText(ev.distance);
                }
        }
    }

    /**
     * 获取当前月份的日期号码
     */
    public static String getDay() {
        // The "d" pattern has no leading zero, so the fifth day gives "5".
        SimpleDateFormat formatter = new SimpleDateFormat("d");
        return formatter.format(new Date());
    }

    /**
     * 获取当前月份
     */
    public static String getMonth() {
        // The "M" pattern gives the month number without a leading zero, for example "3".
        SimpleDateFormat formatter = new SimpleDateFormat("M");
        return formatter.format(new Date());
    }

    /**
     * Sleeps one second and then sends what = 1. The loop tests isDestroyed only after each send.
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;  //消息(一个整型值)
                    mHandler.sendMessage(msg);// 每隔1秒发送一个msg给mHandler
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!isDestroyed());
        }
    }

    /**
     * Created during field setup on the main thread, so the HH:mm (24-hour) text is set on the UI
     * thread. The null check protects against views that are no longer bound.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    long sysTime = System.currentTimeMillis();
                    CharSequence sysTimeStr = DateFormat.format("HH:mm", sysTime);
                    if (time != null) {
                        time.setText(sysTimeStr); //更新时间
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
