/*
 * Lists attachment files by name with a type icon and opens each one on tap. Names and urls are
 * paired by index, and only as many rows as the shorter list are shown. A name with an image
 * extension sets a static flag on EventDetailActivity and opens the picture pager with a one-item
 * list. Any other name opens OfficePreviewActivity with the name and url.
 */
package com.cylario.ytxhy.works.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.works.activity.EventDetailActivity;
import com.cylario.ytxhy.works.activity.OfficePreviewActivity;
import com.cylario.ytxhy.works.activity.ViewPagerActivityforPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * Attachments of one handling step. Images open in the picture pager, other files in the document
 * preview. Either list may be null.
 */
public class OfficeAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> names;
    private final List<String> urls;

    public OfficeAdapter(Context context, List<String> names, List<String> urls) {
        this.context = context;
        // Null lists become empty ones, so getCount returns 0 instead of failing.
        this.names = names == null ? new ArrayList<>() : names;
        this.urls = urls == null ? new ArrayList<>() : urls;
    }

    @Override
    public int getCount() {
        // Example: 3 names and 2 urls give 2 rows; the third name is never shown.
        return Math.min(names.size(), urls.size());
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doc, parent, false);
        }
        // Both values go through setNulltonullstr before the contains checks in getDraw and
        // isImag.
        String name = StringUtil.setNulltonullstr(names.get(position));
        String url = StringUtil.setNulltonullstr(urls.get(position));
        ((ImageView) convertView.findViewById(R.id.iv_file_type)).setBackgroundResource(getDraw(name));
        ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(name);
        convertView.findViewById(R.id.lin_file).setOnClickListener(v -> {
            Intent intent;
            if (isImag(name)) {
                // Static flag on EventDetailActivity, set on every image open and not reset in
                // this class.
                EventDetailActivity.ST_LOOK_PHOTO = true;
                ArrayList<String> photos = new ArrayList<>();
                photos.add(url);
                intent = new Intent(context, ViewPagerActivityforPreview.class);
                intent.putStringArrayListExtra("photos", photos);
                // A one-photo list, so the pager opens at page 0 and shows "1/1".
                intent.putExtra("child", 0);
            } else {
                intent = new Intent(context, OfficePreviewActivity.class);
                intent.putExtra("docName", name);
                intent.putExtra("docUrl", url);
            }
            context.startActivity(intent);
        });
        return convertView;
    }

    private static int getDraw(String name) {
        // Checks run in order and match anywhere in the name, so "a.pdf.png" gets the photo icon
        // and ".xlsx" gets the xls icon. Only all-lower and all-upper suffixes are tried, so
        // ".Pdf" falls through to the doc icon.
        if (isImag(name)) {
            return R.drawable.icon_photo;
        } else if (name.contains(".pdf") || name.contains(".PDF")) {
            return R.drawable.icon_pdf;
        } else if (name.contains(".txt") || name.contains(".TXT")) {
            return R.drawable.icon_txt;
        } else if (name.contains(".xls") || name.contains(".XLS")) {
            return R.drawable.xls;
        }
        return R.drawable.icon_doc;
    }

    private static boolean isImag(String name) {
        // Case-sensitive: "IMG.JPG" is not an image here, so it gets the doc icon and opens in the
        // document preview.
        for (String t : new String[]{".jpg", ".png", ".bmp", ".gif"}) {
            if (name.contains(t)) {
                return true;
            }
        }
        return false;
    }
}
