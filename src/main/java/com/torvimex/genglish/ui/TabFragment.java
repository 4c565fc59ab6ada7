/*
 * Abstract sentence-list tab: each subclass supplies the table name, tab position and title, and
 * this class builds a swipe-to-refresh RecyclerView for it. When the view is created it shows the
 * list saved in ListDataUtil for that table, or fetches one through LeanCloudUtil if that list is
 * empty. A single refresh method handles three loads: jumping to a bookmarked item,
 * pull-to-refresh that replaces the list, and scroll-triggered paging that appends to it. The
 * shared isLoading flag is set while a request is in flight, and the pull and scroll triggers skip
 * their loads while it is set. The hosting context must implement the listener; it is taken in
 * onAttach and passed to every adapter built afterwards.
 */
package com.torvimex.genglish.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.torvimex.genglish.R;
import com.torvimex.genglish.adapter.SentenceRecyclerViewAdapter;
import com.torvimex.genglish.data.LeanCloudUtil;
import com.torvimex.genglish.data.ListDataUtil;
import com.torvimex.genglish.dialog.MarkDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface
 * in order to handle interaction events.
 */
public abstract class TabFragment extends Fragment {

    /**
     * Set from the host in onAttach and cleared in onDetach; each adapter created here receives
     * this reference.
     */
    private OnListFragmentInteractionListener mListener;

    private SentenceRecyclerViewAdapter adapter;
    private RecyclerView mRecyclerView;
    private MarkDialog mMarkDialog;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One Toast instance is reused, so a new message replaces the one on screen.
     */
    private Toast mToast;
    /**
     * True from the moment a request is sent until its callback runs.
     */
    private boolean isLoading = false;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TabFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the toast lazily on the first call; later calls only change its text before showing
     * it again.
     */
    public void showToast(String content){
        if(mToast==null){
            mToast = Toast.makeText(getContext(),content, Toast.LENGTH_SHORT);
        }
        mToast.setText(content);
        mToast.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        TextView textView = (TextView)view.findViewById(R.id.topTtile);
        textView.setText(getTitle());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        View searchView = view.findViewById(R.id.topSearch);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search is scoped to this tab's table.
                SearchActivity.show(getActivity(),getTableName());
            }
        });

        View markView = view.findViewById(R.id.topLeftText);
        markView.setVisibility(View.VISIBLE);
        markView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bookmarks for a tab are saved under its table name plus the "_mark" suffix; a
                // null or empty list only shows a hint toast.
                ArrayList<AVObject> markList = ListDataUtil.getList(getTableName()+"_mark");
                if(markList == null || markList.size() == 0){
                    showToast("长按列表内容添加书签");
                }else{
                    mMarkDialog = new MarkDialog(getActivity(), markList, new OnListFragmentInteractionListener() {
                        @Override
                        public void onListFragmentInteraction(int clickType, AVObject item, String str) {
                            // Choosing a bookmark reloads the list from that item's creation time,
                            // then closes the dialog.
                            refresh(item,true, false);
                            showToast("请稍后");
                            mMarkDialog.dismiss();
                        }
                    });
                    mMarkDialog.show();
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isLoading){
                    // force true with append false replaces the adapter with a fresh first page.
                    refresh(null,true, false);
                }
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                // Loads the next page once the last visible row is within four of the end while
                // scrolling down. Example: with 20 rows loaded, last visible index 16 satisfies 16
                // >= 20 - 4 and triggers an append.
                if (lastVisibleItemPosition >= totalItemCount - 4 && dy > 0 && !isLoading) {
                    refresh(null,false, true);
                }
            }
        });
        // A non-empty saved list is shown without any network call; otherwise the first page is
        // fetched without force, and with no adapter yet that still builds a new one.
        List<AVObject> items = ListDataUtil.getList(getTableName());
        if(items.size()>0){
            adapter = new SentenceRecyclerViewAdapter(getTabPosition(),items, mListener);
            mRecyclerView.setAdapter(adapter);
        }else{
            refresh(null,false, false);
        }

        return view;
    }
    /**
     * With a target item, findList loads from that item's creation date and always replaces the
     * adapter. Without one, getList uses the current time as the cursor, or the last loaded item's
     * creation time when appending to an existing adapter.
     */
    protected void refresh(AVObject targetItem,boolean force,boolean append){
        Date lastCreateAt = new Date();
        if(targetItem!=null){
            lastCreateAt = targetItem.getCreatedAt();
            // The flag is set before the request and cleared first thing in its callback.
            isLoading = true;
            LeanCloudUtil.findList(getTableName(), lastCreateAt, new FindCallback<AVObject>(){
                @Override
                public void done(List<AVObject> list, AVException e) {
                    isLoading = false;
                    // A null list means the jump failed, and the current adapter is left in place.
                    if (list!=null) {
                        adapter = new SentenceRecyclerViewAdapter(getTabPosition(),list, mListener);
                        mRecyclerView.setAdapter(adapter);
                        showToast("跳转成功");
                    }else{
                        showToast("跳转失败");
                    }
                }
            });
        }else{
            if(append&&adapter!=null){
                // The last loaded row's creation time becomes the cursor for the next page.
                lastCreateAt = adapter.getItem(adapter.getCount()-1).getCreatedAt();
            }
            isLoading = true;
            LeanCloudUtil.getList(getTableName(),lastCreateAt,new FindCallback<AVObject>(){
                @Override
                public void done(List<AVObject> list, AVException e) {
                    isLoading = false;
                    // Stops the refresh spinner for every load on this path, including scroll
                    // appends and the first fetch.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if(list!=null){
                        // The existing adapter is extended only when the load is not forced and an
                        // adapter exists; otherwise the result replaces the list.
                        if(!force&&adapter!=null){
                            adapter.append(list);
                            adapter.notifyDataSetChanged();
                        }else{
                            adapter = new SentenceRecyclerViewAdapter(getTabPosition(),list, mListener);
                            mRecyclerView.setAdapter(adapter);
                            // Only replacing loads are saved, and an empty result never overwrites
                            // the saved list.
                            if(list.size()!=0)ListDataUtil.saveList(getTableName(),list);
                        }
                    }
                }
            });
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener makes attaching throw.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public abstract String getTableName();
    public abstract int getTabPosition();
    public abstract String getTitle();

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Codes passed as clickType to onListFragmentInteraction to say which part of an item was
         * tapped.
         */
        int ITEM_LONGCLICK = 0;
        int ITEM_CLICK = 1;
        int COMMENT_CLICK = 2;
        int SHAREFRIEND_CLICK = 3;
        int SHARETIMELINE_CLICK = 4;
        int IMAGE_CLICK = 5;
        int CARD_CLICK = 6;
        int COLLECT_CLICK = 7;
        void onListFragmentInteraction(int clickType,AVObject item,String str);
    }
}
