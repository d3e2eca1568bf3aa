/*
 * Shows a document whose name and URL come from the intent's "docName" and "docUrl" extras, with
 * the header title set to the name up to its first dot. It passes both extras to
 * FileDownLoadManager under a progress dialog. When the download finishes, a name containing "pdf"
 * is opened from the fencerdownload folder in the PDF view. Any other name is passed to WordUtil,
 * and the WebView loads the HTML path that WordUtil reports.
 */
package com.cylario.ytxhy.works.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.LogUtil;
import com.cylario.ytxhy.util.officeutil.FileDownLoadManager;
import com.cylario.ytxhy.util.officeutil.WordUtil;
import com.cylario.ytxhy.widget.XHeader;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;

public class OfficePreviewActivity extends BasePresentActivity{
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.main)
    LinearLayout main;
    private Unbinder unbinder;
    public Context context;
    private String docName = "";
    private String docUrl = "";
    private static final String TAG = OfficePreviewActivity.class.getName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office);
        unbinder = ButterKnife.bind(this);
        context = this;
        xheader.setTitle("文档预览");
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
        initData();
    }

    private void initData() {
        if (getIntent().hasExtra("docName")) {
            docName = getIntent().getStringExtra("docName");
            if (docName.contains(".")) {
                // The dot is escaped because split takes a regular expression; "report.v2.docx"
                // gives the title "report".
                xheader.setTitle(docName.split("\\.")[0]);
            }
        }
        if (getIntent().hasExtra("docUrl")) {
            docUrl = getIntent().getStringExtra("docUrl");
        }
        downFile();
    }

    private void downFile() {
        // The download and its dialog start only when both the URL and the name are present.
        if (!TextUtils.isEmpty(docUrl) && !TextUtils.isEmpty(docName)) {
            // The dialog is hidden again by the downcancle and downfinish callbacks.
            DialogUtil.showProcessDialog(context);
            FileDownLoadManager update = FileDownLoadManager.getUpdateManage(context, docUrl, docName, new FileDownLoadManager.CancleListener() {
                @Override
                public void cancle() {
                }
            }, new FileDownLoadManager.DownCancleListener() {
                @Override
                public void downcancle() {
                    DialogUtil.hideDialog();
                }
            }, new FileDownLoadManager.DownFinshListener() {
                @Override
                public void downfinish() {
                    DialogUtil.hideDialog();
                    // The substring test sends any name containing "pdf", such as "plan.pdf", to
                    // the PDF viewer; every other name goes to the WebView.
                    if (docName.contains("pdf")) {
                        // The file is read from fencerdownload under the external storage root,
                        // the same folder showDoc uses.
                        String path = Environment.getExternalStorageDirectory() + "/fencerdownload/" + docName;
                        File pdfFile = new File(path);
                        showPdf(pdfFile);
                    } else {//文档
                        // The PDF view is removed from the layout so only the WebView shows the
                        // converted document.
                        pdfView.setVisibility(View.GONE);
                        showDoc(docName);
                    }
                }
            });
            update.showNoticeDialog(docName);
        }

    }

    private void showPdf(File pdfFile) {
        // Pages scroll vertically, open on the first page, and are scaled to the view's width,
        // with no gap between pages.
        pdfView.fromFile(pdfFile).enableSwipe(true).swipeHorizontal(false) // 设置pdf文档上下滑动，而不是左右
                .enableDoubletap(true).defaultPage(0) // 设置默认显示第1页
                .enableAnnotationRendering(false) // 不渲染注解
                .password(null).scrollHandle(null) // 如果需要用户能够跳转到特定的一页，则需要设置{@link ScrollHandle}
                .enableAntialiasing(true) // 提高在低分辨率屏幕上的渲染质量
                .spacing(0) // 页面间距
                .pageFitPolicy(FitPolicy.WIDTH)
                .load();
    }

    /**
     * 显示文档
     */
    private void showDoc(String docname) {
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
//将图片调整到适合webview的大小

        webSettings.setLoadWithOverviewMode(true);
// 缩放至屏幕的大小


        webSettings.setSupportZoom(true);
        //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);


        webSettings.setUseWideViewPort(true);
        String path = Environment.getExternalStorageDirectory() + "/fencerdownload/" + docname;
        LogUtil.printE("文件", "path=" + path);
        // WordUtil is built from the downloaded file's path; its htmlPath field gives the HTML
        // file that the WebView then loads as a file URL.
        WordUtil wordUtil = new WordUtil(path);
        LogUtil.printE("文件", "htmlPath=" + wordUtil.htmlPath);
        webview.loadUrl("file:///" + wordUtil.htmlPath);

    }

    @Override
    protected void onDestroy() {
        // The view bindings are released before super.onDestroy.
        unbinder.unbind();
        super.onDestroy();
    }
}
