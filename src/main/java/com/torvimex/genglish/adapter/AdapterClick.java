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

public class AdapterClick {

    public static void onListFragmentInteraction(Activity activity, int action, AVObject item, String context){

            switch (action){
                case 0:
                    new LongClickDialog(activity,item,context).show();

                    break;
                case 1:
                    String link = (String) item.get("url");
                    if (!TextUtils.isEmpty(link)){
                        DetailActivity.show(activity, item);
                    }
                    break;
                case 2:
                    CommentActivity.show(activity,item);
                    break;
                case 3:
                    ShareUtil.shareWeb(item, 1);
                    EnglishApplication.sShareImageView = null;
                    break;
                case 4:
                    ShareUtil.shareWeb(item, 0);
                    EnglishApplication.sShareImageView = null;
                    break;
                case 5:
                    ImageShowActivity.show(activity, item);
                    break;
                case 6:
                    CardActivity.show(activity, item);
                    break;

                default:
                    break;

            }


    }
}
