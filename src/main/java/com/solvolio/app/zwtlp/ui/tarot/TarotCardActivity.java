/*
 * Shows a list of tarot questions, passed in the launching Intent, as a swipeable pager with one
 * TarotCardFragment per question and previous/next arrows. initViews reads the questions, the
 * start index and a category title, and finishes the activity at once when the list is missing or
 * empty. The adapter builds each page from its index and the category. A page-change listener
 * keeps startPosition and the arrows' visibility in step with the current page, and the arrows
 * move the pager one page at a time within its bounds.
 */
package com.solvolio.app.zwtlp.ui.tarot;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.entry.TarotDivinationEntry;

import java.util.List;

public class TarotCardActivity extends BaseActivity {

    List<TarotDivinationEntry.QuestionDataBean> questions;
    int startPosition;
    ViewPager viewPager;
    ImageView prevButton;
    ImageView nextButton;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_tarot_cards;
    }

    @Override
    protected void initViews() {

        questions = getIntent().getParcelableArrayListExtra("data");
        startPosition = getIntent().getIntExtra("position", 0);
        // This runs before any view is looked up, so the rest of initViews can rely on at least
        // one question.
        if (questions == null || questions.isEmpty()) {
            finish();
            return;
        }
        String category = getIntent().getStringExtra("title");
        // The bar title is fixed; the Intent's "title" extra goes only to the pages as their
        // category.
        setTitle("塔罗占卜");
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        prevButton = (ImageView) findViewById(R.id.btn_prev);
        nextButton = (ImageView) findViewById(R.id.btn_next);
        // The adapter gets only the number of questions, so each page is identified by its index
        // rather than by the question object.
        viewPager.setAdapter(new CardPagerAdapter(getSupportFragmentManager(), questions.size(), category));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                startPosition = position;
                updateNavButtons();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps page 0 from stepping below the first item.
                if(viewPager.getCurrentItem() >= 1){
                    viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 questions, the next arrow moves only from pages 0 to 3.
                if(viewPager.getCurrentItem() < questions.size()-1){
                    viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                }
            }
        });

        // A non-zero start index changes the page, and onPageSelected then updates the arrows. For
        // index 0 the page does not change, so the arrows are updated directly.
        viewPager.setCurrentItem(startPosition, false);
        if (startPosition == 0)
        updateNavButtons();
    }

    private void updateNavButtons(){
        // With 5 questions, page 0 hides the previous arrow and page 4 hides the next arrow; with
        // one question, both are hidden. INVISIBLE keeps each arrow's layout space.
        prevButton.setVisibility(viewPager.getCurrentItem() == 0?View.INVISIBLE:View.VISIBLE);
        nextButton.setVisibility(viewPager.getCurrentItem() == questions.size()-1?View.INVISIBLE:View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pages are created on demand from their position; FragmentStatePagerAdapter may destroy
     * fragments that are off screen and keep only their saved state.
     */
    private static class CardPagerAdapter extends FragmentStatePagerAdapter{

        FragmentManager fragmentManager;
        int count;
        String title;
        public CardPagerAdapter(FragmentManager fm, int count,String title) {
            super(fm);
            this.fragmentManager = fm;
            this.count = count;
            this.title = title;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Fragment getItem(int position) {
            return TarotCardFragment.newInstance(position,title);
        }
    }


}
