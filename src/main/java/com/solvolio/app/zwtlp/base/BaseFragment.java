package com.solvolio.app.zwtlp.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Support fragment that keeps the view it inflates in rootView.
 */
public class BaseFragment extends Fragment {
    /**
     * Only subclasses assign this; this class never sets it.
     */
    protected View rootView;
}
