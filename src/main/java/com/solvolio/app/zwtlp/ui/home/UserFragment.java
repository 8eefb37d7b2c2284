/*
 * Inflates the user page, routes its four rows to a single click handler, and redraws the name and
 * avatar from UserPrefs each time the fragment resumes. Because of that refresh, a login or
 * profile change made in another activity shows up when the user comes back. onClick checks the
 * login state on every click, not once, so a logout made elsewhere takes effect straight away.
 */
package com.solvolio.app.zwtlp.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.base.BaseLazyFragment;
import com.solvolio.app.zwtlp.tool.image.ImageLoader;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.login.LoginAvtivity;
import com.solvolio.app.zwtlp.ui.activity.user.AboutActivity;
import com.solvolio.app.zwtlp.ui.activity.user.OrderListActivity;
import com.solvolio.app.zwtlp.ui.activity.user.SetingsActivity;

/**
 * 我的: the user's name and avatar, and the ways to their information, their bills and the
 * about page. Information and bills need a logged-in user; anyone else goes to the login screen.
 */
public class UserFragment extends BaseLazyFragment implements View.OnClickListener {

    public static UserFragment newInstance() {
        Bundle args = new Bundle();
        UserFragment fragment = new UserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is the base class's field, which showUser reads later; it must be set before
        // onResume runs.
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        rootView.findViewById(R.id.ll_user_info).setOnClickListener(this);
        rootView.findViewById(R.id.tv_user_settings).setOnClickListener(this);
        rootView.findViewById(R.id.tv_user_bills).setOnClickListener(this);
        rootView.findViewById(R.id.tv_user_about).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onLazyLoad(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume rather than in onCreateView picks up a login finished in
        // LoginAvtivity as soon as the user returns.
        showUser();
    }

    private void showUser() {
        TextView name = (TextView) rootView.findViewById(R.id.tv_user_name);
        ImageView header = (ImageView) rootView.findViewById(R.id.iv_user_header);
        // When logged out, the avatar goes back to the default image, so a previous user's picture
        // does not stay on screen after logout.
        if (!isLoggedIn()) {
            name.setText("点击登录");
            header.setImageResource(R.drawable.default_header);
            return;
        }
        String username = UserPrefs.getInstance().getUsername();
        name.setText(StringUtil.isEmpty(username) ? "未设置姓名" : username);
        // With no stored avatar, the view keeps whatever it showed before; only a non-empty value
        // is loaded, cropped to a circle.
        if (!StringUtil.isEmpty(UserPrefs.getInstance().getHeadIcon())) {
            ImageLoader.loadCircleImage(getContext(), UserPrefs.getInstance().getHeadIcon(), header);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_user_about) {
            navigateTo(AboutActivity.class);
        } else if (!isLoggedIn()) {
            navigateTo(LoginAvtivity.class);
        } else if (v.getId() == R.id.tv_user_bills) {
            navigateTo(OrderListActivity.class);
        } else {
            // Both ll_user_info and tv_user_settings reach this branch and open SetingsActivity.
            navigateTo(SetingsActivity.class);
        }
    }
}
