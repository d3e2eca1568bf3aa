/*
 * Shows one notice chosen by the "tzid" intent extra. onCreate binds the views, sets the header,
 * opens a progress dialog and asks TzggPresent for the detail; the presenter answers through
 * getDetail or showError. getDetail branches on status: "-1" shows the exit dialog, "0" shows the
 * server message, and anything else fills in the title, body, source and time and builds one
 * attachment row per file. Tapping a row either opens an image in the preview pager or downloads
 * the file through FileDownLoadManager and hands it to an external viewer chosen by extension.
 */
package com.cylario.ytxhy.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.cylario.ytxhy.my.i.ITzggListView;
import com.cylario.ytxhy.my.presenter.TzggPresent;
import com.cylario.ytxhy.my.vo.TzggDetailBean;
import com.cylario.ytxhy.my.vo.TzggListBean;
import com.cylario.ytxhy.util.DialogUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.util.officeutil.FileDownLoadManager;
import com.cylario.ytxhy.widget.IntentDocumentView;
import com.cylario.ytxhy.widget.XHeader;
import com.cylario.ytxhy.works.activity.ViewPagerActivityforPreview;

import java.util.ArrayList;

import nucleus.factory.RequiresPresenter;

/**
 * nucleus creates a TzggPresent for this activity and getPresenter() returns it; the list screen
 * uses the same presenter through ITzggListView.
 */
@RequiresPresenter(TzggPresent.class)
public class TzggDetailActivity extends BasePresentActivity<TzggPresent> implements ITzggListView {

    @BindView(R.id.xheader)
    XHeader xheader;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.pl)
    LinearLayout pl;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.zan)
    LinearLayout zan;
    @BindView(R.id.main)
    LinearLayout main;
    /**
     * linFj is the whole attachment section and is hidden when there are no files; linFjItem is
     * the container the rows are added to.
     */
    @BindView(R.id.lin_fj)
    LinearLayout linFj;
    @BindView(R.id.lin_fj_item)
    LinearLayout linFjItem;
    @Override
    public void showProgress() {
        DialogUtil.showProcessDialog(context);
    }

    @Override
    public void dismissProgress() {
        DialogUtil.hideDialog();
    }

    /**
     * Part of the shared view interface; this screen requests only the detail, so list results are
     * ignored.
     */
    @Override
    public void getResult(TzggListBean data) {

    }

    /**
     * Only closes the progress dialog; no message is shown and the views keep whatever they held.
     */
    @Override
    public void showError(String error) {
        dismissProgress();
    }

    @Override
    public void getDetail(final TzggDetailBean result) {
        // Called first so that every status branch closes the dialog opened in initData.
        dismissProgress();
        if (result.status.equals("-1")) {
            DialogUtil.showExitDialog(context);
        } else if (result.status.equals("0")) {
            DialogUtil.showNoticeDialog(context, "出错了", result.message, null);
        } else {
            title.setText(StringUtil.setNulltostr(result.tz.title));
            content.setText(StringUtil.setNulltostr(result.tz.content));
            name.setText(StringUtil.setNulltostr(result.tz.source));
            date.setText(StringUtil.setNulltostr(result.tz.newstime));
            // Whether the section is hidden depends on filenames, but the rows loop over fileurls
            // and read both lists at index j, so the two lists must line up by position.
            if(result.tz.filenames.size()==0)
            {
                linFj.setVisibility(View.GONE);
            }else
            {
                // Clears earlier rows so a repeated getDetail does not duplicate attachments.
                linFjItem.removeAllViews();
                LayoutInflater inflater = getLayoutInflater();
                for (int j = 0; j < result.tz.fileurls.size(); j++) {
                    View layoutView = inflater.inflate(R.layout.item_doc, null);
                    ImageView type = (ImageView) layoutView.findViewById(R.id.iv_file_type);
                    TextView name = (TextView) layoutView.findViewById(R.id.tv_file_name);
                    LinearLayout linFile = (LinearLayout) layoutView.findViewById(R.id.lin_file);
                    type.setBackgroundResource(getDraw(result.tz.filenames.get(j)));
                    name.setText(result.tz.filenames.get(j));
                    // The anonymous listener needs an effectively final copy; each row's listener
                    // keeps its own index.
                    final int finalI = j;
                    linFile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Images open in the preview pager as a one-element list starting at
                            // index 0; every other type goes to download and open.
                            if (isImag(result.tz.filenames.get(finalI))) {
                                ArrayList<String> imglists = new ArrayList<String>();
                                imglists.add(result.tz.fileurls.get(finalI));
                                Intent intent = new Intent(context, ViewPagerActivityforPreview.class);
                                intent.putStringArrayListExtra("photos", imglists);
                                intent.putExtra("child", 0);
                                startActivity(intent);
                            } else {
                                showFile(result.tz.fileurls.get(finalI), result.tz.filenames.get(finalI));
                            }

                        }
                    });
                    linFjItem.addView(layoutView);
                }
            }

        }
    }

    /**
     * Tests substrings in order: image, pdf, txt, xls, then the document icon as fallback.
     * "report.xlsx" contains ".xls" and gets the xls icon, "a.zip" falls through to icon_doc, and
     * "x.pdf.txt" hits the pdf test first.
     */
    private int getDraw(String f_filetype) {
        return isImag(f_filetype) ? R.drawable.icon_photo : !f_filetype.contains(".pdf") && !f_filetype.contains(".PDF") ?
                !f_filetype.contains(".txt") && !f_filetype.contains(".TXT") ?
                        !f_filetype.contains(".xls") && !f_filetype.contains(".XLS") ? R.drawable.icon_doc
                                : R.drawable.xls
                        : R.drawable.icon_txt
                : R.drawable.icon_pdf;
    }

    /**
     * True if the name contains any of the four lowercase extensions anywhere, so "a.png.doc" is
     * true and "photo.JPG" is false; the loop does not stop early, but the result is the same.
     */
    public boolean isImag(String type) {
        boolean res = false;
        String[] imagType = {".jpg", ".png", ".bmp", ".gif"};
        for (int i = 0; i < imagType.length; i++) {
            if (type.contains(imagType[i])) {
                res = true;
            }
        }
        return res;
    }

    private void showFile(final String docUrl, final String docName) {
        // Does nothing when either the URL or the name is empty.
        if (!TextUtils.isEmpty(docUrl) && !TextUtils.isEmpty(docName)) {
            DialogUtil.showProcessDialog(context);
            FileDownLoadManager.getUpdateManage(context, docUrl, docName, new FileDownLoadManager.CancleListener() {
                @Override
                public void cancle() {

                }
            }, new FileDownLoadManager.DownCancleListener() {
                @Override
                public void downcancle() {
                    DialogUtil.hideDialog();
                    showToast("文件下载失败");
                }
            }, new FileDownLoadManager.DownFinshListener() {
                @Override
                public void downfinish() {
                    DialogUtil.hideDialog();
                    // Opens the file at this path under external storage, built from the raw
                    // docName; the download manager's own notice dialog runs first.
                    String path = Environment.getExternalStorageDirectory() + "/fencerdownload/" + docName;
                    openFile(path);
                }
            }).showNoticeDialog(docName);
        }
    }
    /**
     * The extension is the text after the last dot and must match exactly. "a.DOCX" gives "DOCX",
     * matches nothing and ends in the toast; only pdf accepts both cases. A path with no dot gives
     * the whole path as the extension.
     */
    protected void openFile(String path) {
        String ext = path.substring(path.lastIndexOf(".") + 1);
        if (TextUtils.equals("doc", ext) || TextUtils.equals("docx", ext) || TextUtils.equals("txt", ext)) {
            context.startActivity(IntentDocumentView.getWordFileIntent(path));
        } else if (TextUtils.equals("xls", ext) || TextUtils.equals("xlsx", ext)) {
            context.startActivity(IntentDocumentView.getExcelFileIntent(path));
        } else if (TextUtils.equals("zip", ext) || TextUtils.equals("rar", ext)) {
            context.startActivity(IntentDocumentView.getZipRarFileIntent(path));
        } else if (TextUtils.equals("pdf", ext) || TextUtils.equals("PDF", ext)) {
            context.startActivity(IntentDocumentView.getPdfFileIntent(path));
        } else {
            showToast("未知文件类型，请联系软件开发商");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bind so the views exist, and bind must come before
        // initView, which uses xheader.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tzgg_detail);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        xheader.setTitle("正文");
        xheader.setLeftAsBack(R.drawable.nav_icon_back);
    }

    private void initData() {
        // A missing extra yields null, which is passed to the presenter unchanged.
        String tzid = getIntent().getStringExtra("tzid");
        showProgress();
        getPresenter().getDetailData(tzid,"getDetailData");
    }
}
