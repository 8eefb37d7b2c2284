/*
 * End-to-end Robolectric tests of three tarot flows, driven through the real activities and the
 * test server: a question that is drawn and read, an unbought question that goes to payment and
 * fails, and the tarot home reached from a home banner. Each test starts from MainActivity through
 * Host and clicks views. It takes the Intent that a click started from Host.nextStarted, then
 * starts that Intent with Host.start, and polls with Host.waitUntil while data loads
 * asynchronously. Results the app shows are checked against direct calls to the same endpoints
 * through ServerCalls.post. The helpers find the shown page by its "position" argument and drag
 * deck cards by child index.
 */
package com.solvolio.app.zwtlp.ui.tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.solvolio.app.zwtlp.AppTestCase;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.ServerCalls;
import com.solvolio.app.zwtlp.entry.TarotCardEntry;
import com.solvolio.app.zwtlp.entry.TarotDivinationEntry;
import com.solvolio.app.zwtlp.ui.activity.pay.ChoosePayWayActivity;
import com.solvolio.app.zwtlp.ui.dialog.ConfirmDialog;
import com.solvolio.app.zwtlp.ui.home.DivinationFragment;
import com.solvolio.app.zwtlp.ui.tarot.adapter.TarotQuestionAdapter;
import com.solvolio.app.zwtlp.ui.views.bannerview.BannerViewPager;
import com.solvolio.app.zwtlp.ui.activity.MainActivity;
import com.solvolio.app.zwtlp.ui.tarot.views.CardDragView;
import com.solvolio.app.zwtlp.ui.tarot.views.GridCardView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import start.Host;

public class TarotReadingTest extends AppTestCase {

    /** Today's free question, opened from the today tab. */
    private TarotCardActivity openTodaysQuestion() {
        MainActivity main = Host.launchUntil(MainActivity.class);
        // Clicks only after the question text has been filled in, so the home data has arrived
        // before the divination button is used.
        assertTrue(Host.waitUntil(() -> ((TextView) main.findViewById(R.id.mianfei_question)).getText().length() > 0));
        main.findViewById(R.id.btn_divination).performClick();
        // The cast fails if the click started some activity other than TarotCardActivity.
        return (TarotCardActivity) Host.start(Host.nextStarted());
    }

    /**
     * The fragment manager also holds pages that are not on screen, so the shown page is the
     * TarotCardFragment whose "position" argument equals the pager's current item; if none
     * matches, an AssertionError names that item.
     */
    private static TarotCardFragment currentPage(TarotCardActivity activity) {
        int current = ((ViewPager) activity.findViewById(R.id.vp_pager)).getCurrentItem();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TarotCardFragment && fragment.getArguments().getInt("position") == current) {
                return (TarotCardFragment) fragment;
            }
        }
        throw new AssertionError("no page " + current);
    }

    /** Drags the deck card at this position into the slots. */
    private static void drag(CardDragView dragView, int position) {
        // Deck cards follow the first two children of the CardDragView, so deck position p is
        // child 2 + p; for example, position 21 is child 23. The drop point is the horizontal
        // centre of the slot strip, half a card height plus 10 px below its top.
        View card = dragView.getChildAt(2 + position);
        View slots = dragView.findViewById(R.id.hsv_scrollview);
        Host.drag(dragView, card, slots.getLeft() + slots.getWidth() / 2f, slots.getTop() + card.getHeight() / 2f + 10);
    }

    @Test
    public void aBoughtQuestionIsShuffledDrawnAndReadByTheServer() throws Exception {
        TarotCardActivity activity = openTodaysQuestion();
        TarotCardFragment page = currentPage(activity);
        page.getView().findViewById(R.id.tv_start).performClick();
        // Tapping start replaces the fl_stage child with a CardDragFragment; this waits up to 5000
        // ms for that swap.
        assertTrue(Host.waitUntil(() -> page.getChildFragmentManager().findFragmentById(R.id.fl_stage) instanceof CardDragFragment, 5000));
        CardDragView dragView = page.getView().findViewById(R.id.cdv_dragview);
        // The condition is never true, so this simply idles for the full 4000 ms, letting the
        // shuffle run before any card is dragged.
        Host.waitUntil(() -> false, 4000);

        // The number of cards to draw comes from the question at the shown page's position.
        int cardNum = activity.questions.get(currentPage(activity).getArguments().getInt("position")).getCard_num();
        for (int i = 0; i < cardNum; i++) {
            // Drags from the end of the deck: 21, then 20, and so on; with cardNum 3 that is 21,
            // 20, 19.
            drag(dragView, 21 - i);
        }
        Intent[] reading = new Intent[1];
        // The one-element array lets the lambda keep the Intent it found, because Host.nextStarted
        // is polled until it gives one.
        assertTrue(Host.waitUntil(() -> (reading[0] = Host.nextStarted()) != null));
        assertEquals(TarotCardDetailActivity.class.getName(), reading[0].getComponent().getClassName());
        TarotCardEntry.ContentBean content = reading[0].getParcelableExtra("data");
        assertEquals(cardNum, content.getJiexi_info().size());

        // Rebuilds the picks in drag order, for example "21,20,19" when cardNum is 3. The direct
        // server reading for the same question and cards must list the same paiming at each index,
        // so both the drawn cards and their order are checked.
        StringBuilder picks = new StringBuilder("21");
        for (int i = 1; i < cardNum; i++) {
            picks.append(",").append(21 - i);
        }
        // The current pager item is the same index that currentPage matched, so this is the id of
        // the question just drawn.
        String qid = activity.questions.get(((ViewPager) activity.findViewById(R.id.vp_pager)).getCurrentItem()).getId();
        JsonArray expected = ServerCalls.post("/tarot/userzanbu", "id", qid, "cards", picks.toString())
                .getAsJsonObject("content").getAsJsonArray("jiexi_info");
        for (int i = 0; i < cardNum; i++) {
            assertEquals(expected.get(i).getAsJsonObject().getAsJsonObject("paixing").get("paiming").getAsString(),
                    content.getJiexi_info().get(i).getPaixing().getPaiming());
        }
        TarotCardDetailActivity detail = (TarotCardDetailActivity) Host.start(reading[0]);
        assertEquals(content.getProblem_data().getQuestion(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(reading[0].getParcelableExtra("paixing_array"));

        // the first card turns to its face from the server, which zooms when tapped
        View glowing = detail.findViewById(R.id.iv_anim_high_view);
        // The first card becomes tappable only once a click listener is attached, after its face
        // has loaded.
        assertTrue(Host.waitUntil(glowing::hasOnClickListeners));
        glowing.performClick();
        assertTrue(Host.waitUntil(() -> {
            // The tap opens a dialog; the test waits until that dialog's pv_min_cover exists and
            // can be clicked.
            View face = ShadowDialog.getLatestDialog().findViewById(R.id.pv_min_cover);
            return face != null && face.hasOnClickListeners();
        }));
        // closed with Back, the dialog leaves its card shown in the spread
        GridCardView.CardItem turned = (GridCardView.CardItem) ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).getTag();
        // cancel() is what Back does to a cancelable dialog. The card item taken from the close
        // button's tag must then be drawn fully opaque.
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(Host.waitUntil(() -> turned.imageView.getAlpha() == 1f));
    }

    @Test
    public void anUnboughtQuestionGoesToPaymentAndStaysUnreadWhenUnpaid() throws Exception {
        MainActivity main = Host.launchUntil(MainActivity.class);
        main.findViewById(R.id.home_index2).performClick();
        // Index 1 among MainActivity's fragments is taken to be the DivinationFragment once
        // home_index2 has been clicked; the cast fails otherwise.
        DivinationFragment divination = (DivinationFragment) main.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = divination.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerview);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() > 1));
        // A RecyclerView that has not been measured and laid out has no child views, so it is laid
        // out at 720 by 1280 to make row 1 exist for the click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(1).performClick();
        TarotCardActivity activity = (TarotCardActivity) Host.start(Host.nextStarted());
        // Row 1 was clicked, so questions index 1 is that question; the test needs it to be
        // unbought.
        TarotDivinationEntry.QuestionDataBean question = activity.questions.get(1);
        assertEquals(0, question.getIs_buy());

        TextView start = currentPage(activity).getView().findViewById(R.id.tv_start);
        assertEquals("¥" + question.getPrice() + " 解锁占卜", start.getText().toString());
        start.performClick();
        Intent[] next = new Intent[1];
        assertTrue(Host.waitUntil(() -> (next[0] = Host.nextStarted()) != null));
        assertEquals(ChoosePayWayActivity.class.getName(), next[0].getComponent().getClassName());
        ChoosePayWayActivity pay = (ChoosePayWayActivity) Host.start(next[0]);
        pay.findViewById(R.id.txt_pay).performClick();
        // Paying from txt_pay must end in a ConfirmDialog reporting failure. Its tv_done closes
        // both the dialog and the pay screen, which must finish with RESULT_CANCELED.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
        assertEquals("支付失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());

        assertEquals(0, question.getIs_buy());
        assertEquals(View.VISIBLE, start.getVisibility());
        // After the failed payment the question is still unbought on both sides: the start button
        // stays visible, and the server answers a reading request for it with result 403.
        assertEquals(403, ServerCalls.post("/tarot/userzanbu", "id", question.getId(), "cards", "1,2,3").get("result").getAsInt());
    }

    @Test
    public void theTarotHomeFromATodayBannerListsACategorysQuestions() throws Exception {
        MainActivity main = Host.launchUntil(MainActivity.class);
        BannerViewPager banner = main.findViewById(R.id.bvp_banner);
        // The home banner must hold two pages. setCurrentItem with false jumps there without
        // animating, and the 100 ms idle lets the pager settle before its last child view is
        // clicked.
        assertTrue(Host.waitUntil(() -> banner.getAdapter().getCount() == 2));
        banner.setCurrentItem(1, false);
        Host.waitUntil(() -> false, 100);
        banner.getChildAt(banner.getChildCount() - 1).performClick();
        Intent next = Host.nextStarted();
        assertEquals(TarotMainActivity.class.getName(), next.getComponent().getClassName());
        TarotMainActivity home = (TarotMainActivity) Host.start(next);
        RecyclerView questions = home.findViewById(R.id.rv_question);
        RecyclerView cates = home.findViewById(R.id.rv_cate);
        // The ganqing question list is fetched straight from the server to compare with what the
        // category click shows.
        JsonArray ganqing = ServerCalls.post("/tarot/divination").getAsJsonObject("content")
                .getAsJsonObject("question_list").getAsJsonArray("ganqing");
        assertTrue(Host.waitUntil(() -> questions.getAdapter().getItemCount() > 0 && cates.getAdapter().getItemCount() == 4));
        // the row between the screen's edge margins holds the four categories
        int width = home.getResources().getDisplayMetrics().widthPixels - 2 * home.getResources().getDimensionPixelSize(R.dimen.dip17);
        cates.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        cates.layout(0, 0, width, 100);
        // The four categories must all lie within one row: the fourth child's right edge may not
        // pass the width.
        assertTrue(cates.getChildCount() == 4 && cates.getChildAt(3).getRight() <= width);
        cates.getChildAt(1).performClick();
        // Clicking category 1 must replace the question list with the server's ganqing list, with
        // the same first question and the same count.
        assertTrue(Host.waitUntil(() -> ((TarotQuestionAdapter) questions.getAdapter()).getData().get(0).getQuestion()
                .equals(ganqing.get(0).getAsJsonObject().get("question").getAsString())));
        assertEquals(ganqing.size(), questions.getAdapter().getItemCount());
    }
}
