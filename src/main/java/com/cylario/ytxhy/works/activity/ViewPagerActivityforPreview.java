/*
 * Shows the pictures passed in the intent extras in a ViewPager, one full-size ImageView per page,
 * with a "n/total" counter. onCreate reads the "photos" list and builds an inline PagerAdapter
 * over it. It then adds a page listener that refreshes the counter and jumps to the "child" page.
 * Each page loads its string through Picasso as a local file or as a URL, or shows the placeholder
 * when the string is empty. Tapping any page finishes the activity.
 */
package com.cylario.ytxhy.works.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cylario.ytxhy.R;
import com.cylario.ytxhy.base.BasePresentActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen pager over extra "photos" (URLs or local file paths), opened at page "child". A tap
 * on a picture closes it.
 */
public class ViewPagerActivityforPreview extends BasePresentActivity {
    @BindView(R.id.vp_preview)
    ViewPager viewPager;
    @BindView(R.id.tv_preview_index)
    TextView tvIndex;

    private Unbinder unbinder;
    /**
     * Never null after onCreate, so getCount and showIndex can read it; a missing extra becomes an
     * empty list and the pager shows no pages.
     */
    private ArrayList<String> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_preview);
        unbinder = ButterKnife.bind(this);
        photos = getIntent().getStringArrayListExtra("photos");
        if (photos == null) {
            photos = new ArrayList<>();
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ViewPagerActivityforPreview.this);
                String photo = photos.get(position);
                // Empty or null entries get the placeholder straight away. Strings starting with
                // "/" are opened as absolute file paths and anything else goes to Picasso as a URI
                // string; a failed load falls back to the same placeholder.
                if (TextUtils.isEmpty(photo)) {
                    image.setImageResource(R.drawable.noimage);
                } else if (photo.startsWith("/")) {
                    Picasso.get().load(new File(photo)).fit().centerInside().error(R.drawable.noimage).into(image);
                } else {
                    Picasso.get().load(photo).fit().centerInside().error(R.drawable.noimage).into(image);
                }
                image.setOnClickListener(v -> finish());
                // The pager does not add the page itself; the returned view is the key that
                // isViewFromObject matches and destroyItem removes again.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Selecting the page that is already current (0 by default) fires no onPageSelected, so
        // the counter is set by hand here. Example: child 2 with 5 photos shows "3/5".
        int child = getIntent().getIntExtra("child", 0);
        viewPager.setCurrentItem(child);
        showIndex(child);
    }

    private void showIndex(int position) {
        // Positions are zero-based, hence the +1; an empty list shows no text rather than "1/0".
        tvIndex.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the ButterKnife view references bound in onCreate.
        unbinder.unbind();
    }
}
