/*
 * TabFragment at tab position 0 that reads the "Article" table and reports page start and end to
 * Umeng analytics on resume and pause.
 */
package com.torvimex.genglish.ui;

import com.umeng.analytics.MobclickAgent;

public class SentenceFragment extends TabFragment {
    @Override
    public String getTitle() {
        return "榜单推荐";
    }

    @Override
    public String getTableName() {
        return "Article";
    }

    @Override
    public int getTabPosition() {
        return 0;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart and onPageEnd so the two calls form one page
        // view.
        MobclickAgent.onPageStart("SentenceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SentenceFragment");
    }
}
