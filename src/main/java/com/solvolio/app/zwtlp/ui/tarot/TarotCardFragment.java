package com.solvolio.app.zwtlp.ui.tarot;

import android.os.Bundle;

import com.solvolio.app.zwtlp.base.BaseFragment;

/**
 * One question page of TarotCardActivity.
 */
public class TarotCardFragment extends BaseFragment {

    public static TarotCardFragment newInstance(int position, String title) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("title", title);
        TarotCardFragment fragment = new TarotCardFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
