// Stand-in for the Banner 1.x library: swipeable pages of images put in by the image loader, one
// dot a page below them, moving on to the next page every delay time once started, and reporting
// taps with the page's position.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /** Banner style without the dots. */
    private static final int NO_INDICATOR = 0;
    /** Indicator gravities: the dots at the left, in the middle or at the right. */
    private static final int LEFT = 5;
    private static final int RIGHT = 7;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private OnBannerListener onBannerListener;
    private int delayTime = 2000;
    /**
     * This starts at 0 (NO_INDICATOR), so the dots stay hidden until a style is set, unlike Banner
     * 1.x, whose default style shows circle dots.
     */
    private int bannerStyle;
    private int indicatorGravity;
    private boolean started;
    /**
     * This jumps from the last page straight back to the first and keeps moving while the banner
     * is touched; Banner 1.x loops seamlessly through extra edge pages and pauses auto-play while
     * the user touches it.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
            }
            schedule();
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public void setOnBannerListener(OnBannerListener listener) {
        onBannerListener = listener;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        this.images = images == null ? new ArrayList<>() : images;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
    }

    /** Shows the images set so far from the first one, and starts moving on. */
    public void start() {
        final List<?> shown = images;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (imageLoader != null) {
                    imageLoader.displayImage(getContext(), shown.get(position), imageView);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onBannerListener != null) {
                            onBannerListener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildDots(shown.size());
        started = true;
        schedule();
    }

    private void schedule() {
        removeCallbacks(nextPage);
        postDelayed(nextPage, delayTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private void buildDots(int count) {
        indicator.removeAllViews();
        indicator.setVisibility(bannerStyle == NO_INDICATOR || count < 2 ? GONE : VISIBLE);
        int horizontal = indicatorGravity == LEFT ? Gravity.LEFT : indicatorGravity == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | horizontal);
        params.setMargins(size, size, size, size);
        indicator.setLayoutParams(params);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            dot.setBackground(circle);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(size, size);
            dotParams.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dot, dotParams);
        }
        showDot(0);
    }

    /** The current page's dot is white, the others grey. */
    private void showDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground()).setColor(i == position ? 0xFFFFFFFF : 0x88888888);
        }
    }
}
