/*
 * Tests the tarot drag view and the card detail screen apart from the app's own navigation. The
 * drag test inflates fragment_card_drag into a bare Activity, deals cards with reset, and drags
 * the top card first to a point away from the slots and then onto the slot strip. The order test
 * builds the detail screen's extras from inline JSON parsed by ResponseParser, then follows the
 * highlighted card through each turn, opening and closing each meaning dialog in turn.
 */
package com.solvolio.app.zwtlp.ui.tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolio.app.zwtlp.AppTestCase;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.entry.TarotCardEntry;
import com.solvolio.app.zwtlp.entry.TarotDivinationEntry;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.ui.tarot.views.CardDragView;
import com.solvolio.app.zwtlp.ui.tarot.views.GridCardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

/**
 * The rules the reading rests on: where a dragged card may land, and the order cards are turned.
 */
public class TarotCardRulesTest extends AppTestCase {

    @Test
    public void aCardDroppedOutsideTheSlotsGoesBackAndOneDroppedInFillsASlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_card_drag);
        CardDragView dragView = activity.findViewById(R.id.cdv_dragview);
        // reset(3, 22) asks for 3 picks, as the counter text confirms; the 4000 ms pause lets the
        // dealing finish before card positions are read.
        dragView.reset(3, 22);
        Host.waitUntil(() -> false, 4000);
        // The last child is the top card. Its tag holds its place in the fan, which a refused drop
        // must restore.
        View card = dragView.getChildAt(dragView.getChildCount() - 1);
        Point fanPlace = (Point) card.getTag();
        LinearLayout slots = activity.findViewById(R.id.ll_target);
        TextView count = activity.findViewById(R.id.tv_target_card_num);
        assertEquals("你还需要选择3张牌", count.getText().toString());

        // Half the width and a third of the height is away from the slot strip, so the card must
        // return and slot 0 must stay empty.
        Host.drag(dragView, card, dragView.getWidth() / 2f, dragView.getHeight() / 3f);
        assertEquals(fanPlace.x, card.getLeft());
        assertEquals(fanPlace.y, card.getTop());
        assertNull(((ImageView) slots.getChildAt(0)).getDrawable());

        View scroll = activity.findViewById(R.id.hsv_scrollview);
        // Dropping at the middle of hsv_scrollview, 10 px below half a card's height from its top,
        // lands in the strip: the card is hidden, slot 0 gets an image and the count goes from 3
        // to 2.
        Host.drag(dragView, card, scroll.getLeft() + scroll.getWidth() / 2f, scroll.getTop() + card.getHeight() / 2f + 10);
        assertNotNull(((ImageView) slots.getChildAt(0)).getDrawable());
        assertEquals(View.GONE, card.getVisibility());
        assertEquals("你还需要选择2张牌", count.getText().toString());
    }

    @Test
    public void cardsAreTurnedInTheOrderOfTheirNumbersEachWithItsMeaning() {
        String json = "{\"content\":{\"problem_data\":{\"question\":\"问\",\"paiyi_info\":\"解\",\"card_num\":\"3\"},\"jiexi_info\":["
                + "{\"img_url\":\"a.png\",\"paixing\":{\"paiming\":\"愚者\",\"fangwei\":\"正位\",\"paiyi\":\"一\"},\"ziweixingxiu\":{},\"detail_array\":[]},"
                + "{\"img_url\":\"b.png\",\"paixing\":{\"paiming\":\"魔术师\",\"fangwei\":\"逆位\",\"paiyi\":\"二\"},\"ziweixingxiu\":{},\"detail_array\":[]},"
                + "{\"img_url\":\"c.png\",\"paixing\":{\"paiming\":\"女皇\",\"fangwei\":\"正位\",\"paiyi\":\"三\"},\"ziweixingxiu\":{},\"detail_array\":[]}]}}";
        // The spread is a 2 by 3 grid of [label, number] pairs. Cells with "0" hold no card, and
        // numbers 1, 2 and 3 sit at 原因, 现状 and 结果.
        String spread = "{\"tarot_info\":[[[\"\",\"0\"],[\"结果\",\"3\"],[\"\",\"0\"]],[[\"原因\",\"1\"],[\"\",\"0\"],[\"现状\",\"2\"]]]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TarotCardDetailActivity.class);
        intent.putExtra("data", ResponseParser.fromJson(json, TarotCardEntry.class).getContent());
        intent.putExtra("paixing_array", ResponseParser.fromJson(spread, TarotDivinationEntry.PaixingArrayBean.class));
        TarotCardDetailActivity detail = (TarotCardDetailActivity) Host.start(intent);
        View glow = detail.findViewById(R.id.iv_anim_high_view);
        String[] labels = {"原因", "现状", "结果"};
        String[] names = {"愚者", "魔术师", "女皇"};
        for (int i = 0; i < 3; i++) {
            // i is copied so the lambda gets an effectively final value.
            int order = i;
            // The glow tag's order counts from 0, so the card numbered 1 in the spread, 原因, is
            // order 0. Each turn waits up to 3000 ms for the glow to reach the next one.
            assertTrue(Host.waitUntil(() -> glow.getVisibility() == View.VISIBLE && ((GridCardView.CardItem) glow.getTag()).order == order, 3000));
            assertEquals(labels[i], ((GridCardView.CardItem) glow.getTag()).label);
            glow.performClick();
            // Tapping the glow opens the meaning dialog, whose tv_paiming must match the
            // jiexi_info entry at the same turn position.
            assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
            assertEquals(names[i], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_paiming)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
            // The close is awaited for up to 1000 ms without asserting, so the next turn starts
            // with the dialog already shut.
            Host.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 1000);
        }
    }
}
