/*
 * Shows the tarot divination screen: four category pages in a ViewPager tied to a TabLayout,
 * filled from one server request, plus looping background music. onActivityCreated builds the
 * pages and tabs, while the lazy-load hook registers with EventBus and starts the music player.
 * requestDivinationData sends a request of type 0, and onResponse splits the returned question
 * lists across the four detail fragments in tab order. Music pauses on app-background events,
 * screen-off broadcasts, hiding or a stop event. It resumes only when the app returns to the
 * foreground with main tab 0 selected and music allowed, and onDestroy releases the player, the
 * receiver and the EventBus registration.
 */
package com.solvolio.app.zwtlp.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.base.BaseLazyFragment;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.entry.TarotDivinationEntry;
import com.solvolio.app.zwtlp.entry.TarotIndexEntry;
import com.solvolio.app.zwtlp.event.AppBackgroundEvent;
import com.solvolio.app.zwtlp.event.AppForegroundEvent;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.image.ImageLoader;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.MainActivity;
import com.solvolio.app.zwtlp.ui.adapter.FragmentTabAdapter;
import com.solvolio.app.zwtlp.ui.tarot.TarotBgAudioEvent;
import com.solvolio.app.zwtlp.ui.tarot.adapter.TarotCateAdapter;
import com.solvolio.app.zwtlp.ui.tarot.adapter.TarotQuestionAdapter;
import com.solvolio.app.zwtlp.ui.views.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 占卜界面
 */
public class DivinationFragment extends BaseLazyFragment implements BannerViewPager.OnBannerItemClickListener, BannerViewPager.BannerImageLoader<TarotIndexEntry.BannerDataBean> {

    TarotCateAdapter questionAdapter;
    RecyclerView questionList;
    TarotQuestionAdapter tarotAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * When set, the next onActivityResult redraws the tarot adapter and clears the flag, but only
     * once an adapter exists.
     */
    boolean needsRefresh;
    int tabIndex = 0;
    private FragmentTabAdapter pagerAdapter = null;
    /**
     * Holds the four detail pages in tab order; initFragments fills it and the pager adapter reads
     * it.
     */
    private List<Fragment> pageFragments = new ArrayList<>();

    @Override
    public void onLazyLoad(@Nullable Bundle savedInstanceState) {
        // Guarded so a repeat call does not register twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initMusic();
    }

    /**
     * Kept as direct references so onResponse can hand each page its own question list.
     */
    private DivinationDetailFragment jixiongFragment;
    private DivinationDetailFragment ganqingFragment;
    private DivinationDetailFragment caiyunFragment;
    private DivinationDetailFragment shiyeFragment;

    //标志，是否已经初始化
    private boolean initialized;

    public static DivinationFragment newInstance() {
        Bundle args = new Bundle();
        DivinationFragment fragment = new DivinationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_divination, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the first resume after view setup, so onResume skips its refresh check once and
        // then clears the flag.
        initialized = true;
        initView();
        registerScreenReceiver();
    }


    private void initView() {
        setTitle("塔罗占卜");
        setupTitleBar();
        questionList = rootView.findViewById(R.id.rv_question);
        questionAdapter = new TarotCateAdapter();

        //tab-viewpager
        viewPager = (ViewPager) getActivity().findViewById(R.id.luck_content);
        // With four pages, an offscreen limit of 3 keeps every detail fragment alive from any
        // position, so setData in onResponse also reaches pages the user has not opened yet.
        viewPager.setOffscreenPageLimit(3);
        initFragments();
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), pageFragments);
        viewPager.setAdapter(pagerAdapter);
        // The pager and the tab bar are looked up in the activity's view hierarchy, not in
        // rootView.
        tabLayout = (TabLayout)getActivity().findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("吉凶占卜"));
        tabLayout.addTab(tabLayout.newTab().setText("感情占卜"));
        tabLayout.addTab(tabLayout.newTab().setText("财运占卜"));
        tabLayout.addTab(tabLayout.newTab().setText("事业占卜"));
        // setupWithViewPager rebuilds the tabs from the pager adapter, so the labels are applied
        // again below on the rebuilt tabs; indexes 0 to 3 match the page order from initFragments.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("吉凶占卜");
        tabLayout.getTabAt(1).setText("感情占卜");
        tabLayout.getTabAt(2).setText("财运占卜");
        tabLayout.getTabAt(3).setText("事业占卜");
    }

    private void initFragments() {
        // Each page gets its category index 0 to 3, and the order of the adds fixes the tab order,
        // which must match the labels in initView.
        jixiongFragment= DivinationDetailFragment.newInstance(0);
        pageFragments.add(jixiongFragment);
        ganqingFragment= DivinationDetailFragment.newInstance(1);
        pageFragments.add(ganqingFragment);
        caiyunFragment= DivinationDetailFragment.newInstance(2);
        pageFragments.add(caiyunFragment);
        shiyeFragment= DivinationDetailFragment.newInstance(3);
        pageFragments.add(shiyeFragment);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: the first resume after onActivityCreated sees initialized as true and skips.
        // Later resumes request data only while refresh_devination is true, and a successful
        // type-0 response resets that flag to false.
        if(!initialized && UserPrefs.getInstance().getBoolean("refresh_devination", false)) {
          requestDivinationData();
        }
        initialized = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private BroadcastReceiver screenReceiver;

    /**
     * Registers on the fragment's context. Only screen-off acts, pausing music as a background
     * event would; close-system-dialogs is delivered but ignored.
     */
    public void registerScreenReceiver() {
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        //实例化广播监听
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                //锁屏
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    onAppInBackgroundEvent(null);
                }
            }
        };
        //注册广播
        getContext().registerReceiver(screenReceiver, intentFilter);
    }


    @Override
    public void onHidden() {
        super.onHidden();
        // Hiding the fragment pauses music the same way an app background event does.
        onAppInBackgroundEvent(null);
    }

    @Override
    public void onShown() {
        super.onShown();
        // Showing the fragment goes through the foreground checks, so music restarts only if main
        // tab 0 is selected and music is allowed.
        onAppInForegroundEvent(null);
    }

    @Override
    public void onDestroy() {
        // Cleared first so the foreground handler's conditions fail from this point on.
        musicAllowed = false;
        if (bgMusicPlayer != null) {
            if (bgMusicPlayer.isPlaying()) {
                bgMusicPlayer.pause();
                bgMusicPlayer.stop();
            }
            // reset and release free the player, and nulling the field makes the event handlers'
            // null checks skip it afterwards.
            bgMusicPlayer.reset();
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }

        if (tarotAdapter != null) {
            tarotAdapter.clearCachedBackgrounds();
        }
        super.onDestroy();
        // Unregisters the receiver that registerScreenReceiver added, on the same context.
        if (screenReceiver != null) {
            getContext().unregisterReceiver(screenReceiver);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean isDataEmpty() {
        // Reports empty only when an adapter exists and holds no items; with no adapter it returns
        // false.
        return tarotAdapter != null && tarotAdapter.getData().isEmpty();
    }

    @Override
    public void refreshData() {
        requestDivinationData();
    }

    @Override
    public void onResponse(String result, HttpRequest request) {
        try {
            // Loading state and the content view are restored before parsing, so they also end on
            // error codes and on exceptions.
            setLoading(false);
            showContent();
            Logger.errorWithCaller(request.getFullUrl());
            int errorCode = ResponseParser.getResultCode(result);
            // Any code other than 200 shows the server's description and stops, leaving the
            // refresh flag set so a later resume retries.
            if (errorCode != 200) {
                showMessage(ResponseParser.getResultDesc(result));
                return;
            }
            // Type 0 is the value requestDivinationData passes to sendRequest.
            if (request.getType() == 0) {
                TarotDivinationEntry entry = ResponseParser.fromJson(result, TarotDivinationEntry.class);
                // A missing body returns without clearing the refresh flag.
                if (entry == null || entry.getContent() == null) {
                    return;
                }
                // Each category list goes to the page with the same index, matching the tab
                // labels.
                jixiongFragment.setData(entry.getContent().getQuestion_list().getJixiong());
                ganqingFragment.setData(entry.getContent().getQuestion_list().getGanqing());
                caiyunFragment.setData(entry.getContent().getQuestion_list().getCaiyun());
                shiyeFragment.setData(entry.getContent().getQuestion_list().getShiye());

                // Cleared only after all four pages got their data, so onResume stops
                // re-requesting.
                UserPrefs.getInstance().putBoolean("refresh_devination", false);
            }
        } catch (Exception e) {
            // Parsing or setData failures are only logged, and the screen stays on the content
            // view.
            Logger.errorWithCaller(e.getMessage());
        }
    }

    @Override
    public void loadBannerImage(TarotIndexEntry.BannerDataBean itemData, ImageView view, int position) {
        ImageLoader.loadImage(getContext(), StringUtil.toText(itemData.getImg_url()), view);
    }

    @Override
    public void onBannerItemClick(int position, View view, ViewGroup parent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the adapter once after returning from another activity when needsRefresh was
        // set; if no adapter exists yet, the flag stays set.
        if (needsRefresh) {
            if (tarotAdapter != null) {
                tarotAdapter.notifyDataSetChanged();
                needsRefresh = false;
            }
        }
    }

    public void requestDivinationData() {
        startRefresh();
        setLoading(true);
        HashMap<String, String> map = new HashMap<>();
        // The user id and session id from UserPrefs go out as parameters. This fragment is the
        // callback, and the 0 comes back as request.getType() in onResponse.
        map.put("uid", UserPrefs.getInstance().getUid());
        map.put("sessionid", UserPrefs.getInstance().getSessionId());
        sendRequest(AppConfig.apiConfig.divinationUrl, map, 0, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInBackgroundEvent(AppBackgroundEvent event) {
        // Pauses only while the player is actually playing. The screen receiver, onHidden and the
        // stop event also call this directly with null.
        if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
            bgMusicPlayer.pause();
            onMusicStateChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInForegroundEvent(AppForegroundEvent event) {
        // All four conditions must hold: a player exists, main tab 0 is selected, music is
        // allowed, and it is not already playing.
        if (bgMusicPlayer != null && MainActivity.selectedIndex == 0 && musicAllowed && !bgMusicPlayer.isPlaying()) {
            bgMusicPlayer.start();
            onMusicStateChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTarotBgAudioEvent(TarotBgAudioEvent event) {
        // The tag is matched exactly. Any other value leaves musicAllowed unchanged.
        if ("start".equals(event.tag)) {
            musicAllowed = true;
            onAppInForegroundEvent(null);
        } else if ("stop".equals(event.tag)) {
            musicAllowed = false;
            onAppInBackgroundEvent(null);
        }
    }

    private boolean musicAllowed;
    private MediaPlayer bgMusicPlayer;

    private void initMusic() {
        try {
            // Music is on when the preference key is absent.
            musicAllowed = UserPrefs.getInstance().getBoolean("music_tarot", true);

            // MediaPlayer.create returns a player that is already prepared, so start can follow
            // directly.
            bgMusicPlayer = MediaPlayer.create(getActivity().getApplication(), R.raw.zwtl_main_bg);
            bgMusicPlayer.setLooping(true);
            bgMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    onMusicStateChanged();
                }
            });
            // On completion, playback is restarted and looping is set again.
            bgMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    bgMusicPlayer.start();
                    bgMusicPlayer.setLooping(true);
                }
            });
            // Starts at once only when the preference allows it; otherwise playback waits for a
            // start event or a foreground event.
            if (musicAllowed) {
                resumeMusic();
            }
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    private void onMusicStateChanged() {
    }

    public void resumeMusic() {
        // Starts without the tab-0 check that the foreground handler applies.
        if (bgMusicPlayer != null && !bgMusicPlayer.isPlaying()) {
            bgMusicPlayer.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Request code 1 with the first permission granted runs initMusic again, which creates a
        // new player.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
                boolean granted = grantResult == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    initMusic();
                }
            }
        }
    }
}
