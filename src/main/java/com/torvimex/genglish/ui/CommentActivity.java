/*
 * Lists, posts and replies to comments on one AVObject received by intent. refresh() loads a page
 * from the "Comment" table through LeanCloudUtil.getComment, passing a date: the current time for
 * a full reload, or the createdAt of the last loaded comment when the scroll listener asks for
 * more near the list end. Tapping a comment enters reply mode, where mReplyItem and replyLength
 * hold the target and the length of its "@name：" prefix. The send button passes mReplyItem to
 * LeanCloudUtil.comment, and a successful send clears the box, which also ends reply mode.
 */
package com.torvimex.genglish.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.torvimex.genglish.R;
import com.torvimex.genglish.adapter.CommentRecyclerViewAdapter;
import com.torvimex.genglish.data.LeanCloudUtil;
import com.torvimex.genglish.data.ListDataUtil;
import com.torvimex.genglish.data.UserInfo;
import com.torvimex.genglish.dialog.ReaderDialog;

import java.util.Date;
import java.util.List;

/**
 * 评论
 */
public class CommentActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * The item whose comments are shown; it is passed to both getComment and comment.
     */
    private AVObject mItem;
    /**
     * Set when a request starts and cleared in its callback; the swipe and scroll listeners load
     * nothing while it is true.
     */
    private boolean isLoading = false;
    private CommentRecyclerViewAdapter adapter;
    private EditText mEditText;
    /**
     * Comment being replied to, or null for a top-level comment; set on a tap in the list, cleared
     * when the prefix is deleted.
     */
    private AVObject mReplyItem;
    private ReaderDialog mReaderDialog;

    public static void show(Activity activity, AVObject item) {
        Intent intent = new Intent();
        intent.setClass(activity, CommentActivity.class);
        intent.putExtra("item", item);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Read under the "item" key that show() wrote.
        mItem = getIntent().getParcelableExtra("item");

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mEditText = (EditText) findViewById(R.id.comment_edit);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In reply mode the box starts with an "@name：" prefix of replyLength chars.
                // Deleting into it drops the reply target and empties the box. For "@Tom：" (5
                // chars), shrinking to 4 cancels the reply. The setText("") fires this again, but
                // mReplyItem is then null, so it does not loop.
                if(mReplyItem!=null && s.length()<replyLength){
                    mReplyItem = null;
                    replyLength = -1;
                    mEditText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        enableLeftButton();
        // The title is set directly rather than through setTopTitle, so a tap on it can scroll the
        // list back to the first comment.
        TextView titleView = (TextView) findViewById(R.id.topTtile);
        titleView.setText("评论");
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        // First load runs at creation as a full reload with the current date.
        refresh(true, false);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    refresh(true, false);
                }
            }
        });

        // In reply mode the text sent still begins with the "@name：" prefix, because the box
        // content is posted as typed.
        findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = mEditText.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    showToast("请输入");
                } else {
                    // mReplyItem is null for a plain comment and holds the target comment in reply
                    // mode.
                    LeanCloudUtil.comment(comment, mItem, mReplyItem, new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                showToast("评论成功");
                                // Emptying the box also ends reply mode: onTextChanged sees length
                                // 0, below replyLength, while mReplyItem is set, and resets both.
                                mEditText.setText("");
                                hideSoftInputFromWindow();
                                // Full reload so the new comment is shown.
                                refresh(true, false);
                            } else {
                                showToast("评论失败" + e.getMessage());
                            }
                        }
                    });

                }
            }
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging trigger: with 20 rows loaded, any last-visible position of 16 or more (20
                // − 4) while scrolling down loads the next page. The dy > 0 check keeps upward
                // scrolls and zero-distance callbacks from loading.
                int lastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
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
        // Paging cursor: the createdAt of the last row in the adapter. With no adapter yet, the
        // current time is used, as for a full reload.
        if (more && adapter != null) {
            date = adapter.getItem(adapter.getCount() - 1).getCreatedAt();
        }

        isLoading = true;
        LeanCloudUtil.getComment("Comment", mItem, date, new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Cleared before anything else, so a failed request (null list) still stops the
                // spinner and lets later loads run.
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                if (list != null) {
                    // A paged result is appended. A full reload, or any result when no adapter
                    // exists yet, builds a new adapter, which drops the pages loaded before.
                    if (!refresh && adapter != null) {
                        adapter.append(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new CommentRecyclerViewAdapter(list, new TabFragment.OnListFragmentInteractionListener() {
                            @Override
                            public void onListFragmentInteraction(int type, AVObject item, String str) {
                                // An empty userLoginId counts as a guest, who gets a toast and
                                // ReaderDialog instead of reply mode. A comment whose
                                // "userLoginId" equals the current user's cannot be replied to.
                                UserInfo userInfo = ListDataUtil.getUserInfo();
                                if(TextUtils.isEmpty(userInfo.userLoginId)){
                                    showToast("游客无法回复");

                                    // The dialog's callback does nothing.
                                    mReaderDialog = new ReaderDialog(CommentActivity.this, new ICallback() {
                                        @Override
                                        public void onWakeup() {

                                        }
                                    });
                                    mReaderDialog.show();

                                }else if( item.get("userLoginId")!=null && userInfo.userLoginId.equals(item.get("userLoginId").toString())){
                                    showToast("无法回复自己");
                                }else{
                                    mReplyItem = item;
                                    mEditText.setText("@"+item.get("userName")+"："  );
                                    // Measured after setText, so replyLength counts the whole
                                    // prefix including the full-width colon. The caret is then
                                    // placed after it, and onTextChanged can tell when a deletion
                                    // reaches into the prefix.
                                    replyLength = mEditText.getText().length();
                                    mEditText.requestFocus();
                                    mEditText.setSelection(replyLength);
                                    showSoftInputFromWindow(mEditText);
                                }
                            }
                        });

                        mRecyclerView.setAdapter(adapter);
                    }
                }
                // The empty view is updated only on full reloads, and paging leaves it as it is.
                // If the first load returns a null list, adapter stays null and the empty view
                // shows.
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
    /**
     * -1 while not replying; onTextChanged reads it only while mReplyItem is set.
     */
    private int replyLength = -1;

}
