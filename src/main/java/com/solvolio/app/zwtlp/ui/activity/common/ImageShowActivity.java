/*
 * Shows a swipeable gallery of photos passed in one string and marks the current page with a row
 * of dots and an "n/total" title. initData splits the string, builds and loads one ImageView per
 * path, and hands them to PhotoPagerAdapter, which adds and removes those same views as pages. The
 * page listener and initIndicators both go through updateIndicator to move the highlight.
 */
package com.solvolio.app.zwtlp.ui.activity.common;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.tool.image.ImageLoader;
import com.solvolio.app.zwtlp.tool.util.DisplayUtil;

import java.util.ArrayList;

public class ImageShowActivity extends BaseActivity {

    private ViewPager viewPager;
    private ArrayList<ImageView>  imageViews;
    private PhotoPagerAdapter pagerAdapter=null;
    private String[] photoPaths;

    private LinearLayout indicatorLayout;

    @Override
    protected void initViews() {
        super.initViews();

    }

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.activity_image_show);
        setTitle("图片详情");

        indicatorLayout=(LinearLayout)findViewById(R.id.content_view);

        String joinedPaths=getIntent().getStringExtra("mPhotoPaths");
        if (joinedPaths.equals("")) finish();
        // Paths are separated by ",,", so "a.jpg,,b.jpg" gives two pages.
        photoPaths=joinedPaths.split(",,");

        if (photoPaths.length==0) finish();

        viewPager=(ViewPager)findViewById(R.id.viewpager);

        pagerAdapter=new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        // The views are created up front and reused; the adapter indexes this list by page
        // position.
        imageViews=new ArrayList<>();
        for (int i = 0; i < photoPaths.length; i++) {
            ImageView imageView=new ImageView(this);
            ImageLoader.loadImage(this,photoPaths[i],imageView);
            imageViews.add(imageView);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter was attached before the list existed, so it is told the data changed once
        // the views are built.
        pagerAdapter.notifyDataSetChanged();

        initIndicators();
    }

    private void initIndicators(){
        if (photoPaths==null)       return;

        indicatorLayout.removeAllViews();
        for (int i = 0; i < photoPaths.length; i++) {
            View view = new View(this);
            indicatorLayout.addView(view);
            // Size and margin are set after addView, which gives the dot LinearLayout params to
            // edit: each dot is 8dp square with 8dp after it.
            view.getLayoutParams().width= DisplayUtil.dip2px(this,8f);
            view.getLayoutParams().height= DisplayUtil.dip2px(this,8f);
            ((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin = DisplayUtil.dip2px(this, 8f);
        }
        updateIndicator(0);
    }

    private void updateIndicator(int position){
        // Each dot is reset to the plain drawable and only the current one gets the selected
        // drawable; position 0 of 3 titles the page "1/3".
        setTitle(""+(position+1)+"/"+photoPaths.length);
        for (int i = 0; i < photoPaths.length; i++) {
            View childAt = indicatorLayout.getChildAt(i);
            childAt.setBackgroundResource(R.drawable.temple_dot);
            if (i == position) {
                childAt.setBackgroundResource(R.drawable.temple_dot_sel);
            }
        }
    }

    class PhotoPagerAdapter extends PagerAdapter {

        public int getCount(){
            return photoPaths.length;
        }
        /**
         * Returns the view itself as the page key, so isViewFromObject compares by identity.
         */
        public Object instantiateItem(ViewGroup container, int position){
            container.addView(imageViews.get(position), 0);
            return imageViews.get(position);
        }
        public void destroyItem(ViewGroup container, int position, Object object){
            container.removeView(imageViews.get(position));
        }
        public boolean isViewFromObject(View view, Object object){
            return view==object;
        }
    }
}
