/*
 * Shows one tab's list of tarot questions and opens the card screen for a tapped question. The tab
 * id comes from the arguments. onResume builds the list and its adapter on the first resume after
 * a view is made, or again whenever the refresh_devination preference is true. setData later fills
 * that adapter, so questions can only be bound after the first onResume. A tap hands the whole
 * list and the tapped position to the next screen.
 */
package com.solvolio.app.zwtlp.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.base.BaseFragment;
import com.solvolio.app.zwtlp.entry.TarotDivinationEntry;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.tarot.TarotCardActivity;
import com.solvolio.app.zwtlp.ui.tarot.adapter.TarotQuestionAdapter;
import com.solvolio.app.zwtlp.ui.views.decoration.DividerItemDecoration;
import com.solvolio.app.zwtlp.ui.views.decoration.ProvidedSizeDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class DivinationDetailFragment extends BaseFragment {
    private boolean viewCreated;
    private boolean firstLoad;
    private int tabId = -1;
    private boolean dataLoaded = false;
    private boolean refreshing = false;
    private boolean paused = false;
    private boolean hidden = false;
    private boolean destroyed = false;
    private RecyclerView recyclerView;
    private Object data;
    public String title = "";
    public String subtitle = "";
    public String emptyMessage = "";
    private String emptyText = "";
    private boolean isVisibleToUser;
    TarotQuestionAdapter adapter;
    public static DivinationDetailFragment newInstance(int tabId) {
        DivinationDetailFragment fragment = new DivinationDetailFragment();
        Bundle args = new Bundle();
        args.putInt("tabId",tabId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mirrors the framework's visibility hint into isVisibleToUser on every change.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (getUserVisibleHint()) {
            isVisibleToUser=true;
        } else {
            isVisibleToUser=false;
        }
    }

    /**
     * Reads the tab id, which stays -1 without arguments, and marks the next resume as a first
     * load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            tabId = b.getInt("tabId");
        }
        firstLoad = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set here because initRecyclerView runs later in onResume and reads it;
        // a new view, as a pager makes for a fragment it keeps, is built as on the first load.
        rootView = inflater.inflate(R.layout.fragment_item,container,false);
        firstLoad = true;
        Bundle b = getArguments();
        if (b != null) {
            tabId = b.getInt("tabId");
        }
        viewCreated=true;
        return rootView;
    }



    /**
     * firstLoad is cleared only after initRecyclerView has run, because that method reads it to
     * pick the divider size.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(firstLoad || UserPrefs.getInstance().getBoolean("refresh_devination", false)){
            initRecyclerView();
        }
        firstLoad=false;
    }

    /**
     * A rebuild installs a new adapter, so questions bound before must be bound again through
     * setData. The first load uses the dip10 dimension for spacing, and a rebuild triggered by the
     * preference uses dip0. Both the divider and the size decoration use that dimension.
     */
    private void initRecyclerView(){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);
        int dividerDimenId=firstLoad?R.dimen.dip10:R.dimen.dip0;
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView);
        divider.setDividerColor(ContextCompat.getColor(getContext(), android.R.color.transparent), getResources().getDimensionPixelSize(dividerDimenId));
        divider.setLastDividerColor(ContextCompat.getColor(getContext(), android.R.color.transparent), getResources().getDimensionPixelSize(dividerDimenId));
        recyclerView.addItemDecoration(divider);
        recyclerView.addItemDecoration(new ProvidedSizeDividerDecoration.Builder(getContext()).colorResId(android.R.color.transparent).sizeResId(dividerDimenId).build());
        adapter = new TarotQuestionAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The cast needs the adapter's list to be an ArrayList, and its elements must be
                // Parcelable to go into the intent. The result comes back under request code 0.
                ArrayList< TarotDivinationEntry.QuestionDataBean > datas=(ArrayList< TarotDivinationEntry.QuestionDataBean >)adapter.getData();
                Intent intent=new Intent(getContext(),TarotCardActivity.class);
                intent.putParcelableArrayListExtra("data",datas);
                intent.putExtra("position",position);
                startActivityForResult(intent,0);
            }
        });
    }
    /**
     * The Object is cast unchecked to a question list. The adapter must already exist, which needs
     * onResume to have run.
     */
    public  void setData(Object data) {
        this.data = data;
        bindQuestions((List< TarotDivinationEntry.QuestionDataBean >)data);
    }

    /**
     * The tab id, -1 when no arguments were given, is passed as the spread type before the new
     * list replaces the old one.
     */
    public void bindQuestions(List< TarotDivinationEntry.QuestionDataBean > datas) {
        adapter.setSpreadType(tabId);
        adapter.setNewData(datas);
    }
}
