/*
 * show passes the object under "item" and starts this activity. onCreate reads it back, loads its
 * "bmiddle_pic" address into the full-screen image view, and closes the page on a tap.
 */
package com.torvimex.genglish.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.avos.avoscloud.AVObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvimex.genglish.R;

/**
 * Shows the item's picture on the whole screen; a tap closes it.
 */
public class ImageShowActivity extends BaseActivity {

    public static void show(Activity activity, AVObject item) {
        Intent intent = new Intent();
        intent.setClass(activity, ImageShowActivity.class);
        intent.putExtra("item", item);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        AVObject item = getIntent().getParcelableExtra("item");
        SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.image);
        // Without that field the view stays empty, but a tap still closes the page.
        if (item.get("bmiddle_pic") != null) {
            imageView.setImageURI(item.get("bmiddle_pic").toString());
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends this activity and returns to the screen that called show.
                finish();
            }
        });
    }
}
