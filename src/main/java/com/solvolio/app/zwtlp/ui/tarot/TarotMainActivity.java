/*
 * Runs the tarot home screen, which loads categories, questions and banners from the divination
 * endpoint and plays looping background music. requestTarotData runs on first view setup, on
 * pull-to-refresh and on each category tap, and onResponse fills both lists and the banner from
 * the result. Music has two separate states: musicPlaying is the user's wish, saved as
 * "music_tarot", and the player may be paused even while that wish is true. Background,
 * foreground, screen-off and TarotBgAudioEvent handlers compare the two states to pause or resume
 * the player. Purchase events update the question data at once, but the list is only redrawn when
 * the card screen returns.
 */
package com.solvolio.app.zwtlp.ui.tarot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.entry.TarotDivinationEntry;
import com.solvolio.app.zwtlp.entry.TarotIndexEntry;
import com.solvolio.app.zwtlp.event.AppBackgroundEvent;
import com.solvolio.app.zwtlp.event.AppForegroundEvent;
import com.solvolio.app.zwtlp.tool.common.ActionRouter;
import com.solvolio.app.zwtlp.tool.http.HttpCallback;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.image.ImageLoader;
import com.solvolio.app.zwtlp.tool.util.ActivityUtils;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.dialog.ShareDialog;
import com.solvolio.app.zwtlp.ui.tarot.adapter.TarotCateAdapter;
import com.solvolio.app.zwtlp.ui.tarot.adapter.TarotQuestionAdapter;
import com.solvolio.app.zwtlp.ui.views.CusSwipeRefreshLayout;
import com.solvolio.app.zwtlp.ui.views.bannerview.BannerViewPager;
import com.solvolio.app.zwtlp.ui.views.decoration.DividerItemDecoration;
import com.solvolio.app.zwtlp.ui.views.decoration.ProvidedSizeDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TarotMainActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, HttpCallback,
        BannerViewPager.OnBannerItemClickListener,
        BannerViewPager.BannerImageLoader<TarotIndexEntry.BannerDataBean> {

    CusSwipeRefreshLayout refreshLayout;
    BannerViewPager bannerView;
    RecyclerView cateRecyclerView;
    RecyclerView questionRecyclerView;
    AppBarLayout appBarLayout;
    LinearLayout tabBarLayout;
    ImageView musicIcon;
    TarotCateAdapter cateAdapter;
    TarotQuestionAdapter questionAdapter;
    /**
     * Sent as cate_id. It stays null until a category is tapped, so the first request leaves
     * cate_id out.
     */
    String cateId;
    /**
     * Kept across refreshes. onResponse reapplies it as the highlight, and the question click uses
     * it to read the category title.
     */
    int selectedCatePosition = 0;
    /**
     * Set by a purchase event and cleared once onActivityResult has redrawn the question list.
     */
    boolean dataChanged;
    private MediaPlayer musicPlayer;
    /**
     * Can be true while the player is paused, for example in the background, so the foreground
     * handler knows to resume.
     */
    private boolean musicPlaying;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tarot_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMusic();
        registerScreenReceiver();
    }

    @Override
    protected void initViews() {
        setTitle("紫微塔罗占卜");
        titleBar.getRightIcon1().setVisibility(View.VISIBLE);
        titleBar.getRightIcon1().setImageResource(R.drawable.icon_share);
        titleBar.getRightIcon1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing requires login. Without it, only the login dialog is shown and the music
                // is left alone.
                if (!isLogin()) {
                    showLoginDialog();
                    return;
                }
                // Music stops while the share dialog is open and restarts only when the dialog is
                // confirmed, if the user has it on.
                EventBus.getDefault().post(new TarotBgAudioEvent("stop"));
                ActionRouter.showShareDialog(TarotMainActivity.this, "提升内在能量，加强直觉能力，从困境中找到自我解决方法！", ResponseParser.buildShareUrl("ziweitaluo", new String[0]), "独家首创紫微塔罗占卜上线啦~", "", new ShareDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (UserPrefs.getInstance().getBoolean("music_tarot", true)) {
                            EventBus.getDefault().post(new TarotBgAudioEvent("start"));
                        }
                    }
                });
            }
        });
        refreshLayout = (CusSwipeRefreshLayout) findViewById(R.id.srl_refresh);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        tabBarLayout = (LinearLayout) findViewById(R.id.ll_tabbar);
        bannerView = (BannerViewPager) findViewById(R.id.bvp_banner);
        cateRecyclerView = (RecyclerView) findViewById(R.id.rv_cate);
        questionRecyclerView = (RecyclerView) findViewById(R.id.rv_question);
        // Both stay hidden until onResponse gets a code 200 result and fills them.
        tabBarLayout.setVisibility(View.INVISIBLE);
        bannerView.setVisibility(View.INVISIBLE);
        refreshLayout.setOnRefreshListener(this);

        musicIcon = (ImageView) findViewById(R.id.iv_music);
        musicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the opposite of the current wish, then goes through the same handler as
                // the bus events, so the player, flag and icon change together. Example: while
                // playing, music_tarot becomes false and a "stop" event pauses the player.
                UserPrefs.getInstance().putBoolean("music_tarot", !musicPlaying);
                onTarotBgAudioEvent(new TarotBgAudioEvent(musicPlaying ? "stop" : "start"));
            }
        });
        // Horizontal category strip with nested scrolling off, so its scrolls are not passed to
        // the parent layout.
        cateRecyclerView.setLayoutManager(new LinearLayoutManager(TarotMainActivity.this, LinearLayoutManager.HORIZONTAL, false));
        cateRecyclerView.setNestedScrollingEnabled(false);
        cateRecyclerView.setHasFixedSize(false);
        cateAdapter = new TarotCateAdapter();
        cateRecyclerView.setAdapter(cateAdapter);
        cateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both values are stored before the request: the id goes out as cate_id, and the
                // position is reapplied as the highlight in onResponse.
                selectedCatePosition = position;
                cateId = cateAdapter.getItem(position).getId();
                requestTarotData();
            }
        });


        // Nested scrolling stays on here, so vertical scrolls of the question list reach the
        // parent layout.
        questionRecyclerView.setLayoutManager(new LinearLayoutManager(TarotMainActivity.this));
        questionRecyclerView.setNestedScrollingEnabled(true);
        questionRecyclerView.setHasFixedSize(true);
        // Adds transparent 10dp gaps between items and after the last one; the decoration below
        // adds a second transparent divider of the same size.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(questionRecyclerView);
        dividerItemDecoration.setDividerColor(ContextCompat.getColor(TarotMainActivity.this, android.R.color.transparent), getResources().getDimensionPixelSize(R.dimen.dip10));
        dividerItemDecoration.setLastDividerColor(ContextCompat.getColor(TarotMainActivity.this, android.R.color.transparent), getResources().getDimensionPixelSize(R.dimen.dip10));
        questionRecyclerView.addItemDecoration(dividerItemDecoration);
        questionRecyclerView.addItemDecoration(new ProvidedSizeDividerDecoration.Builder(TarotMainActivity.this).colorResId(android.R.color.transparent).sizeResId(R.dimen.dip10).build());
        questionAdapter = new TarotQuestionAdapter();
        questionRecyclerView.setAdapter(questionAdapter);
        questionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast expects the adapter's list to be an ArrayList, which
                // putParcelableArrayListExtra requires. The whole list, the selected category's
                // name and the tapped index go to the card screen, and request code 0 returns
                // control to onActivityResult.
                ArrayList<TarotDivinationEntry.QuestionDataBean> list = (ArrayList<TarotDivinationEntry.QuestionDataBean>) questionAdapter.getData();
                Intent intent = new Intent(TarotMainActivity.this, TarotCardActivity.class);
                intent.putParcelableArrayListExtra("data", list);
                intent.putExtra("title", cateAdapter.getItem(selectedCatePosition).getName());
                intent.putExtra("position", position);
                startActivityForResult(intent, 0);
            }
        });

        // Pull-to-refresh is only allowed while the app bar is fully expanded
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the bar is fully expanded and negative as it collapses, so
                // any collapse turns off the refresh gesture.
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });


        // Registering the same subscriber twice makes EventBus throw, so the check keeps a
        // repeated initViews call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first load has no cate_id.
        requestTarotData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner auto-scrolls only while the screen is resumed; onPause stops it.
        bannerView.startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerView.stopPlay();
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    private BroadcastReceiver screenReceiver;

    // Pauses the background music when the screen turns off
    public void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        screenReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only screen-off acts. It pauses through the background path and leaves
                // musicPlaying unchanged, so a later foreground event can resume the music.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    onAppInBackgroundEvent(null);
                }

            }
        };
        // Registered in onCreate and unregistered in onDestroy.
        registerReceiver(screenReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared and the player released and nulled before EventBus is unregistered.
        // Each music handler checks for null, so an event that arrives late finds nothing to
        // start.
        musicPlaying = false;
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause();
                musicPlayer.stop();
            }
            // reset and release free the player's resources; setting it to null makes the null
            // checks in the handlers and in playMusic skip it.
            musicPlayer.reset();
            musicPlayer.release();
            musicPlayer = null;
        }

        if (questionAdapter != null) {
            // Drops the backgrounds that the question adapter cached, before the activity is torn
            // down.
            questionAdapter.clearCachedBackgrounds();
        }

        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Null only if registerScreenReceiver never ran.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    @Override
    public void onRefresh() {
        requestTarotData();
    }

    private void requestTarotData() {
        // uid and sessionid are always sent; cate_id only once a category has been chosen. Request
        // id 0 with this activity as callback leads to onResponse.
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getInstance().getUid());
        params.put("sessionid", UserPrefs.getInstance().getSessionId());
        if (!TextUtils.isEmpty(cateId)) {
            params.put("cate_id", cateId);
        }
        sendRequest(AppConfig.apiConfig.divinationUrl, params, 0, this);
    }

    @Override
    public void onResponse(String response, HttpRequest request) {
        try {
            // The loading view and the refresh spinner are cleared first, so they stop for error
            // codes too.
            dismissLoading();
            refreshLayout.setRefreshing(false);
            Logger.errorWithCaller(request.getFullUrl());
            int code = ResponseParser.getResultCode(response);
            // A non-200 code shows the server's description and leaves the current lists and
            // banner as they are.
            if (code != 200) {
                showToast(ResponseParser.getResultDesc(response));
                return;
            }
            TarotDivinationEntry entry = ResponseParser.fromJson(response, TarotDivinationEntry.class);
            tabBarLayout.setVisibility(View.VISIBLE);

            // The stored index is set before setNewData, so it is already in place when the
            // category items are bound.
            cateAdapter.setSelectedPosition(selectedCatePosition);
            cateAdapter.setNewData(entry.getContent().getCate_list());
            questionAdapter.setNewData(entry.getContent().getQuestion_data());
            bannerView.setVisibility(View.VISIBLE);
            // Passing this as the loader sends each banner image through loadBannerImage.
            bannerView.setData(entry.getContent().getBanner_data(), this);
            bannerView.setOnBannerItemViewClickListener(this);
        } catch (Exception e) {
            Logger.errorWithCaller(e.getMessage());
        }

    }

    @Override
    public void loadBannerImage(TarotIndexEntry.BannerDataBean itemData, ImageView imageView, int position) {
        ImageLoader.loadImage(this, StringUtil.toText(itemData.getImg_url()), imageView);
    }


    @Override
    public void onBannerItemClick(int position, View view, ViewGroup parent) {
        // The cast is needed because the banner list is not typed, and position indexes that list.
        // The link is built from the h5 root, then target_url, then "?id=" and the encoded id.
        TarotIndexEntry.BannerDataBean bannerDataBean = (TarotIndexEntry.BannerDataBean) bannerView.getBannerDataList().get(position);
        ActionRouter.openWebView(this, AppConfig.AppSettings.h5Root + bannerDataBean.getTarget_url() + "?id=" + ActivityUtils.encodeId(bannerDataBean.getId()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored; the list is redrawn only if a purchase event
        // arrived while the card screen was open.
        if (dataChanged && questionAdapter != null) {
            questionAdapter.notifyDataSetChanged();
            dataChanged = false;
        }
    }

    // Marks a question as bought; the list is redrawn once the card screen returns
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTarotDataChangeEvent(TarotDataChangeEvent event) {
        if ("buy_question".equals(event.tag)) {
            // The position defaults to 0 and is_buy to 1. The position indexes the current
            // question list, so it must match the list passed to the card screen. Example: an
            // event with mPosition 2 and no is_buy marks the third question as bought.
            int position = event.getParam("mPosition", 0);
            questionAdapter.getData().get(position).setIs_buy(event.getParam("is_buy", 1));
            dataChanged = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInBackgroundEvent(AppBackgroundEvent event) {
        // Only the player is paused; musicPlaying keeps its value so the foreground handler can
        // resume.
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
            updateMusicIcon();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInForegroundEvent(AppForegroundEvent event) {
        // Resumes only when the player exists, the user wants music and the player is not already
        // playing.
        if (musicPlayer != null && musicPlaying && !musicPlayer.isPlaying()) {
            musicPlayer.start();
            updateMusicIcon();
        }
    }

    private void updateMusicIcon() {
        // The selected state follows the user's wish, not whether the player is actually playing.
        musicIcon.setSelected(musicPlaying);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTarotBgAudioEvent(TarotBgAudioEvent event) {
        // "start" sets the wish and then reuses the foreground path, while "stop" clears it and
        // pauses. Any other tag changes nothing except refreshing the icon.
        if ("start".equals(event.tag)) {
            musicPlaying = true;
            onAppInForegroundEvent(null);
        } else if ("stop".equals(event.tag)) {
            musicPlaying = false;
            onAppInBackgroundEvent(null);
        }
        updateMusicIcon();
    }

    private void initMusic() {
        try {
            // The saved choice, which defaults to on.
            musicPlaying = UserPrefs.getInstance().getBoolean("music_tarot", true);
            musicPlayer = MediaPlayer.create(getApplication(), R.raw.zwtl_main_bg);
            musicPlayer.setLooping(true);
            musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    updateMusicIcon();
                }
            });

            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarts the track if the player ever reports completion.
                    musicPlayer.start();
                    musicPlayer.setLooping(true);
                }
            });
            // Starts at once only if the user left music on.
            if (musicPlaying) {
                playMusic();
            }
            // MediaPlayer.create returns a prepared player, so the icon is set here too.
            updateMusicIcon();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public void playMusic() {
        if (musicPlayer != null) {
            // Starts only a player that is not already playing; the player is null after
            // onDestroy.
            if (!musicPlayer.isPlaying()) {
                musicPlayer.start();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 with the first permission granted runs initMusic again, which reads the
        // saved choice again and creates a new player.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initMusic();
                }
            }
        }
    }

}
