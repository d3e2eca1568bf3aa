/*
 * Fills each row of the river list with the reach title, its name in parentheses, the start and
 * end points, a photo and an inspection status. The status comes from global Const fields that
 * other code sets: rvReachCode marks the reach with a running task and taskStatus marks doing or
 * paused. Tapping the card or the status text sets Const.isRefreshInspState and opens
 * RiverwayInspectionActivity with the row's fields. If a different reach already has a task, a
 * toast is shown instead. The constructor must run before any ViewHolder is built, because
 * ViewHolder sizes the card from the static image height.
 */
package com.cylario.ytxhy.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.mylibrary.base.BaseListAdapter;
import com.android.mylibrary.utils.ScreenUtils;
import com.cylario.ytxhy.Const;
import com.cylario.ytxhy.MyApplication;
import com.cylario.ytxhy.R;
import com.cylario.ytxhy.home.vo.RiverBean;
import com.cylario.ytxhy.util.DipPixUtil;
import com.cylario.ytxhy.util.StringUtil;
import com.cylario.ytxhy.util.UIUtils;
import com.cylario.ytxhy.widget.RoundAngleImageView;
import com.cylario.ytxhy.works.activity.RiverwayInspectionActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RiverListAdapter extends BaseListAdapter<RiverBean.RowsBean> {
    /**
     * These fields are static, so every adapter instance shares the sizes computed by the most
     * recent constructor.
     */
    private static int imgHeight;//保存item中图片的高度
    private static int imgWidth;//保存item中图片的宽度

    /**
     * The width is the screen width minus 32dp of margin, and the height is a fraction of that
     * width which grows with the font scale. Example: a 1080px screen at density 3 gives 1080 - 96
     * = 984 wide, and at scale "1.2" the height is 984*3/5 = 590 by integer division. Any other
     * scale string leaves both statics at their previous values, or zero if none was ever set.
     */
    public RiverListAdapter(Context context, List<RiverBean.RowsBean> list) {
        super(context, list);
        //根据系统字体大小给图片设置大小
        switch ("" + MyApplication.getFontScale()) {
            case "1":
            case "1.0":
                imgWidth = ScreenUtils.getScreenWidth(mContext) - DipPixUtil.dip2px(mContext, 32);
                imgHeight = imgWidth / 2;
                break;
            case "1.2":
                imgWidth = ScreenUtils.getScreenWidth(mContext) - DipPixUtil.dip2px(mContext, 32);
                imgHeight = imgWidth * 3 / 5;
                break;
            case "1.5":
                imgWidth = ScreenUtils.getScreenWidth(mContext) - DipPixUtil.dip2px(mContext, 32);
                imgHeight = imgWidth * 4 / 5;
                break;
            case "1.7":
                imgWidth = ScreenUtils.getScreenWidth(mContext) - DipPixUtil.dip2px(mContext, 32);
                imgHeight = imgWidth * 4 / 5;
                break;
        }

    }

    @Override
    public View bindView(final int Position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row is inflated only when there is no convertView, and the
        // holder is stored in the tag so later calls skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myriver, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.rivertitle.setText(list.get(Position).rvnm);
        //河道名称
        String hdmc = "";
        // The parentheses are added only when the normalised name is non-empty, so rows without a
        // reach name show no stray "()".
        if (!TextUtils.isEmpty(StringUtil.setNulltonullstr(list.get(Position).hdmc))) {
            hdmc = "(" + StringUtil.setNulltonullstr(list.get(Position).hdmc) + ")";
        }
        holder.tvHdmc.setText(hdmc);
        // Empty start and end points go through setNulltoZwstr, so the labels always have text
        // after the colon.
        holder.riverqd.setText("起点 : " + StringUtil.setNulltoZwstr(list.get(Position).startpos));
        holder.riverzd.setText("讫点 : " + StringUtil.setNulltoZwstr(list.get(Position).endpos));
        //当前河段有巡河任务时显示任务状态
        if (Const.rvReachCode.equals(list.get(Position).hdbm)) {
            // The badge shows only for the reach whose code equals Const.rvReachCode. A doing task
            // gets the running icon and "view" text, and a paused task gets the pause icon and
            // "continue" text. Every other case hides the badge and offers to start an inspection.
            if (Const.taskStatus.equals(Const.INSPECT_RIVER_DOING)) {
                //状态是开始
                holder.riverStatus.setVisibility(View.VISIBLE);
                holder.riverStatus.setBackgroundResource(R.drawable.home_river_status);
                holder.inspText.setText("点击查看");
            } else if (Const.taskStatus.equals(Const.INSPECT_RIVER_PAUSE)) {
                //状态是暂停
                holder.riverStatus.setVisibility(View.VISIBLE);
                holder.riverStatus.setBackgroundResource(R.drawable.home_river_status_pause);
                holder.inspText.setText("点击继续巡河");
            } else {
                holder.riverStatus.setVisibility(View.GONE);
                holder.inspText.setText("点击开始巡河");
            }
        } else {
            holder.riverStatus.setVisibility(View.GONE);
            holder.inspText.setText("点击开始巡河");
        }
        // Only the first of several comma-separated photo addresses is loaded, cropped to the
        // precomputed size so every card image has the same dimensions.
        Picasso.get().load(getImgUrl(StringUtil.setNulltonullstr(list.get(Position).photo)))
                .resize(imgWidth, imgHeight).centerCrop()
                .into(holder.ivRiver);
        // The listener is registered through the base adapter for the card's id and is handed the
        // clicked position. It is registered again on each bindView call.
        setOnInViewClickListener(R.id.myRiver, new onInternalClickListener() {
            @Override
            public void OnClickListener(final View parentV, View v, final Integer position, Object values) {
                // The refresh flag is set before any navigation, even when the toast blocks it. A
                // non-empty Const.rvReachCode means a task is running, and only that reach may be
                // opened.
                Const.isRefreshInspState = true;
                //已经有任务进行中时，只能进入正在巡河的河段
                if (!TextUtils.isEmpty(Const.rvReachCode)) {
                    if (!Const.rvReachCode.equals(list.get(position).hdbm)) {
                        UIUtils.showToast(mContext, "请结束当前的巡河任务");
                    } else {
                        Intent intent = new Intent(mContext, RiverwayInspectionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", list.get(Position).rvnm);
                        bundle.putString("hdmc", list.get(Position).hdmc);
                        bundle.putString("rvcode", "" + list.get(Position).rvcd);//河道code
                        bundle.putString("hdbm", "" + list.get(Position).hdbm);//河道编码做标识
                        bundle.putString("rvlength", "" + list.get(position).length);//河道长度
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, RiverwayInspectionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", list.get(Position).rvnm);
                    bundle.putString("hdmc", list.get(Position).hdmc);
                    bundle.putString("rvcode", list.get(Position).rvcd);//河道code
                    bundle.putString("hdbm", list.get(Position).hdbm);//河道编码做标识
                    bundle.putString("rvlength", "" + list.get(position).length);//河道长度
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

            }
        });
        // This handler repeats the card handler, so tapping the status text behaves the same as
        // tapping the card.
        setOnInViewClickListener(R.id.insp_text, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, final Integer position, Object values) {
                // The rule is the same as for the card: the refresh flag is set first, then the
                // reach is opened only if no task is running or the task belongs to this reach.
                Const.isRefreshInspState = true;
                //已经有任务进行中时，只能进入正在巡河的河段
                if (!TextUtils.isEmpty(Const.rvReachCode)) {
                    if (!Const.rvReachCode.equals(list.get(position).hdbm)) {
                        UIUtils.showToast(mContext, "请结束当前的巡河任务");
                    } else {
                        Intent intent = new Intent(mContext, RiverwayInspectionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", list.get(Position).rvnm);
                        bundle.putString("hdmc", list.get(Position).hdmc);
                        bundle.putString("rvcode", list.get(Position).rvcd);//河道code
                        bundle.putString("hdbm", list.get(Position).hdbm);//河道编码做标识
                        bundle.putString("rvlength", "" + list.get(position).length);//河道长度
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, RiverwayInspectionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", list.get(Position).rvnm);
                    bundle.putString("hdmc", list.get(Position).hdmc);
                    bundle.putString("rvcode", list.get(Position).rvcd);//河道code
                    bundle.putString("hdbm", list.get(Position).hdbm);//河道编码做标识
                    bundle.putString("rvlength", "" + list.get(position).length);//河道长度
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    /**
     * 返回第一张图片的下载路径
     */
    String getImgUrl(String imgurl) {
        // For "a,b" this returns "a". A value without a comma is returned unchanged. An empty
        // value returns a fixed non-empty URL, so Picasso's load never receives an empty path.
        String imgs[];
        if (!TextUtils.isEmpty(imgurl)) {
            if (imgurl.contains(",")) {
                imgs = imgurl.split(",");
                return imgs[0];
            }
            return imgurl;
        } else {
            imgurl = "https://www.error.com/";
            return imgurl;
        }

    }


    /**
     * Field names match the ids that the generated binding class fills.
     */
    static class ViewHolder {
        @BindView(R.id.iv_river)
        RoundAngleImageView ivRiver;
        @BindView(R.id.river_status)
        RoundAngleImageView riverStatus;
        @BindView(R.id.rivertitle)
        TextView rivertitle;
        @BindView(R.id.riverqd)
        TextView riverqd;
        @BindView(R.id.riverzd)
        TextView riverzd;

        @BindView(R.id.insp_text)
        TextView inspText;
        @BindView(R.id.tv_hdmc)
        TextView tvHdmc;
        @BindView(R.id.myRiver)
        FrameLayout myRiver;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The card's height is set to the static image height, so the row matches the cropped
            // photo. This relies on the adapter constructor having already computed it.
            myRiver.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, imgHeight));
        }
    }
}
