/*
 * Shows the user's collected sentences, read from the local list saved under "collectfile" with no
 * network request. refresh rebuilds the adapter each time and shows the empty placeholder when
 * there are no items. Item taps are delegated to AdapterClick with this activity as the context.
 */
package com.torvimex.genglish.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.torvimex.genglish.R;
import com.torvimex.genglish.adapter.AdapterClick;
import com.torvimex.genglish.adapter.SentenceRecyclerViewAdapter;
import com.torvimex.genglish.data.ListDataUtil;

import java.util.List;

public class UserCollectActivity extends BaseActivity{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private SentenceRecyclerViewAdapter adapter;

    /**
     * Launches this screen from any activity; no extras are passed.
     */
    public static void show(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, UserCollectActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView)findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        enableLeftButton();
        TextView textView = (TextView)findViewById(R.id.topTtile);
        textView.setText("我的收藏");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                // The load is synchronous, so the spinner can be stopped as soon as refresh
                // returns.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        refresh();
    }
    private void refresh(){
        List<AVObject> items = ListDataUtil.getList("collectfile");
        // Tab position -1 marks a list that is not tied to a tab.
        adapter = new SentenceRecyclerViewAdapter(-1,items, new TabFragment.OnListFragmentInteractionListener() {
            @Override
            public void onListFragmentInteraction(int clickType, AVObject item,String str) {
                AdapterClick.onListFragmentInteraction(UserCollectActivity.this,clickType,item,str);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // The empty placeholder is shown exactly when the saved list has no items.
        if(items.size()>0){
            findViewById(R.id.emptyContainer).setVisibility(View.GONE);
        }else findViewById(R.id.emptyContainer).setVisibility(View.VISIBLE);
    }

}
