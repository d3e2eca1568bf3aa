/*
 * Renders the processing steps of one event as list rows. A row view is inflated once and reused
 * through a ViewHolder kept in its tag. Each bind fills the status badge, handler, opinion and
 * date from that step. It rebuilds a horizontal strip of photo thumbnails, loads the handler's
 * round avatar and sets up an attachment list. Tapping a thumbnail opens a full-screen preview of
 * all that step's photos, starting at the tapped one.
 */
package com.cylario.ytxhy.works.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.mylibrary.base.BaseListAdapter;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.util.CircleTransform;
import com.cylario.ytxhy.util.DateUtil;
import com.cylario.ytxhy.util.DipPixUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.widget.MyListView;
import com.cylario.ytxhy.works.activity.EventDetailActivity;
import com.cylario.ytxhy.works.activity.ViewPagerActivityforPreview;
import com.cylario.ytxhy.works.vo.EventRecordDetailBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EventProgressListAdapter extends BaseListAdapter<EventRecordDetailBean.EventBeanBean.EventProcessBean> {
    public EventProgressListAdapter(Context context, List<EventRecordDetailBean.EventBeanBean.EventProcessBean> list) {
        super(context, list);
    }

    @Override
    public View bindView(final int Position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and given a ViewHolder stored as its tag; a recycled row returns
        // that holder, so lookups happen only once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event_progress, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.eventstatus.setText(list.get(Position).statusname);
        holder.eventstatus.setBackgroundResource(setBackData(StringUtil.setNulltonullstr(list.get(Position).status)));
        // The handler's name is followed by the duty in parentheses only when one is present; a
        // handler "A" with duty "B" shows "A(B)", and with an empty duty it shows just "A".
        holder.eventprogress.setText(StringUtil.setNulltostr(list.get(Position).handlperson) + (TextUtils.isEmpty(StringUtil.setNulltonullstr(list.get(Position).adminduty)) ? "" : "(" + StringUtil.setNulltonullstr(list.get(Position).adminduty) + ")"));
        holder.eventdes.setText(StringUtil.setNulltonullstr(list.get(Position).opinion));
        // An empty handling date shows "--"; otherwise the long-format date string is parsed and
        // shown again in the short format.
        holder.eventdate.setText(TextUtils.isEmpty(StringUtil.setNulltonullstr(list.get(Position).handldate)) ? "--" : DateUtil.dateToStrShort(DateUtil.strToDateLong(StringUtil.setNulltostr(list.get(Position).handldate))));
        // The last step hides its connecting line; INVISIBLE rather than GONE keeps the row's
        // layout unchanged.
        holder.bottomline.setVisibility(Position == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        // The photo strip is hidden when the step has no photo list or an empty one.
        holder.horizontalScrollView.setVisibility(list.get(Position).photoArray == null || list.get(Position).photoArray.size() == 0 ? View.GONE : View.VISIBLE);
        //图片
        LinearLayout lin = new LinearLayout(mContext);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        if (list.get(Position).photoArray != null) {
            for (int i = 0; i < list.get(Position).photoArray.size(); i++) {
                ImageView imageview = new ImageView(mContext);
                // Each thumbnail is 120×80 dp with a 3 dp gap on its right; Picasso resizes and
                // center-crops to the same pixel size and falls back to a square placeholder on
                // error.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipPixUtil.dip2px(mContext, 120), DipPixUtil.dip2px(mContext, 80));
                params.setMargins(0, 0, DipPixUtil.dip2px(mContext, 3), 0);
                imageview.setLayoutParams(params);
                imageview.setBackgroundResource(R.drawable.noimage);
                Picasso.get().load(list.get(Position).photoArray.get(i)).resize(DipPixUtil.dip2px(mContext, 120), DipPixUtil.dip2px(mContext, 80)).centerCrop().error(R.drawable.noimage_square).into(imageview);
                lin.addView(imageview);
                // The loop index is copied to a final variable so the click listener can capture
                // which photo was tapped.
                final int finalI = i;
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The static flag on the event detail activity is set before the preview
                        // is launched.
                        EventDetailActivity.ST_LOOK_PHOTO = true;
                        Intent intent = new Intent(mContext, ViewPagerActivityforPreview.class);
                        // The cast requires photoArray to be an ArrayList at runtime; the whole
                        // list is passed and "child" selects the starting photo.
                        intent.putStringArrayListExtra("photos", (ArrayList<String>) list.get(Position).photoArray);
                        intent.putExtra("child", finalI);
                        mContext.startActivity(intent);

                    }
                });
            }

        }
        // A recycled row drops the strip of the step it showed before.
        holder.imgContinter.removeAllViews();
        if (holder.imgContinter.getChildCount() == 0) {
            holder.imgContinter.addView(lin);
        }
        // The avatar is loaded as a 45 dp square, shown with a placeholder while loading, then cut
        // to a circle by the transform.
        int width = DipPixUtil.dip2px(mContext, 45);
        Picasso.get().load(StringUtil.setNulltoErrorUrlstr(list.get(Position).headUrl)).placeholder(R.drawable.khpm_noscore).resize(width, width).centerCrop().transform(new CircleTransform()).into(holder.circle);
        //附件
        holder.mylistview.setAdapter(new OfficeAdapter(mContext, list.get(Position).fileNameArray, list.get(Position).fileUrlArray));
        return convertView;
    }

    // Maps a status code to the background of its status badge
    private int setBackData(String status) {
        int back = 0;
        // For example, "1" gives red, "2" gives green and "0" gives gray; an empty status also
        // gives green, and any other code falls back to gray.
        switch (status) {
            case "1":
                back = R.drawable.square_solid_radius_red;
                break;
            case "2":
                back = R.drawable.square_solid_radius_green;
                break;
            case "0":
                back = R.drawable.square_solid_radius_gray;
                break;
            case "":
                back = R.drawable.square_solid_radius_green;
                break;
            default:
                back = R.drawable.square_solid_radius_gray;
                break;
        }
        return back;
    }

    /**
     * The holder's view fields are filled by ButterKnife from the row view passed to the
     * constructor.
     */
    static class ViewHolder {
        @BindView(R.id.circle)
        ImageView circle;
        @BindView(R.id.bottomline)
        View bottomline;
        @BindView(R.id.eventstatus)
        TextView eventstatus;
        @BindView(R.id.eventdate)
        TextView eventdate;
        @BindView(R.id.eventprogress)
        TextView eventprogress;
        @BindView(R.id.eventdes)
        TextView eventdes;
        @BindView(R.id.img_continter)
        LinearLayout imgContinter;
        @BindView(R.id.horizontalScrollView)
        HorizontalScrollView horizontalScrollView;
        @BindView(R.id.mylistview)
        MyListView mylistview;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
