/*
 * Shows the tarot home page: a banner carousel, the free question of the day, five score bars, the
 * day's luck details, and a profile card for either the logged-in user or a default profile sent
 * by the server. Data is fetched by loadData, which runs on pull-to-refresh, on refreshData, and
 * in onResume while the UserPrefs flag "refresh_home_data" is true; onResponse parses the reply
 * and fills each section. The views are bound in initViews, which runs from onActivityCreated, so
 * onResume and onResponse depend on it having run first. The banner plays between onResume and
 * onPause, and the screen receiver registered in onActivityCreated is unregistered in onDestroy.
 * The questionData and position from the latest reply are what the divination button passes to
 * TarotCardActivity.
 */
package com.solvolio.app.zwtlp.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.base.BaseLazyFragment;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.entry.LoginEntry;
import com.solvolio.app.zwtlp.entry.TarotDivinationEntry;
import com.solvolio.app.zwtlp.entry.TarotTodayEntry;
import com.solvolio.app.zwtlp.tool.http.JsonParser;
import com.solvolio.app.zwtlp.tool.http.HttpRequest;
import com.solvolio.app.zwtlp.tool.http.ResponseParser;
import com.solvolio.app.zwtlp.tool.common.PageRouter;
import com.solvolio.app.zwtlp.tool.image.ImageLoader;
import com.solvolio.app.zwtlp.tool.util.Logger;
import com.solvolio.app.zwtlp.tool.util.StringUtil;
import com.solvolio.app.zwtlp.tool.util.prefs.StatPrefs;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.login.RegAvtivity;
import com.solvolio.app.zwtlp.ui.tarot.TarotCardActivity;
import com.solvolio.app.zwtlp.ui.views.CusSwipeRefreshLayout;
import com.solvolio.app.zwtlp.ui.views.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * description:     今日塔罗首页
 */

public class TodayFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        BannerViewPager.OnBannerItemClickListener, BannerViewPager.BannerImageLoader<TarotTodayEntry.BannerDataBean> {

    /**
     * Sets an empty argument Bundle on the new fragment, so getArguments returns a Bundle rather
     * than null.
     */
    public static TodayFragment newInstance() {
        Bundle args = new Bundle();
        TodayFragment fragment = new TodayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 界面UI
     */
    CusSwipeRefreshLayout refreshLayout;
    /**
     * These views are bound in initViews. onResume uses jumpToRegLayout without a null check, so
     * it relies on onActivityCreated having run first.
     */
    BannerViewPager bannerViewPager;
    AppBarLayout appBarLayout;
    TextView regButton, divinationButton;
    LinearLayout jumpToRegLayout;

    /**
     * Holds the question list from the last successful reply. It stays null until then, and while
     * it is null a tap on the divination button does nothing.
     */
    private ArrayList<TarotDivinationEntry.QuestionDataBean> questionData;
    /**
     * Holds the index from the same reply, which is sent to TarotCardActivity together with
     * questionData.
     */
    private int position;

    /**
     * Keeps the registered receiver so that both a second registration and onDestroy can
     * unregister the same instance.
     */
    private BroadcastReceiver screenReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the container attaches the view. The result is
        // stored in rootView, which every later lookup in this fragment searches, except for the
        // profile card.
        rootView = inflater.inflate(R.layout.fragment_today, container, false);
        return rootView;
    }

    /**
     * Does nothing here; loading happens through the flag check in onResume, pull-to-refresh and
     * refreshData.
     */
    @Override
    public void onLazyLoad(@Nullable Bundle saveInstanceState) {

    }

    @Override
    public boolean isLoginRequired() {
        // Returns false so the page opens without login; onResume shows or hides the registration
        // prompt instead.
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // Runs after super.onActivityCreated, when rootView from onCreateView is already set,
        // because initViews looks views up in it.
        initViews();
        // 注册广播
        registerScreenReceiver();
    }

    //初始化界面控件
    private void initViews() {
        setTitle("首页");
        initData();
        regButton = (TextView) rootView.findViewById(R.id.btn_toreg);
        divinationButton = (TextView) rootView.findViewById(R.id.btn_divination);
        refreshLayout = (CusSwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar_layout);
        bannerViewPager = (BannerViewPager) rootView.findViewById(R.id.bvp_banner);
        jumpToRegLayout = (LinearLayout) rootView.findViewById(R.id.jump2reg);

        // Seeds the banner before any request. If StatPrefs "default_banner" holds JSON, it is
        // parsed into a single item. Otherwise a single placeholder item with a relative image
        // path is used. This list is replaced once a 200 reply arrives.
        List<TarotTodayEntry.BannerDataBean> dataList = new ArrayList<>();
        if(!StatPrefs.getInstance().getString("default_banner","").equals("")){
            TarotTodayEntry.BannerDataBean bannerDataBean = ResponseParser.fromJson(StatPrefs.getInstance().getString("default_banner",""), TarotTodayEntry.BannerDataBean.class);
            dataList.add(bannerDataBean);
        }else{
            TarotTodayEntry.BannerDataBean defaultItem = new TarotTodayEntry.BannerDataBean();
            defaultItem.setImg_url("images/tlp/banner/default.png");
            dataList.add(defaultItem);
        }
        // Passes this fragment as the BannerImageLoader it implements, so loadBannerImage draws
        // each item.
        bannerViewPager.setData(dataList, this);

        //true 设置下拉刷新监听，false禁止下拉刷新
        refreshLayout.setOnRefreshListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the app bar is fully expanded and negative once it is
                // scrolled. For example, -40 disables refresh, so a pull-down while scrolled
                // expands the bar instead of starting a reload.
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        //注册按钮
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(RegAvtivity.class);
            }
        });

        divinationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(questionData != null){
                    // Uses request code 0. onActivityResult only forwards to super, so the result
                    // is not read in this fragment.
                    Intent intent = new Intent(getContext(),TarotCardActivity.class);
                    intent.putParcelableArrayListExtra("data",questionData);
                    intent.putExtra("position",position);
                    startActivityForResult(intent,0);
                }
            }
        });
    }

    /**
     * Fills the three free-question texts. A null bean throws inside onResponse's try, and the
     * catch there logs it and skips the sections after it.
     */
    private void showFreeQuestion(TarotTodayEntry.ContentBean.JinrimianfeiBean freeQuestion) {

        TextView question = (TextView) rootView.findViewById(R.id.mianfei_question);
        TextView paizhen = (TextView) rootView.findViewById(R.id.mianfei_paizhen);
        TextView shortDesc = (TextView) rootView.findViewById(R.id.mianfei_short_desc);

        question.setText(freeQuestion.getQuestion());
        paizhen.setText(freeQuestion.getPaizhen());
        shortDesc.setText(freeQuestion.getShort_desc());
    }

    /**
     * Hold the five parsed scores and their views. The views are looked up again on every call to
     * showScores.
     */
    private int score1;
    private int score2;
    private int score3;
    private int score4;
    private int score5;
    private TextView scoreText1;
    private TextView scoreText2;
    private TextView scoreText3;
    private TextView scoreText4;
    private TextView scoreText5;
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressBar progressBar3;
    private ProgressBar progressBar4;
    private ProgressBar progressBar5;

    /**
     * Needs at least five entries, each with a decimal integer string. All five are parsed before
     * any view is touched, so a short list or a non-numeric score throws before the bars change.
     */
    private void showScores(List<TarotTodayEntry.ContentBean.JinriyunshiBean.ScoreBean> scores) {

        score1 = Integer.parseInt(scores.get(0).getScore());
        score2 = Integer.parseInt(scores.get(1).getScore());
        score3 = Integer.parseInt(scores.get(2).getScore());
        score4 = Integer.parseInt(scores.get(3).getScore());
        score5 = Integer.parseInt(scores.get(4).getScore());

        progressBar1 = (ProgressBar)rootView.findViewById(R.id.home_progress_1);
        scoreText1 = (TextView)rootView.findViewById(R.id.home_score_1);
        progressBar1.setProgress(0);
        scoreText1.setText("0分");

        progressBar2 = (ProgressBar)rootView.findViewById(R.id.home_progress_2);
        scoreText2 = (TextView)rootView.findViewById(R.id.home_score_2);
        progressBar2.setProgress(0);
        scoreText2.setText("0分");

        progressBar3 = (ProgressBar)rootView.findViewById(R.id.home_progress_3);
        scoreText3 = (TextView)rootView.findViewById(R.id.home_score_3);
        progressBar3.setProgress(0);
        scoreText3.setText("0分");

        progressBar4 = (ProgressBar)rootView.findViewById(R.id.home_progress_4);
        scoreText4 = (TextView)rootView.findViewById(R.id.home_score_4);
        progressBar4.setProgress(0);
        scoreText4.setText("0分");

        progressBar5 = (ProgressBar)rootView.findViewById(R.id.home_progress_5);
        scoreText5 = (TextView)rootView.findViewById(R.id.home_score_5);
        progressBar5.setProgress(0);
        scoreText5.setText("0分");


        // Sets the final values. For example, score "72" gives progress 72 and the label "72分".
        // How full the bar looks depends on the max set for the ProgressBar in the layout.
        progressBar1.setProgress(score1);
        scoreText1.setText(score1+"分");
        progressBar2.setProgress(score2);
        scoreText2.setText(score2+"分");
        progressBar3.setProgress(score3);
        scoreText3.setText(score3+"分");
        progressBar4.setProgress(score4);
        scoreText4.setText(score4+"分");
        progressBar5.setProgress(score5);
        scoreText5.setText(score5+"分");
    }

    private void showYunshi(List<TarotTodayEntry.ContentBean.JinriyunshiBean.YunshiBean> yunshi) {

        // Returns with the views unchanged when the list is null or has fewer than six entries.
        // Entry 0 is not shown. Entries 1 to 4 become a title (key plus a full-width colon) and
        // its content. Entry 5 fills the reminder key and value without a colon.
        if(yunshi == null || yunshi.size() < 6) return;

        TextView shuziTitle = (TextView) rootView.findViewById(R.id.shuzi_title);
        TextView shuziContent = (TextView) rootView.findViewById(R.id.shuzi_content);
        TextView yanseTitle = (TextView) rootView.findViewById(R.id.yanse_title);
        TextView yanseContent = (TextView) rootView.findViewById(R.id.yanse_content);
        TextView shiwuTitle = (TextView) rootView.findViewById(R.id.shiwu_title);
        TextView shiwuContent = (TextView) rootView.findViewById(R.id.shiwu_content);
        TextView fangweiTitle = (TextView) rootView.findViewById(R.id.fangwei_title);
        TextView fangweiContent = (TextView) rootView.findViewById(R.id.fangwei_content);
        TextView tixingKey = (TextView) rootView.findViewById(R.id.tixing_key);
        TextView tixingValue = (TextView) rootView.findViewById(R.id.tixing_value);

        shuziTitle.setText(yunshi.get(1).getKey()+"：");
        shuziContent.setText(yunshi.get(1).getValue());
        yanseTitle.setText(yunshi.get(2).getKey()+"：");
        yanseContent.setText(yunshi.get(2).getValue());
        shiwuTitle.setText(yunshi.get(3).getKey()+"：");
        shiwuContent.setText(yunshi.get(3).getValue());
        fangweiTitle.setText(yunshi.get(4).getKey()+"：");
        fangweiContent.setText(yunshi.get(4).getValue());
        tixingKey.setText(yunshi.get(5).getKey());
        tixingValue.setText(yunshi.get(5).getValue());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the carousel on every resume; onPause stops it, so it only runs while the page is
        // in the foreground.
        if(bannerViewPager != null){
            bannerViewPager.startPlay();
        }

        // Reloads while the flag is true. onResponse clears the flag only after a 200 reply that
        // gets that far, so a non-200 or failed reply leaves it set and the next resume tries
        // again.
        if (UserPrefs.getInstance().getBoolean("refresh_home_data", false)) {
            loadData();
        }

        // Hides the registration prompt for logged-in users and shows it to everyone else, checked
        // again on each resume.
        if (this.isLoggedIn()) {
            jumpToRegLayout.setVisibility(View.GONE);
        } else {
            jumpToRegLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerViewPager != null) {
            bannerViewPager.stopPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * 锁屏广播接收者
     */
    public void registerScreenReceiver() {
        // Listens for screen-off and close-system-dialogs broadcasts, registered on the host
        // context.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);//屏幕灭屏广播
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // A receiver from an earlier view is unregistered first.
        if (screenReceiver != null) {
            getContext().unregisterReceiver(screenReceiver);
        }
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
            }
        };
        getContext().registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onShown() {
        super.onShown();
    }

    @Override
    public void onHidden() {
        super.onHidden();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checks isRegistered first, so unregister is called only when this fragment holds an
        // EventBus subscription.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unregisters the receiver from the same context it was registered on. onDestroy runs
        // before onDetach, so getContext is still available here.
        if (screenReceiver != null) {
            getContext().unregisterReceiver(screenReceiver);
        }
    }

    @Override
    public void refreshData() {
        // Base-class refresh hook; it reuses the same request as pull-to-refresh.
        loadData();
    }

    @Override
    public void onResponse(String response, HttpRequest request){
        try {
            // Clears the loading state, the dialog and the swipe spinner before any parsing, so
            // they end even when the reply is non-200 or a later step throws.
            setLoading(false);
            dismissLoading();
            refreshLayout.setRefreshing(false);
            Logger.errorWithCaller(request.getFullUrl());

            // For a non-200 result code, only the scores parsed by JsonParser are shown. The
            // banner, question data, profile and flag are left as they were.
            if(ResponseParser.getResultCode(response) != 200){//错误显示评分（默认数据）
                List<TarotTodayEntry.ContentBean.JinriyunshiBean.ScoreBean> scores = JsonParser.parseScores(response);
                showScores(scores);
                return;
            }
            UserPrefs.getInstance().putBoolean("refresh_home_data", false);
            // Parses the full reply. The banner list from it replaces the seeded placeholder, and
            // the banner click listener is attached only at this point.
            TarotTodayEntry result = ResponseParser.fromJson(response, TarotTodayEntry.class);
            List<TarotTodayEntry.BannerDataBean> dataList = result.getContent().getBanner_data();

            bannerViewPager.setVisibility(View.VISIBLE);
            bannerViewPager.setData(dataList,this);
            bannerViewPager.setOnBannerItemViewClickListener(this);
            // The cast is needed because putParcelableArrayListExtra takes an ArrayList. A list of
            // another type throws ClassCastException, which the catch below logs.
            questionData = (ArrayList<TarotDivinationEntry.QuestionDataBean>) result.getContent().getQuestion_data();
            position = result.getContent().getPosition();

            // When the server sends a default profile, this sets the StatPrefs "defaultCesuan"
            // flag and copies each field into UserPrefs as text. showUserInfo reads these keys for
            // users who are not logged in.
            if(result.getContent().getDefaultCesuan() != null){
                StatPrefs.getInstance().putBoolean("defaultCesuan",true);
                LoginEntry.ContentBean.DefaultCesuanBean defaultCesuan = result.getContent().getDefaultCesuan();

                UserPrefs.getInstance().putString("cesuan_id",StringUtil.toText(defaultCesuan.getId()));
                UserPrefs.getInstance().putString("cesuan_user_name",StringUtil.toText(defaultCesuan.getName()));
                UserPrefs.getInstance().putString("cesuan_headicon",StringUtil.toText(defaultCesuan.getHeadicon()));
                UserPrefs.getInstance().putString("cesuan_user_birth",StringUtil.toText(defaultCesuan.getBirthday()));
                UserPrefs.getInstance().putString("cesuan_user_lunar_birth",StringUtil.toText(defaultCesuan.getLunarBirthday()));
                UserPrefs.getInstance().putString("cesuan_user_birth",StringUtil.toText(defaultCesuan.getBirthdayString()));
                UserPrefs.getInstance().putString("cesuan_user_lbirth",StringUtil.toText(defaultCesuan.getLBirthdayString()));
                UserPrefs.getInstance().putString("cesuan_user_birth_type",StringUtil.toText(defaultCesuan.getBirthdayType()));
                UserPrefs.getInstance().putString("cesuan_user_birth_leap",StringUtil.toText(defaultCesuan.getIsLeap()));
                UserPrefs.getInstance().putString("cesuan_user_sex",StringUtil.toText(defaultCesuan.getSex()));
            }

            // Fills the sections in this order. They share one try, so an exception in one section
            // skips every section after it.
            showFreeQuestion(result.getContent().getJinrimianfei());
            showUserInfo();
            showScores(result.getContent().getJinriyunshi().getScore());
            showYunshi(result.getContent().getJinriyunshi().getYunshi());

        } catch (Exception ex) {
            // Logs only the message. Sections filled before the failure keep their new values.
            Logger.errorWithCaller(ex.getMessage());
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down handler. The offset listener in initViews lets it fire only when the app bar
        // is fully expanded.
        loadData();
    }

    /**
     * BannerViewPage 回调重写方法
     * 加载Banner页面
     *
     * @param banner
     * @param imageView
     * @param position
     */
    @Override
    public void loadBannerImage(TarotTodayEntry.BannerDataBean banner, ImageView imageView, int position) {
        // Called by the banner for each item; loads its img_url into the view the banner provides.
        ImageLoader.loadImage(getContext(), StringUtil.toText(banner.getImg_url()), imageView);
    }

    @Override
    public void onBannerItemClick(int position, View view, ViewGroup parent) {
        // Reads the item by position from the banner's own list, which needs a cast to the bean
        // type. It then routes using the item's cate_type, target_id and target_url.
        TarotTodayEntry.BannerDataBean bean = (TarotTodayEntry.BannerDataBean) bannerViewPager.getBannerDataList().get(position);
        PageRouter.route(getContext(), bean.getCate_type(), bean.getTarget_id(), bean.getTarget_url());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Shows the loading UI before the request, which onResponse clears. uid and sessionid are
        // always sent, and islogin "1" is added only for logged-in users. This fragment is passed
        // in as the listener.
        showLoading();
        setLoading(true);
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("uid",UserPrefs.getInstance().getUid());
        map.put("sessionid",UserPrefs.getInstance().getSessionId());

        if(isLoggedIn()){
            map.put("islogin","1");
        }
        sendRequest(AppConfig.apiConfig.tarotTodayUrl, map, 0,this);
    }

    //请求权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    /**
     * 加载用户信息
     */
    private void showUserInfo(){
        // Looks these views up through the activity rather than rootView, so the ids must be
        // present in the activity's view tree.
        TextView username = (TextView) getActivity().findViewById(R.id.cs_name1);
        TextView sex = (TextView) getActivity().findViewById(R.id.cs_sex1);
        TextView birthday = (TextView) getActivity().findViewById(R.id.cs_birthday1);
        TextView birthdayType = (TextView) getActivity().findViewById(R.id.cs_birthday_type1);
        // Three cases: a logged-in user is shown from the user prefs; otherwise the default
        // profile saved by onResponse is shown once its flag is set; otherwise nothing changes.
        if(isLoggedIn()){
            username.setText(UserPrefs.getInstance().getUsername());
            sex.setText(UserPrefs.getInstance().getSex());
            // Birthday type "2" labels the date as lunar (农历); any other value labels it solar
            // (阳历).
            if(UserPrefs.getInstance().getBirthdayType().equals("2")){
                birthdayType.setText("农历：");
            }else{
                birthdayType.setText("阳历：");
            }
            birthday.setText(UserPrefs.getInstance().getBirthdayStr());
            // Loads the logged-in user's head icon with the sex pref, whose default is "1".
            if(!UserPrefs.getInstance().getHeadIcon().equals(""))
                loadHeader(UserPrefs.getInstance().getHeadIcon(), UserPrefs.getInstance().getString("sex","1"));
        }else if(StatPrefs.getInstance().getBoolean("defaultCesuan",false)){
            username.setText(UserPrefs.getInstance().getCesuanUserName());

            // Sex "2" shows 女; any other value, including an empty one, shows 男.
            if(UserPrefs.getInstance().getCesuanUserSex().equals("2")){
                sex.setText("女");
            }else{
                sex.setText("男");
            }

            // The solar birthday text is shown unless the branch below shows the lunar one.
            birthday.setText(UserPrefs.getInstance().getCesuanUserBirth());
            if(UserPrefs.getInstance().getCesuanUserBirthType().equals("2")){
                birthdayType.setText("农历：");
                birthday.setText(UserPrefs.getInstance().getCesuanUserLbirth());
            }else{
                birthdayType.setText("阳历：");
                birthday.setText(UserPrefs.getInstance().getCesuanUserBirth());
            }
            // Loads the default profile's head icon only when its URL is non-empty, passing that
            // profile's sex.
            if(!UserPrefs.getInstance().getCesuanHeadIcon().equals("")){
                loadHeader(UserPrefs.getInstance().getCesuanHeadIcon(), UserPrefs.getInstance().getCesuanUserSex());
            }
        }
    }

    /**
     * 加载头像
     */
    public void loadHeader(String url, String gender){

        // An empty url puts the default_header drawable into cs_header. Any other url is loaded as
        // a circular image into that same view.
        if(url.equals("")){
            if(gender.equals("2")){
                ((ImageView) getActivity().findViewById(R.id.cs_header)).setImageResource(R.drawable.default_header);
            }else{
                ((ImageView) getActivity().findViewById(R.id.cs_header)).setImageResource(R.drawable.default_header);
            }
        }else{
            ImageLoader.loadCircleImage(getActivity(), url, (ImageView) getActivity().findViewById(R.id.cs_header));
        }
    }
}
