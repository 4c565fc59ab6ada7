/*
 * Lists the current user's comments, fetched page by page through LeanCloudUtil.getUserComment.
 * The first load and pull-to-refresh call refresh(true, false), which replaces the adapter.
 * Scrolling near the end calls refresh(false, true), which appends the page after the last loaded
 * comment. isLoading blocks the pull and scroll triggers while a request is in flight, and item
 * taps in this list do nothing.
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

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.torvimex.genglish.R;
import com.torvimex.genglish.adapter.CommentRecyclerViewAdapter;
import com.torvimex.genglish.data.LeanCloudUtil;

import java.util.Date;
import java.util.List;

public class UserCommentActivity extends BaseActivity{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CommentRecyclerViewAdapter adapter;
    private boolean isLoading = false;

    public static void show(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, UserCommentActivity.class);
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
        textView.setText("我的评论");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        // The first page is requested before the listeners are attached, so it sets isLoading
        // before any scroll or pull can trigger.
        refresh(true,false);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    refresh(true,false);
                }
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                if (lastVisibleItemPosition >= totalItemCount - 4 && dy > 0 && !isLoading) {
                    // Same trigger as the tab lists: scrolling down with the last visible row
                    // within four of the end.
                    refresh(false,true);
                }
            }
        });
    }
    /**
     * The cursor is the current time, or, when appending to an existing adapter, the creation time
     * of its last comment. force decides whether the result replaces or extends the list.
     */
    protected void refresh(boolean force,boolean append){
        Date lastCreateAt = new Date();
        if(append&&adapter!=null){
            lastCreateAt = adapter.getItem(adapter.getCount()-1).getCreatedAt();
        }
        isLoading = true;
        LeanCloudUtil.getUserComment(lastCreateAt,new FindCallback<AVObject>(){
            @Override
            public void done(List<AVObject> list, AVException e) {
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                if(list!=null){
                    // A non-forced result with no adapter yet falls through and builds a new one.
                    if(!force&&adapter!=null){
                        adapter.append(list);
                        adapter.notifyDataSetChanged();
                    }else{
                        // The listener body is empty, so taps on comments are ignored.
                        adapter = new CommentRecyclerViewAdapter(list, new TabFragment.OnListFragmentInteractionListener() {
                            @Override
                            public void onListFragmentInteraction(int clickType, AVObject item, String str) {
                            }
                        });
                        mRecyclerView.setAdapter(adapter);
                    }
                }
                // The placeholder is updated only after forced loads, so appends never toggle it;
                // a failed first load leaves no adapter and shows the placeholder.
                if(force){
                    if(adapter==null||adapter.getCount() == 0){
                        findViewById(R.id.emptyContainer).setVisibility(View.VISIBLE);
                    }else findViewById(R.id.emptyContainer).setVisibility(View.GONE);
                }
            }
        });
    }
}
