/*
 * Checks whether a named file already sits in the "fencerdownload" folder on external storage and,
 * if it does not, streams it from a URL on a background thread, then reports the outcome through
 * listener callbacks. The worker thread saves the bytes and posts DOWNLOAD, DOWNLOAD_FINISH or
 * DOWNLOAD_FAILED messages to a Handler. The Handler turns these into calls on downFinshListener
 * or downCancleListener. showNoticeDialog is the entry point.
 */
package com.cylario.ytxhy.util.officeutil;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.cylario.ytxhy.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownLoadManager {

	private Context context;

	/* 下载文件保存路径 */
	private String savePath;
	private String urlstr;// url地址
	private String name;

	/**
	 * Checked after each written chunk; once true the loop exits with done still false, so the
	 * partial file is deleted and failure is reported.
	 */
	private boolean cancelUpdate = false;

	/**
	 * Message codes passed from the download thread to the handler.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAILED = 3;
	private CancleListener cancleListener;
	private DownCancleListener downCancleListener;
	private DownFinshListener downFinshListener;

	/**
	 * Percentage written by the download thread; for example 512 of 2048 bytes gives 25.
	 */
	private int progress;

	public FileDownLoadManager(Context context, String urlstr, String name, CancleListener cancleListener, DownCancleListener downCancleListener,
							   DownFinshListener downFinshListener) {
		this.context = context;
		this.urlstr = urlstr;
		this.name = name;
		this.cancleListener = cancleListener;
		this.downCancleListener = downCancleListener;
		this.downFinshListener = downFinshListener;
	}

	private static FileDownLoadManager updateManager;

	/**
	 * Builds a fresh instance on every call and stores it in the static field, replacing any
	 * earlier one.
	 */
	public static FileDownLoadManager getUpdateManage(Context context, String urlstr, String name, CancleListener cancleListener,
											 DownCancleListener downCancleListener, DownFinshListener downFinshListener) {
		updateManager = new FileDownLoadManager(context, urlstr, name, cancleListener, downCancleListener, downFinshListener);

		return updateManager;
	}

	/**
	 * 文件已存在则直接回调下载完成，否则开始下载
	 */
	public void showNoticeDialog(String name) {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/fencerdownload/" + name);
		// An existing file counts as a finished download, so no connection is made.
		if (file.exists()) {
			if (downFinshListener != null) {
				downFinshListener.downfinish();
			}
			return;
		} else {
			startDownload();
		}

	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		download();
	}

	/**
	 * 开启新线程下载文件
	 */
	private void download() {
		new DownloadThread().start();
	}

	/**
	 * 下载文件的线程
	 */
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			// Declared outside the try so the failure branch can delete the file; done stays false
			// unless the stream ends at the expected length.
			File downloadFile = null;
			boolean done = false;
			try {
				// 判断SD卡是否已挂载
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					savePath = sdpath + "fencerdownload";
					// Canonical paths are checked before any network work; a name such as "../x"
					// resolves outside the folder and the IOException is caught, leaving
					// downloadFile null, so nothing is deleted and failure is reported.
					if (!isInsideDir(new File(savePath), new File(savePath, name))) {
						throw new IOException("文件名越界: " + name);
					}
					LogUtil.printE("url=", urlstr);
					URL url = new URL(urlstr);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(savePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdirs();
					}
					downloadFile = new File(savePath, name);

					FileOutputStream fos = new FileOutputStream(downloadFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						// getContentLength returns -1 when the size is unknown, and then any end
						// of stream counts as success; with length 3000, a stream ending after
						// 2048 bytes gives count != length and fails.
						if (numread <= 0) {
							// 连接中途断开时流也会结束：未收满声明的长度即为失败
							done = length < 0 || count == length;
							break;
						}
						// Float division keeps the fraction: 1536 of 3072 bytes gives 0.5 * 100 =
						// 50.
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						handler.sendEmptyMessage(DOWNLOAD);
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.

					fos.close();
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after both normal completion and a caught IOException.
			if (done) {
				// 下载完成（文件已关闭）
				handler.sendEmptyMessage(DOWNLOAD_FINISH);
			} else {
				// 失败或取消：不留半个文件，免得下次当作已下载
				if (downloadFile != null) {
					// Removing the partial file keeps showNoticeDialog from treating it as already
					// downloaded next time.
					downloadFile.delete();
				}
				handler.sendEmptyMessage(DOWNLOAD_FAILED);
			}
		}
	}

	/**
	 * Appending the separator keeps a sibling such as "fencerdownload2" from passing the prefix
	 * test.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this manager, so the
	 * listener callbacks run on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Progress messages are received but trigger no action.
			case DOWNLOAD:
				break;
			case DOWNLOAD_FINISH:
				if (downFinshListener != null) {
					downFinshListener.downfinish();
				}
				LogUtil.printE("文件", "文件下载完成");
				break;
			// Failure and cancellation both end here.
			case DOWNLOAD_FAILED:
				if (downCancleListener != null) {
					downCancleListener.downcancle();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 取消更新
	 */
	public interface CancleListener {
		public void cancle();
	}

	/**
	 * 取消下载
	 */
	public interface DownCancleListener {
		public void downcancle();
	}

	public interface DownFinshListener {
		public void downfinish();
	}

}
