/*
 * Shows a list of banner items as pages, building one ImageView per page when the pager asks for
 * it and letting the caller's loader fill it; a tap reports the page position to the registered
 * listener. Autoplay is a Runnable that reposts itself on the view's message queue: startPlay
 * schedules it once, each run advances a page and schedules the next, and stopPlay removes the
 * pending run.
 */
package com.solvolio.app.zwtlp.ui.views.bannerview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: one image page per item, drawn by the caller's loader; while playing it moves
 * to the next page every PLAY_INTERVAL_MS, back to the first after the last.
 */
public class BannerViewPager extends ViewPager {
    public static final long PLAY_INTERVAL_MS = 3000;
    /**
     * The adapter reads its page count from this field, so it always matches the last list passed
     * to setData.
     */
    private List<?> bannerDataList = new ArrayList<>();
    private OnBannerItemClickListener itemClickListener;
    private boolean playing;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // With zero or one page nothing moves, but the run still reschedules, so pages
            // supplied later by setData start rotating.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // The modulo wraps around: with 3 pages, page 2 goes to (2 + 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            postDelayed(this, PLAY_INTERVAL_MS);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setData(final List<T> data, final BannerImageLoader<T> loader) {
        // A null list becomes an empty one, giving a page count of 0, so no page is ever built.
        bannerDataList = data == null ? new ArrayList<T>() : data;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return bannerDataList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // position is captured per page, so each image reports its own index.
                            itemClickListener.onBannerItemClick(position, v, BannerViewPager.this);
                        }
                    }
                });
                container.addView(imageView);
                loader.loadBannerImage(data.get(position), imageView, position);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // A page that moves out of range is thrown away; instantiateItem builds and loads
                // it again when it comes back.
                container.removeView((View) object);
            }
        });
    }

    public List<?> getBannerDataList() {
        return bannerDataList;
    }

    public void setOnBannerItemViewClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void startPlay() {
        // The guard keeps a second copy of the Runnable from being queued, which would advance
        // pages twice as often.
        if (playing) {
            return;
        }
        playing = true;
        postDelayed(nextPage, PLAY_INTERVAL_MS);
    }

    public void stopPlay() {
        playing = false;
        removeCallbacks(nextPage);
    }

    public interface OnBannerItemClickListener {
        void onBannerItemClick(int position, View view, ViewGroup parent);
    }

    public interface BannerImageLoader<T> {
        void loadBannerImage(T item, ImageView imageView, int position);
    }
}
