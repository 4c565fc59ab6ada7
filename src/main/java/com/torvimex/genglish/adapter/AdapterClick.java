/*
 * Routes a list interaction code to its response: a long-press dialog, the detail, comment, image
 * or card screen, or a WeChat share of the row. It takes the activity to open screens from, an
 * action code from OnListFragmentInteractionListener and the row object; the context string only
 * reaches the long-press dialog. The two share cases depend on SentenceRecyclerViewAdapter having
 * just stored the row's image view in EnglishApplication.sShareImageView.
 */
package com.torvimex.genglish.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.avos.avoscloud.AVObject;
import com.torvimex.genglish.EnglishApplication;
import com.torvimex.genglish.data.ShareUtil;
import com.torvimex.genglish.dialog.LongClickDialog;
import com.torvimex.genglish.ui.CardActivity;
import com.torvimex.genglish.ui.CommentActivity;
import com.torvimex.genglish.ui.DetailActivity;
import com.torvimex.genglish.ui.ImageShowActivity;
import com.torvimex.genglish.ui.TabFragment.OnListFragmentInteractionListener;

public class AdapterClick {

    public static void onListFragmentInteraction(Activity activity, int action, AVObject item, String context){

            switch (action){
                case OnListFragmentInteractionListener.ITEM_LONGCLICK:
                    new LongClickDialog(activity,item,context).show();

                    break;
                case OnListFragmentInteractionListener.ITEM_CLICK:
                    String link = (String) item.get("url");
                    // Rows without a "url" field do nothing on a plain click, so the detail screen
                    // opens only for rows that carry a link.
                    if (!TextUtils.isEmpty(link)){
                        DetailActivity.show(activity, item);
                    }
                    break;
                case OnListFragmentInteractionListener.COMMENT_CLICK:
                    CommentActivity.show(activity,item);
                    break;
                case OnListFragmentInteractionListener.SHAREFRIEND_CLICK:
                    ShareUtil.shareWeb(item, 1);
                    // Cleared after sending so a later share gets a thumbnail only if a fresh view
                    // has been stored for it.
                    EnglishApplication.sShareImageView = null;
                    break;
                case OnListFragmentInteractionListener.SHARETIMELINE_CLICK:
                    ShareUtil.shareWeb(item, 0);
                    EnglishApplication.sShareImageView = null;
                    break;
                case OnListFragmentInteractionListener.IMAGE_CLICK:
                    ImageShowActivity.show(activity, item);
                    break;
                case OnListFragmentInteractionListener.CARD_CLICK:
                    CardActivity.show(activity, item);
                    break;

                // Any other code, including COLLECT_CLICK, is ignored.
                default:
                    break;

            }


    }
}
