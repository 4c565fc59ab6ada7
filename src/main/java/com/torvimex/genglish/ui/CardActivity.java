/*
 * Shows one AVObject, passed by intent extra, as a card. The image comes from its "bmiddle_pic"
 * field and is loaded into a Fresco SimpleDraweeView. The text comes from "content" after
 * StringUtil.wordEnglishChinese. The time line shows today's date. Launch it with show(), which
 * stores the item under the "item" key that onCreate reads back.
 */
package com.torvimex.genglish.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvimex.genglish.R;
import com.torvimex.genglish.data.StringUtil;

import java.util.Calendar;

public class CardActivity extends BaseActivity {
    private AVObject mItem;

    private SimpleDraweeView mSimpleDraweeView;
    private TextView mTitleView;
    private TextView mTitleDescView;
    private TextView mContentView;
    private TextView mTimeView;

    /**
     * Static launcher; the AVObject travels as a Parcelable extra under "item".
     */
    public static void show(Activity activity, AVObject item){
        Intent intent = new Intent();
        intent.setClass(activity, CardActivity.class);
        intent.putExtra("item", item);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_circle);

        // Read under the same key show() used. Both fields below are read with toString(), so the
        // item must carry "bmiddle_pic" and "content" values.
        mItem = getIntent().getParcelableExtra("item");

        mSimpleDraweeView  = (SimpleDraweeView) findViewById(R.id.image);
        mSimpleDraweeView.setImageURI(mItem.get("bmiddle_pic").toString());

        mTitleView = (TextView)findViewById(R.id.title);
        mTitleDescView = (TextView)findViewById(R.id.titleDesc);
        mContentView = (TextView)findViewById(R.id.content);
        mTimeView = (TextView)findViewById(R.id.time);
        String content = StringUtil.wordEnglishChinese(mItem.get("content").toString());
        mContentView.setText(content);
        // Formats the moment the card is opened, not a field of the item.
        mTimeView.setText(StringUtil.formatDate(Calendar.getInstance().getTime()));
    }
}
