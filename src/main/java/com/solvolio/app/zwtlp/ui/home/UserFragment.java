package com.solvolio.app.zwtlp.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvolio.app.zwtlp.base.BaseLazyFragment;

/**
 * 我的
 */
public class UserFragment extends BaseLazyFragment {

    public static UserFragment newInstance() {
        Bundle args = new Bundle();
        UserFragment fragment = new UserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLazyLoad(@Nullable Bundle savedInstanceState) {
    }
}
