/*
 * Binds LeanCloud rows (title, author, content, optional image) to list items and turns taps on
 * each part of an item into action codes. Each code goes to the fragment's listener together with
 * the row object. The tab position given at construction fixes the layout and how content is shown
 * for the adapter's whole life. Rows come from the list passed to the constructor, which append
 * extends in place for paging. Share taps also store the row's image view in
 * EnglishApplication.sShareImageView before notifying, so the share code can take a thumbnail from
 * it.
 */
package com.torvimex.genglish.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvimex.genglish.EnglishApplication;
import com.torvimex.genglish.R;
import com.torvimex.genglish.data.StringUtil;
import com.torvimex.genglish.ui.TabFragment;
import com.torvimex.genglish.ui.TabFragment.OnListFragmentInteractionListener;

import java.util.List;

public class SentenceRecyclerViewAdapter extends RecyclerView.Adapter<SentenceRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy, so append grows that same list.
     */
    private final List<AVObject> mValues;
    private final TabFragment.OnListFragmentInteractionListener mListener;
    /**
     * Tab position: 2 picks the music item layout, and -1 hides title and author and splits
     * content into two language lines; any other value uses the plain layout and raw content.
     */
    private final int mPosition;

    public SentenceRecyclerViewAdapter(int position, List<AVObject> items, TabFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mPosition = position;
    }

    public AVObject getItem(int position){
        return mValues.get(position);
    }

    public int getCount(){
        return mValues.size();
    }

    /**
     * Adds a page at the end; notifyDataSetChanged is needed because RecyclerView does not watch
     * the list, and it redraws every row, not just the new ones.
     */
    public void append(List<AVObject> items){
        mValues.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = R.layout.fragment_listitem;
        if (mPosition == 2){
            layout = R.layout.fragment_musicitem;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Kept on the holder so the listeners below send the row this holder shows at tap time.
        holder.mItem = mValues.get(position);
        // Every row must have "title", "author" and "content": toString() on a missing field
        // throws NullPointerException during binding.
        holder.mTitleView.setText(mValues.get(position).get("title").toString());
        // The view named for time shows the author.
        holder.mTimeView.setText(mValues.get(position).get("author").toString());

        // Rows without "bmiddle_pic" leave the image view as it was.
        if (mValues.get(position).get("bmiddle_pic")!= null) {
            holder.mImageView.setImageURI(Uri.parse(mValues.get(position).get("bmiddle_pic").toString()));
        }

        // Visibility is only ever set to GONE here, which holds because mPosition is fixed per
        // adapter, so no holder of this adapter needs it restored.
        if (mPosition == -1) {
            holder.mTitleView.setVisibility(View.GONE);
            holder.mTimeView.setVisibility(View.GONE);
            holder.mContentView.setText(StringUtil.wordEnglishChinese(mValues.get(position).get("content").toString()));
        } else {
            holder.mContentView.setText(mValues.get(position).get("content").toString());
        }

        // The content view needs its own click listener: the long-click listener below makes it
        // take touch events, so a tap on it would not reach the row's listener.
        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(OnListFragmentInteractionListener.ITEM_CLICK, holder.mItem, null);

                }
            }
        });

        holder.mContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(OnListFragmentInteractionListener.ITEM_LONGCLICK, holder.mItem, null);

                }
                // Returning true consumes the long press, so no click is reported after it.
                return true;
            }
        });

        // Taps elsewhere on the row report the same ITEM_CLICK as taps on the content text.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(OnListFragmentInteractionListener.ITEM_CLICK, holder.mItem, null);
                }
            }
        });

        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListFragmentInteraction(OnListFragmentInteractionListener.IMAGE_CLICK, holder.mItem, null);
                }
            }
        });

        holder.commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListFragmentInteraction(OnListFragmentInteractionListener.COMMENT_CLICK, holder.mItem, null);
                }
            }
        });

        holder.shareFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //朋友
                if (null != mListener) {
                    // Stored before notifying: the share path reads this view for the thumbnail,
                    // and AdapterClick resets it to null once the share is sent.
                    EnglishApplication.sShareImageView = holder.mImageView;
                    mListener.onListFragmentInteraction(OnListFragmentInteractionListener.SHAREFRIEND_CLICK, holder.mItem, null);
                }
            }
        });
        holder.shareTimelineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //朋友圈
                if (null != mListener) {
                    // Same hand-off as the friend share; only the action code differs, and that
                    // code ends up choosing the timeline scene.
                    EnglishApplication.sShareImageView = holder.mImageView;
                    mListener.onListFragmentInteraction(OnListFragmentInteractionListener.SHARETIMELINE_CLICK, holder.mItem, null);
                }
            }
        });
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //卡片携带
                if (null != mListener) {
                    mListener.onListFragmentInteraction(OnListFragmentInteractionListener.CARD_CLICK, holder.mItem, null);
                }
            }
        });
        holder.collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收藏
                if (null != mListener) {
                    mListener.onListFragmentInteraction(OnListFragmentInteractionListener.COLLECT_CLICK, holder.mItem, null);
                }
            }
        });
    }

    /**
     * Returns the characters in reverse order, e.g. "abc" gives "cba"; an empty string gives an
     * empty string, and null throws NullPointerException at length().
     */
    public String reverseStr(String content){
        StringBuilder builder = new StringBuilder();
        for (int i=content.length()-1;i>=0;i--){
            builder.append(content.charAt(i));
        }
        return builder.toString();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks each child up once per inflated view; both layouts must contain every id, because
     * onBindViewHolder sets listeners on all of them and a missing one throws
     * NullPointerException.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitleView;
        public final View collectView;
        public final View cardView;
        public final TextView mTimeView;
        public final SimpleDraweeView mImageView;
        public final TextView mContentView;
        /**
         * The only mutable field: it is reassigned on each bind as the holder is recycled.
         */
        public AVObject mItem;
        public final View commentView;
        public final View shareTimelineView;
        public final View shareFriendView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = (TextView) view.findViewById(R.id.title);
            mTimeView = (TextView) view.findViewById(R.id.time);
            mImageView = (SimpleDraweeView) view.findViewById(R.id.image);
            mContentView = (TextView) view.findViewById(R.id.content);
            commentView = view.findViewById(R.id.comment);
            shareTimelineView = view.findViewById(R.id.sharetimelines);
            shareFriendView = view.findViewById(R.id.sharefriend);
            cardView = view.findViewById(R.id.card);
            collectView = view.findViewById(R.id.collect);
        }

        @Override
        public String toString() {
            // Adds the shown content text to the default description.
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
