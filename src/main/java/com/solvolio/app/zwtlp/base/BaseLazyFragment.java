/*
 * Defers a home tab's first load until the tab is both visible and has its views, and gives tabs
 * helpers for titles, navigation, requests and the host's loading and toast UI. Both
 * onActivityCreated and setUserVisibleHint lead into lazyLoad, and the lazyLoaded flag lets only
 * the first call that passes its checks reach onLazyLoad. Requests go out through the tab's own
 * RequestExecutor.
 */
package com.solvolio.app.zwtlp.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.tool.custom.TitleBar;
import com.solvolio.app.zwtlp.tool.http.HttpCallback;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.RequestExecutor;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;

import java.util.HashMap;

/**
 * A home tab. onLazyLoad runs once, the first time the tab is visible with its views created (and,
 * for a tab that needs login, the user logged in); refreshData follows when isDataEmpty says so.
 * onShown and onHidden follow the tab's visibility. Loading and messages go through the hosting
 * BaseActivity.
 */
public abstract class BaseLazyFragment extends BaseFragment implements HttpCallback {
    protected TitleBar titleBar;
    private String title = "";
    /**
     * Set once and never cleared, so a fragment instance loads at most once even if it is shown
     * and hidden many times.
     */
    private boolean lazyLoaded;
    private boolean loading;
    private final RequestExecutor requestManager = new RequestExecutor();

    public abstract void onLazyLoad(@Nullable Bundle savedInstanceState);

    public boolean isDataEmpty() {
        return false;
    }

    public void refreshData() {
    }

    public boolean isLoginRequired() {
        return false;
    }

    public void onShown() {
    }

    protected void initData() {
    }

    public void onHidden() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a tab that is already visible when created: its earlier setUserVisibleHint call
        // came before the view existed and returned early.
        if (getUserVisibleHint()) {
            lazyLoad(savedInstanceState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists are dropped, onShown and onHidden included;
        // onActivityCreated later handles the visible case.
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            // lazyLoad runs before onShown, so the first onShown already sees what onLazyLoad set
            // up; a visibility change has no saved state, hence null.
            lazyLoad(null);
            onShown();
        } else {
            onHidden();
        }
    }

    private void lazyLoad(Bundle savedInstanceState) {
        // The login check does not set lazyLoaded, so a tab skipped while logged out loads on its
        // first visible hint after login.
        if (lazyLoaded || (isLoginRequired() && !isLoggedIn())) {
            return;
        }
        // Marked before onLazyLoad runs, so if onLazyLoad throws, the tab still counts as loaded.
        lazyLoaded = true;
        onLazyLoad(savedInstanceState);
        // isDataEmpty defaults to false, so refreshData only follows for tabs that override it.
        if (isDataEmpty()) {
            refreshData();
        }
    }

    @Override
    public void onResponse(String result, HttpRequest request) {
    }

    public void setTitle(String title) {
        this.title = title;
        // The title is kept even when there is no title bar yet; setupTitleBar applies it later.
        if (titleBar != null && titleBar.getTitleView() != null) {
            titleBar.getTitleView().setText(title);
        }
    }

    public void setupTitleBar() {
        // Builds a fresh TitleBar on each call, then reapplies the stored title, so a title set
        // earlier still shows.
        titleBar = new TitleBar(this);
        setTitle(title);
    }

    public void navigateTo(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    /**
     * Login state is the "isLogin" flag in StatPrefs, false when it was never stored.
     */
    public boolean isLoggedIn() {
        return StatPrefs.getInstance().getBoolean("isLogin", false);
    }

    public void sendRequest(String url, HashMap<String, String> params, int type, HttpCallback callback) {
        // The fragment itself is passed to HttpRequest along with the callback that receives the
        // reply.
        requestManager.send(new HttpRequest(this, url, params, type, callback));
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void showLoading() {
        // When the host is not a BaseActivity this does nothing; dismissLoading and showMessage
        // behave the same way.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

    /**
     * By default a refresh only shows the host's loading UI, and showContent only hides it.
     */
    public void startRefresh() {
        showLoading();
    }

    public void showContent() {
        dismissLoading();
    }

    public void showMessage(String message) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(message);
        }
    }
}
