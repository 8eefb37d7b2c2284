/*
 * Shows the tarot study screen: six card images, each opening a StudyDialog for its topic.
 * onActivityCreated sets the title and makes this fragment the click listener for every card.
 * onClick hands the view to onCardClicked, which maps the clicked view's id to a card number.
 * Refreshing only starts the base-class refresh, and onResponse checks the result code without
 * reading any data.
 */
package com.solvolio.app.zwtlp.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.base.BaseLazyFragment;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.ui.dialog.StudyDialog;
import com.solvolio.app.zwtlp.ui.tarot.adapter.TarotQuestionAdapter;

/**
 * 塔罗学堂
 */
public class StudyFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Card views bound in initCards; onCardClicked maps them to card numbers 1 to 6 in this order.
     */
    ImageView originCard;
    ImageView classifyCard;
    ImageView step1Card;
    ImageView step2Card;
    ImageView step3Card;
    ImageView step4Card;

    /**
     * Read only by isDataEmpty; while no adapter is set, the fragment reports its data as not
     * empty.
     */
    TarotQuestionAdapter tarotAdapter;

    public static StudyFragment newInstance() {
        Bundle args = new Bundle();
        StudyFragment fragment = new StudyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_study, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cards are bound only here, after onCreateView has inflated rootView, because initCards
        // looks them up there.
        initCards();
        setupBottomBar();
    }

    private void initCards() {
        setTitle("塔罗学堂");
        setupTitleBar();
        originCard = (ImageView)rootView.findViewById(R.id.card_origin);
        classifyCard = (ImageView)rootView.findViewById(R.id.card_classify);
        step1Card = (ImageView)rootView.findViewById(R.id.card_step1);
        step2Card = (ImageView)rootView.findViewById(R.id.card_step2);
        step3Card = (ImageView)rootView.findViewById(R.id.card_step3);
        step4Card = (ImageView)rootView.findViewById(R.id.card_step4);
        // All six cards share this fragment as their listener, so onCardClicked tells them apart
        // by view id.
        originCard.setOnClickListener(this);
        classifyCard.setOnClickListener(this);
        step1Card.setOnClickListener(this);
        step2Card.setOnClickListener(this);
        step3Card.setOnClickListener(this);
        step4Card.setOnClickListener(this);
    }

    @Override
    public void onLazyLoad(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onHidden() {
        super.onHidden();
    }

    @Override
    public void onShown() {
        super.onShown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isDataEmpty() {
        return tarotAdapter != null && tarotAdapter.getData().isEmpty();
    }

    @Override
    public void refreshData() {
        requestContent();
    }

    @Override
    public void onResponse(String result, HttpRequest request) {
        try {
            showContent();
            Logger.errorWithCaller(request.getFullUrl());
            // A code other than 200 shows the server's description; a 200 result is accepted with
            // nothing further read.
            int errorCode = ResponseParser.getResultCode(result);
            if (errorCode != 200) {
                showMessage(ResponseParser.getResultDesc(result));
                return;
            }
        } catch (Exception e) {
            // Parse errors are logged and otherwise ignored.
            Logger.errorWithCaller(e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        onCardClicked(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void requestContent() {
        // No request is sent here; only the base-class refresh starts.
        startRefresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
        }
    }

    public void setupBottomBar() {

    }

    /**
     * 点击card
     */
    public void onCardClicked(View v) {
        // Trace: tapping card_step2 gives 4. A view with none of the six ids keeps 0, and the
        // dialog still opens with 0.
        int cardId = 0;
        if(v.getId() == R.id.card_origin) {
            cardId = 1;
        } else if(v.getId() == R.id.card_classify) {
            cardId = 2;
        } else if(v.getId() == R.id.card_step1) {
            cardId = 3;
        } else if(v.getId() == R.id.card_step2) {
            cardId = 4;
        } else if(v.getId() == R.id.card_step3) {
            cardId = 5;
        } else if(v.getId() == R.id.card_step4) {
            cardId = 6;
        }

        //弹出选择卡牌介绍窗口
        StudyDialog dialog = new StudyDialog(getActivity(), cardId);
        // A new dialog is built on each tap, holding the activity and the card number.
        dialog.showDialog();

    }

}
