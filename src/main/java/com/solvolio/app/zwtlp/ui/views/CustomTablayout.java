/*
 * A tab bar that wraps a TabLayout inflated from a layout, with titles separated by a double comma
 * and an optional custom underline. In line mode the library indicator is hidden and a separate
 * underline view is sized to the selected title and slid beneath it; otherwise the library
 * indicator is used at 2dp high. Selection events pass through the listener set in initView, which
 * forwards them to the outer listener and then recomputes the underline. For this reason the
 * attribute constructor reads lineMode before initView and adds the titles after it.
 */
package com.solvolio.app.zwtlp.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.res.Styleable;
import com.solvolio.app.zwtlp.tool.util.DisplayUtil;
import com.solvolio.app.zwtlp.tool.util.StringUtil;

public class CustomTablayout extends RelativeLayout {
    //view
    private TabLayout tabLayout = null;
    private View backLine;
    private View underLine;
    private Context context = null;
    private String[] tabTitles;
    //init param
    private boolean lineMode = false;
    private View rootView;
    private TabLayout.OnTabSelectedListener tabSelectedListener = null;
    //data param
    private int screenWidth = 0;
    /**
     * Last underline translation in pixels, so each animation starts where the previous one ended.
     */
    int lastOffset = 0;

    public CustomTablayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        screenWidth = DisplayUtil.getScreenWidth(this.context);

        //get attr
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CustomTablayout);
        // Attribute 1 holds the titles and attribute 0 the line-mode flag.
        String titles = a.getString(1);
        lineMode = a.getBoolean(0, false);

        // lineMode must already be set here because initView reads it.
        this.initView();
        this.setTabTitles(titles);
    }

    public CustomTablayout(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    public CustomTablayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initView();
    }

    public void setTabTitles(String titles) {
        if (StringUtil.isEmpty(titles))
            return;

        tabLayout.removeAllTabs();
        // Titles are split on a double comma, e.g. "Day,,Week,,Month" gives three tabs.
        tabTitles = titles.split(",,");
        for (int i = 0; i < tabTitles.length; i++) {
            // Only the first tab is added as selected, which fires the selection listener and
            // places the underline.
            if (i == 0)
                tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]), true);
            else
                tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]), false);
        }
    }

    public int getSelectIndex() {
        // Returns 0 when there are no tabs or none is selected.
        int index = 0;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (tabLayout.getTabAt(i).isSelected()) {
                index = i;
                return index;
            }
        }
        return index;
    }

    public void setSelect(int index) {
        // The index must lie within the tab count; getTabAt returns null otherwise.
        tabLayout.getTabAt(index).select();
    }

    public void setBottomHeight(int height) {
        // In line mode the height goes to the back line's layout params; otherwise it goes to the
        // library indicator.
        if (lineMode) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backLine.getLayoutParams();
            params.height = height;
        } else {
            tabLayout.setSelectedTabIndicatorHeight(height);
        }

    }

    public void updateUnderLine() {
        if (tabTitles == null || tabTitles.length == 0) {
            return;
        }
        // A new TextView supplies the default text size used to estimate the title width.
        TextView tv = new TextView(context);
        int index = getSelectIndex();
        // The width comes from the title's character count and the default text size, not from the
        // title's actual text.
        float width = DisplayUtil.getTextWidth(tv.getTextSize(), tabTitles[index].length());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) underLine.getLayoutParams();
        params.width = (int) width;
        underLine.setLayoutParams(params);

        animateUnderLine();
    }

    public void animateUnderLine() {
        underLine.post(new Runnable() {
            @Override
            public void run() {
                int fromOffset = lastOffset;
                // Centres the underline under the selected tab's equal share of the screen, e.g.
                // width 1080, 3 tabs, index 1 and underline 60 give 360*1+180-30 = 510; the
                // division is integer division.
                lastOffset = screenWidth/tabTitles.length*getSelectIndex()+(screenWidth/tabTitles.length)/2-underLine.getLayoutParams().width/2;
                TranslateAnimation animation = new TranslateAnimation(fromOffset, lastOffset, 0, 0);
                animation.setDuration(600);
                // Keeps the underline at its end position after the animation finishes.
                animation.setFillAfter(true);
                underLine.startAnimation(animation);
            }
        });
    }

    void initView() {
        //1,加载布局
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_custom_tablayout_view, null);
        //2，初始化view
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        backLine = rootView.findViewById(R.id.view_back_line);
        underLine = rootView.findViewById(R.id.view_under_line);
        //3，加载布局到视图
        this.addView(rootView);
        //4，初始化tab参数
        if (lineMode) {
            underLine.setVisibility(VISIBLE);
            tabLayout.setSelectedTabIndicatorHeight(0);
            // tabTitles is still null during construction, so this returns early; the underline is
            // placed once titles are added.
            updateUnderLine();
        } else {
            underLine.setVisibility(GONE);
            // Normal mode uses a 2dp library indicator.
            this.setBottomHeight(DisplayUtil.dip2px(this.context, 2f));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabSelectedListener != null)
                    tabSelectedListener.onTabSelected(tab);
                // Runs in both modes; in normal mode the underline is hidden but is still sized
                // and moved.
                updateUnderLine();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tabSelectedListener != null)
                    tabSelectedListener.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tabSelectedListener != null)
                    tabSelectedListener.onTabReselected(tab);
            }
        });
    }

    /**
     * Only one outer listener is kept; a new call replaces the old one, and null stops the
     * forwarding.
     */
    public void setOnCusTabChangeListener(TabLayout.OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }
}
