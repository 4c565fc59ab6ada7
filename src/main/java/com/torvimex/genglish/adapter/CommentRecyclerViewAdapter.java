/*
 * Turns a list of comment objects into rows and reports row taps to the listener. The adapter
 * keeps the list it was given rather than a copy, so append grows the caller's list too and then
 * redraws every row. getCount and getItemCount both report that same size. onBindViewHolder fills
 * a ViewHolder from the object at its position and stores that object in the holder, where the tap
 * handler reads it later.
 */
package com.torvimex.genglish.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvimex.genglish.R;
import com.torvimex.genglish.data.StringUtil;
import com.torvimex.genglish.ui.TabFragment;
import com.torvimex.genglish.ui.TabFragment.OnListFragmentInteractionListener;

import java.util.List;

/**
 * One row per comment: the writer's picture and name, the content, the replied-to comment when
 * there is one, and the date. A row tap is an ITEM_CLICK.
 */
public class CommentRecyclerViewAdapter extends RecyclerView.Adapter<CommentRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference; its positions are the adapter positions used by getItem and
     * onBindViewHolder.
     */
    private final List<AVObject> mValues;
    /**
     * May be null, in which case row taps do nothing.
     */
    private final TabFragment.OnListFragmentInteractionListener mListener;

    public CommentRecyclerViewAdapter(List<AVObject> items, TabFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    public AVObject getItem(int position) {
        return mValues.get(position);
    }

    public int getCount() {
        return mValues.size();
    }

    public void append(List<AVObject> items) {
        mValues.addAll(items);
        // A full refresh: every row is rebound, not just the added range.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        Object userImage = holder.mItem.get("userImage");
        // Both checks are needed, because a missing field and an empty string each leave the
        // picture unset.
        if (userImage != null && !TextUtils.isEmpty(userImage.toString())) {
            holder.mImageView.setImageURI(userImage.toString());
        }
        holder.mNameView.setText(String.valueOf(holder.mItem.get("userName")));
        holder.mContentView.setText(holder.mItem.get("content").toString());
        // Only replies carry this field, so its presence alone decides whether the quoted comment
        // is shown.
        Object reply = holder.mItem.get("toCommentContent");
        if (reply != null) {
            holder.mReplyView.setVisibility(View.VISIBLE);
            holder.mReplyView.setText(reply.toString());
        } else {
            // Rows are recycled, so the reply view has to be hidden explicitly, or a plain comment
            // would show the quote left over from an earlier reply row.
            holder.mReplyView.setVisibility(View.GONE);
        }
        holder.mTimeView.setText(StringUtil.formatDate(holder.mItem.getCreatedAt()));
        // The handler reads holder.mItem at tap time, so it reports whichever comment is bound to
        // the holder at that moment; the third argument is always null here.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListFragmentInteraction(OnListFragmentInteractionListener.ITEM_CLICK, holder.mItem, null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final SimpleDraweeView mImageView;
        public final TextView mNameView;
        public final TextView mContentView;
        public final TextView mReplyView;
        public final TextView mTimeView;
        /**
         * Reassigned on every bind; the only field of the holder that changes.
         */
        public AVObject mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = (SimpleDraweeView) view.findViewById(R.id.image);
            mNameView = (TextView) view.findViewById(R.id.title);
            mContentView = (TextView) view.findViewById(R.id.content);
            mReplyView = (TextView) view.findViewById(R.id.reply);
            mTimeView = (TextView) view.findViewById(R.id.time);
        }
    }
}
