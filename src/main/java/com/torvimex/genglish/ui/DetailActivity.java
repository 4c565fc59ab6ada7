/*
 * show packs the object into the intent as a parcelable extra and starts this activity. onCreate
 * reads the object back under the same "item" key, puts its "title" in the top bar and loads its
 * "url" in the web view.
 */
package com.torvimex.genglish.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.avos.avoscloud.AVObject;
import com.torvimex.genglish.R;

/**
 * Shows the web page of the item's "url" under the top bar.
 */
public class DetailActivity extends BaseActivity {

    public static void show(Activity activity, AVObject item) {
        Intent intent = new Intent();
        intent.setClass(activity, DetailActivity.class);
        intent.putExtra("item", item);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The key has to match the one written in show, or no item is found.
        AVObject item = getIntent().getParcelableExtra("item");
        enableLeftButton();
        setTopTitle(item.get("title").toString());
        WebView webView = (WebView) findViewById(R.id.web);
        // Links open inside this page instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(item.get("url").toString());
    }
}
