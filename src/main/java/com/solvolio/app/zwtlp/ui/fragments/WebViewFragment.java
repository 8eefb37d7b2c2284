/*
 * Supplies a fragment whose view is just the inflated web-view layout, with no loading logic.
 */
package com.solvolio.app.zwtlp.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.base.BaseFragment;

public class WebViewFragment extends BaseFragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflating without a parent ignores the layout root's layout parameters, leaving sizing
        // to the container that adds the view.
        View  view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_webview_layout,null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
