/*
 * TabFragment at tab position 2 that reads the "Music" table and reports page start and end to
 * Umeng analytics on resume and pause.
 */
package com.torvimex.genglish.ui;

import com.umeng.analytics.MobclickAgent;

public class MusicFragment extends TabFragment {
    @Override
    public String getTitle() {
        return "最动听";
    }

    @Override
    public String getTableName() {
        return "Music";
    }

    @Override
    public int getTabPosition() {
        return 2;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart and onPageEnd so the two calls form one page
        // view.
        MobclickAgent.onPageStart("MusicFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MusicFragment");
    }
}
