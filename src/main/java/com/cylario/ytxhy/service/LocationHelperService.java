/*
 * Keeps LocationService alive as a watchdog. A background thread checks every 2000 ms whether that
 * service is running. When it is not, the thread posts message 1 to a handler, and the handler
 * restarts it through the startService method of a Location binder stub. The shared static flag
 * LocationService.isHandClose controls the whole cycle: once it is true, the polling loop ends,
 * and neither the handler nor onTrimMemory restarts anything. onDestroy sets it to true.
 */
package com.cylario.ytxhy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.cylario.ytxhy.Location;
import com.cylario.ytxhy.util.LogUtil;
import com.cylario.ytxhy.util.Utils;

public class LocationHelperService extends Service {
    /**
     * The name passed to Utils.isServiceWork; it names LocationService, the peer this service
     * watches, not this class.
     */
    private String myProgressName = "com.cylario.ytxhy.service.LocationService";
    /**
     * The same stub is returned from onBind and called directly by keepService1, so a local
     * restart is a plain method call.
     */
    private Location startS1 = new Location.Stub() {  //和客户端交互开启

        @Override
        public void stopService() throws RemoteException {
            Intent intent = new Intent(getBaseContext(), LocationService.class);
            getBaseContext().stopService(intent);
        }

        @Override
        public void startService() throws RemoteException {
            Intent intent = new Intent(getBaseContext(), LocationService.class);
            getBaseContext().startService(intent);
        }
    };


    /**
     * Created while the service is constructed, so it runs on that thread's looper. The flag is
     * checked again here because a stop may have been requested after the polling thread queued
     * the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!LocationService.isHandClose) {
                        keepService1();
                    }
                    break;
                default:
                    break;
            }

        }
    };


    @Override
    public void onTrimMemory(int level) {
        if (!LocationService.isHandClose) {
            keepService1();
        }
    }

    @Override
    public void onCreate() {
        //1.开启进程保活属性,这里应该判断进程是否存在，如果不存在则开启，否则不开

        keepService1();

        //2.开启线程，一直检测进程是否存在，如果不存在则开启
        new Thread() {
            public void run() {
                // The loop ends only when isHandClose becomes true. An interrupt is only printed
                // and polling goes on, so a peer that has stopped is seen again within about two
                // seconds.
                while (!LocationService.isHandClose) {
                    boolean isRun = Utils.isServiceWork(LocationHelperService.this, myProgressName);
                    if (!isRun) {
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }

            ;
        }.start();

    }

    private void keepService1() {
        // Clears the stop flag; onTrimMemory and the handler call it only while no stop is requested.
        LocationService.isHandClose = false;
        boolean isRun = Utils.isServiceWork(LocationHelperService.this, myProgressName);
        if (!isRun) {
            try {
                startS1.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate this service after its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) startS1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops both polling loops and makes later trim or handler calls skip restarts. A
        // fresh onCreate sets the flag back to false through keepService1.
        LocationService.isHandClose = true;
        LogUtil.printE("后台2死掉了", "后台2死掉了:" + LocationService.isHandClose);
    }

}
