/*
 * Static screen that shows activity_response with a back button and a fixed title.
 */
package com.torvimex.genglish.ui;

import android.os.Bundle;

import com.torvimex.genglish.R;

public class ResponseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response);
        enableLeftButton();
        setTopTitle("负责声明");
    }
}
