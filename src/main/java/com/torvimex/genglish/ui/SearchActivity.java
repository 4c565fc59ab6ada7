/*
 * Searches the table named by the "type" extra for the key typed in the box and lists the matches
 * with SentenceRecyclerViewAdapter. The search button stores the key in mKey and runs a full
 * reload. refresh() then works like CommentActivity's: the current date for a full reload, or the
 * createdAt of the last row for the next page. The swipe and scroll triggers check isLoading
 * first, and row taps are handed to AdapterClick with this Activity as context.
 */
package com.torvimex.genglish.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.torvimex.genglish.R;
import com.torvimex.genglish.adapter.AdapterClick;
import com.torvimex.genglish.adapter.SentenceRecyclerViewAdapter;
import com.torvimex.genglish.data.LeanCloudUtil;

import java.util.Date;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private SentenceRecyclerViewAdapter adapter;
    private EditText mEditText;
    /**
     * Replaced in onCreate by the "type" extra that show() puts in the intent.
     */
    private String mType = "Sentence";
    /**
     * Last key submitted with the search button; pull-to-refresh and paging reuse it, so edits to
     * the box change nothing until search is pressed again.
     */
    private String mKey;
    private boolean isLoading = false;

    public static void show(Activity activity, String type) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mType = getIntent().getStringExtra("type");
        enableLeftButton();
        mEditText = (EditText) findViewById(R.id.search_edit);
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = mEditText.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    showToast("请输入");
                } else {
                    // Hides the keyboard so it does not cover the results.
                    hideSoftInputFromWindow();
                    mKey = key;
                    refresh(true, false);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    refresh(true, false);
                }
            }
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                // Same paging trigger as CommentActivity: with 30 rows loaded, a last-visible
                // position of 26 or more while scrolling down loads the next page.
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0) {
                    if (!isLoading) {
                        refresh(false, true);
                    }
                }
            }
        });
    }

    protected void refresh(final boolean refresh, boolean more) {
        Date date = new Date();
        // Paging cursor: the createdAt of the last row shown; the current time is used for a full
        // reload or when no adapter exists yet.
        if (more && adapter != null) {
            date = adapter.getItem(adapter.getCount() - 1).getCreatedAt();
        }

        isLoading = true;
        LeanCloudUtil.search(mType, mKey, date, new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Cleared before the result is checked, so a failed search (null list) still stops
                // the spinner and allows further loads.
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                if (list != null) {
                    // A next page is appended; a full reload builds a new adapter for the fresh
                    // result.
                    if (!refresh && adapter != null) {
                        adapter.append(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Table name to adapter view type: "Sentence" gives 0, "Music" gives 2,
                        // and any other name gives 3.
                        int type;
                        if (mType.equals("Sentence")) {
                            type = 0;
                        } else if (mType.equals("Music")) {
                            type = 2;
                        } else {
                            type = 3;
                        }
                        adapter = new SentenceRecyclerViewAdapter(type, list, new TabFragment.OnListFragmentInteractionListener() {
                            @Override
                            public void onListFragmentInteraction(int action, AVObject item, String str) {
                                AdapterClick.onListFragmentInteraction(SearchActivity.this, action, item, str);
                            }
                        });
                        mRecyclerView.setAdapter(adapter);
                    }
                }
                // The empty view is updated only on full reloads; it shows when there is no
                // adapter or no rows.
                if (refresh) {
                    if (adapter == null || adapter.getCount() == 0) {
                        findViewById(R.id.emptyContainer).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.emptyContainer).setVisibility(View.GONE);
                    }
                }
            }
        });

    }
}
