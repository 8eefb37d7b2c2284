/*
 * Moves one question through buy, shuffle, draw and read, all in the same fl_stage slot. The start
 * button either sends a buy request or begins the shuffle; when the animation ends, the card
 * picker replaces it, and the picked positions go to the server. Both server calls go through send
 * with a type tag, and onResponse branches on that tag. The question object is the very element of
 * TarotCardActivity's list, so marking it bought here changes that list too, while other screens
 * learn of it through an EventBus event.
 */
package com.solvolio.app.zwtlp.ui.tarot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.base.BaseFragment;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.entry.TarotCardEntry;
import com.solvolio.app.zwtlp.entry.TarotDivinationEntry;
import com.solvolio.app.zwtlp.entry.UpVipEntry;
import com.solvolio.app.zwtlp.tool.http.HttpCallback;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.RequestExecutor;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;

import com.solvolio.app.zwtlp.ui.activity.pay.ChoosePayWayActivity;
import com.solvolio.app.zwtlp.ui.tarot.views.CardDragView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;

/**
 * One question page of TarotCardActivity: the question of its position. A question not bought
 * is paid for first (tarotBuyUrl, then ChoosePayWayActivity); a bought or free one is shuffled
 * (TarotAnimFragment), its cards drawn from the deck (CardDragFragment), and the picks are read
 * by the server and shown in TarotCardDetailActivity.
 */
public class TarotCardFragment extends BaseFragment implements HttpCallback {
    /**
     * The deck the cards are drawn from: the 22 major arcana.
     */
    public static final int DECK_SIZE = 22;
    /**
     * Request code of the payment screen, matched again in onActivityResult.
     */
    private static final int REQUEST_PAY = 1;
    /**
     * The type tags travel with each HttpRequest so onResponse can tell a buy reply from a
     * reading.
     */
    private static final int TYPE_BUY = 0;
    private static final int TYPE_READ = 1;

    private TarotDivinationEntry.QuestionDataBean question;
    private int position;
    private String title;
    private TextView startButton;
    private final RequestExecutor requestManager = new RequestExecutor();

    public static TarotCardFragment newInstance(int position, String title) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("title", title);
        TarotCardFragment fragment = new TarotCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tarot_card, container, false);
        // The arguments come from newInstance; a fragment made any other way has none, and this
        // line throws.
        position = getArguments().getInt("position");
        title = getArguments().getString("title");
        // The host must be TarotCardActivity with its questions already loaded; otherwise the cast
        // or the index throws.
        question = ((TarotCardActivity) getActivity()).questions.get(position);
        ((TextView) rootView.findViewById(R.id.tv_question)).setText(question.getQuestion());
        ((TextView) rootView.findViewById(R.id.tv_paizhen)).setText(String.format("牌阵: %s", question.getPaizhen()));
        ((TextView) rootView.findViewById(R.id.tv_short_desc)).setText(question.getShort_desc());
        startButton = (TextView) rootView.findViewById(R.id.tv_start);
        showStartButton();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only is_buy == 1 starts the reading; any other value sends the buy request
                // first.
                if (question.getIs_buy() == 1) {
                    shuffle();
                } else {
                    buy();
                }
            }
        });
        return rootView;
    }

    private void showStartButton() {
        // The label depends on the bought state, which is why bought() calls this again: price 9.9
        // unbought shows ¥9.9 解锁占卜.
        startButton.setText(question.getIs_buy() == 1 ? "开始占卜" : "¥" + question.getPrice() + " 解锁占卜");
    }

    private void send(String url, HashMap<String, String> params, int type) {
        ((BaseActivity) getActivity()).showLoading();
        requestManager.send(new HttpRequest(this, url, params, type, this));
    }

    private void buy() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", question.getId());
        send(AppConfig.apiConfig.tarotBuyUrl, params, TYPE_BUY);
    }

    private void shuffle() {
        // The button stays hidden for the rest of the reading; nothing in this class shows it
        // again.
        startButton.setVisibility(View.GONE);
        TarotAnimFragment anim = TarotAnimFragment.newInstance();
        anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                draw();
            }
        });
        // commitAllowingStateLoss avoids an exception if the swap happens after the activity saved
        // its state, for instance while it is in the background.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_stage, anim).commitAllowingStateLoss();
    }

    private void draw() {
        // The picker lets the user choose card_num cards out of DECK_SIZE positions.
        CardDragFragment drag = CardDragFragment.newInstance(question.getCard_num(), DECK_SIZE);
        drag.setCompleteListener(new CardDragView.OnCompleteListener() {
            @Override
            public void onSelectionComplete(List<Integer> cardPositionList) {
                read(cardPositionList);
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.fl_stage, drag).commitAllowingStateLoss();
    }

    private void read(List<Integer> picks) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", question.getId());
        // Picks are sent as comma-separated positions: [3, 17, 0] becomes 3,17,0.
        params.put("cards", TextUtils.join(",", picks));
        send(AppConfig.apiConfig.tarotZanbuUrl, params, TYPE_READ);
    }

    @Override
    public void onResponse(String result, HttpRequest request) {
        // A reply that arrives after the fragment has been detached is dropped.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissLoading();
        // Any result code other than 200 shows the server's description and stops there.
        if (ResponseParser.getResultCode(result) != 200) {
            ((BaseActivity) getActivity()).showToast(ResponseParser.getResultDesc(result));
            return;
        }
        if (request.getType() == TYPE_BUY) {
            UpVipEntry order = ResponseParser.fromJson(result, UpVipEntry.class);
            if (order == null || order.getContent() == null) {
                return;
            }
            // Only code 21000 opens the payment screen; any other code in a 200 reply counts as
            // already bought and starts the reading at once.
            if (order.getContent().getCode().equals("21000")) {
                Intent intent = new Intent(getContext(), ChoosePayWayActivity.class);
                intent.putExtra("orderNum", order.getContent().getOrdernum());
                intent.putExtra("totalPrice", question.getPrice());
                intent.putExtra("shop_name", question.getQuestion());
                // The outcome comes back through onActivityResult under REQUEST_PAY.
                startActivityForResult(intent, REQUEST_PAY);
            } else {
                bought();
            }
        } else if (request.getType() == TYPE_READ) {
            TarotCardEntry reading = ResponseParser.fromJson(result, TarotCardEntry.class);
            if (reading == null || reading.getContent() == null) {
                return;
            }
            Intent intent = new Intent(getContext(), TarotCardDetailActivity.class);
            intent.putExtra("data", reading.getContent());
            intent.putExtra("paixing_array", question.getPaixing_array());
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled payment or any other result leaves the question unbought, with its price
        // label unchanged.
        if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK) {
            bought();
        }
    }

    /**
     * The question is paid: the lists are told, and the reading begins.
     */
    private void bought() {
        // This changes the shared list element, so TarotCardActivity sees the purchase without
        // reloading.
        question.setIs_buy(1);
        TarotDataChangeEvent event = new TarotDataChangeEvent();
        // Receivers match on this tag and on the mPosition and is_buy keys; renaming any of them
        // breaks what they pick up.
        event.tag = "buy_question";
        event.putParam("mPosition", position);
        event.putParam("is_buy", 1);
        EventBus.getDefault().post(event);
        showStartButton();
        // The reading starts right away, without a second tap.
        shuffle();
    }
}
