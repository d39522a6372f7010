/*
 * Shows banner images in a ViewPager with a row of dots and can advance them every three seconds.
 * setImageResources replaces the data, rebuilds the dots and resets to the first page. The adapter
 * and the page listener read the same infos list and keep the dots in step with the page. Image
 * loading and click handling go to the ImageCycleViewListener, and startImageCycle and
 * pushImageCycle turn the timed advance on and off through a main-thread Handler.
 */
package com.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.entity.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告图片轮播
 */
public class ImageCycleView extends FrameLayout {
    private static final long CYCLE_DELAY = 3000;
    private ViewPager pager;
    private LinearLayout dots;
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private ImageCycleViewListener listener;
    /**
     * True between startImageCycle and pushImageCycle; the runnable stops rescheduling once it is
     * false.
     */
    private boolean cycling;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable next = new Runnable() {
        @Override
        public void run() {
            if (cycling && infos.size() > 1) {
                // The modulo wraps from the last page back to the first: with three images, item 2
                // advances to (2 + 1) % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % infos.size(), true);
                // Re-posts itself, so only one pending post should exist at a time;
                // startImageCycle removes any earlier post first.
                handler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.bottomMargin = dp(6);
        addView(dots, lp);
        pager.setAdapter(new CycleAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setImageResources(List<ADInfo> list, ImageCycleViewListener l) {
        listener = l;
        // Copies the list, so later changes to the caller's list do not reach the pager until this
        // is called again.
        infos = new ArrayList<ADInfo>(list);
        dots.removeAllViews();
        // The extra size check builds no dots for a single image, and showDot then has nothing to
        // color.
        for (int i = 0; i < infos.size() && infos.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and recreate
        // every page for the new data.
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        showDot(0);
        // Restarts the timer so that the first advance comes a full period after the reset to page
        // 0.
        if (cycling) {
            startImageCycle();
        }
    }

    /**
     * 开始(或恢复)自动轮播; 没有图片时不轮播
     */
    public void startImageCycle() {
        cycling = true;
        handler.removeCallbacks(next);
        if (infos.size() > 1) {
            handler.postDelayed(next, CYCLE_DELAY);
        }
    }

    /**
     * 暂停轮播
     */
    public void pushImageCycle() {
        cycling = false;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer without clearing cycling; a later startImageCycle or setImageResources
        // call schedules it again.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : Color.parseColor("#80ffffff"));
            dots.getChildAt(i).setBackground(d);
        }
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final ADInfo info = infos.get(position);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(info, position, v);
                    }
                }
            });
            container.addView(imageView);
            // Without a listener, the page stays empty and its clicks are ignored.
            if (listener != null) {
                listener.displayImage(info.getThumbnail(), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public static interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(ADInfo info, int position, View imageView);
    }
}
