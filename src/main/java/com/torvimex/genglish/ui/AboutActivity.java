package com.torvimex.genglish.ui;

import android.os.Bundle;

import com.torvimex.genglish.R;

/**
 * Static page with only a layout, a back button and a title.
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        enableLeftButton();
        setTopTitle("关于我们");
    }
}
