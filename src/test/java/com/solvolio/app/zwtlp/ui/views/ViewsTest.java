/*
 * Robolectric unit tests of the app's custom views, built in code rather than inflated. They check
 * that views draw without error and that a chart's setters leave the caller's lists alone. They
 * also check that text given as a layout attribute is kept, how the pull-to-refresh load-more
 * helper behaves, and where DividerItemDecoration draws its leading divider. layOut gives each
 * view an exact size, because a view made in code has no parent to measure it. All drawing goes
 * into one shared 200 by 200 bitmap canvas, which is never read back.
 */
package com.solvolio.app.zwtlp.ui.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolio.app.zwtlp.ui.views.decoration.DividerItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));

    /**
     * EXACTLY specs fix the measured size to the given numbers, and layout at (0, 0) makes the
     * view's bounds match that size.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void viewsMadeInCodeDrawAndTakeTheirValuesBeforeLayout() {
        // This test has no assertions: it passes as long as measuring, laying out and drawing
        // throw nothing. For ZGLineView, the index is set before layout.
        CircleProgressView progress = new CircleProgressView(context);
        layOut(progress, 100, 100);
        progress.draw(canvas);

        ZGLineView lines = new ZGLineView(context);
        lines.setIndex(5);
        layOut(lines, 120, 120);
        lines.draw(canvas);
    }

    @Test
    public void aChartGivenTheSameListsAgainLeavesThemAsTheyAre() {
        ChatLineView chart = new ChatLineView(context);
        List<Integer> values = new ArrayList<>(Arrays.asList(30, 60));
        List<String> labels = new ArrayList<>(Arrays.asList("一月", "二月"));
        // The same list objects are passed twice, the second time after an element has changed.
        // The lists must still hold the caller's contents afterwards, for example [40, 60], so the
        // chart must not clear or rewrite what it was given.
        chart.setChatLineView(values);
        chart.setChatLineText(labels);
        values.set(0, 40);
        chart.setChatLineView(values);
        chart.setChatLineText(labels);
        assertEquals(Arrays.asList(40, 60), values);
        assertEquals(Arrays.asList("一月", "二月"), labels);
    }

    @Test
    public void textGivenInALayoutIsKeptWithinTheLimit() {
        // The AttributeSet carries android:text as an inflated layout would. Both limited-length
        // views must keep the two-character text.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "紫微").build();
        assertEquals("紫微", new CustomLengthTextview(context, attrs).getText().toString());
        assertEquals("紫微", new CustomLengthEdittext(context, attrs).getText().toString());
    }

    @Test
    public void aPageLoadedAtOnceLeavesTheFooterReadyForTheNextAndAFrameWithoutAListCompletes() {
        PtrClassicFrameLayout frame = new PtrClassicFrameLayout(context);
        ListView list = new ListView(context);
        frame.addView(list);
        // as when inflated from a layout
        ReflectionHelpers.callInstanceMethod(frame, "onFinishInflate");
        // The helper is held in an array so that the anonymous listener, created before the
        // assignment completes, can reach it.
        PtrLoadMoreHelper[] helper = new PtrLoadMoreHelper[1];
        helper[0] = new PtrLoadMoreHelper(frame, new PullLoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Completing inside onLoadMore acts like a page that loads at once.
                helper[0].onRefreshComplete();
            }
        });
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1));
        helper[0].loadMore();
        // The inner adapter is empty, so position 0 of the list's adapter is the footer row. After
        // the load completes, its first child must show the text that invites the next load.
        TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        assertEquals("点击加载更多", footer.getText().toString());

        PtrClassicFrameLayout other = new PtrClassicFrameLayout(context);
        // This frame holds a FrameLayout instead of a list; onRefreshComplete must still return
        // without throwing.
        other.addView(new FrameLayout(context));
        ReflectionHelpers.callInstanceMethod(other, "onFinishInflate");
        new PtrLoadMoreHelper(other, new PullLoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        }).onRefreshComplete();
    }

    @Test
    public void theLeadingDividerFillsTheGapAboveTheFirstItem() {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The top padding of 20 leaves a gap above the single 30 px row, and the leading divider
        // is expected to fill it.
        list.setPadding(0, 20, 0, 0);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(context);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        DividerItemDecoration decoration = new DividerItemDecoration(list, 0);
        ShapeDrawable divider = new ShapeDrawable();
        // The divider's intrinsic height is only 4, yet the assertions require it to span the
        // whole gap rather than keep that height.
        divider.setIntrinsicHeight(4);
        decoration.setDivider(divider);
        list.addItemDecoration(decoration);
        layOut(list, 200, 200);
        list.draw(canvas);
        // The divider runs from the padding edge at 20 down to the first row's top, wherever the
        // decoration's offsets place that row.
        assertEquals(20, divider.getBounds().top);
        assertEquals(list.getChildAt(0).getTop(), divider.getBounds().bottom);
    }
}
