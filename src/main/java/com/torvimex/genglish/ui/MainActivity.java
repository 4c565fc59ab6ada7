package com.torvimex.genglish.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.avos.avoscloud.AVObject;
import com.torvimex.genglish.R;
import com.torvimex.genglish.adapter.AdapterClick;

/**
 * The launcher: hosts the tabs, switched by the bar at the bottom, and handles their list clicks.
 */
public class MainActivity extends FragmentActivity implements TabFragment.OnListFragmentInteractionListener {
    /**
     * The picture picked for the profile, read by ReaderDialog when SetFragment resumes.
     */
    public static Bitmap sUserImage;

    private final Fragment[] mTabs = {new SentenceFragment(), new MusicFragment(), new SetFragment()};
    private View[] mTabViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabViews = new View[]{findViewById(R.id.tab_sentence), findViewById(R.id.tab_music), findViewById(R.id.tab_set)};
        for (int i = 0; i < mTabViews.length; i++) {
            final int position = i;
            mTabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(position);
                }
            });
        }
        showTab(0);
    }

    private void showTab(int position) {
        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setSelected(i == position);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mTabs[position]).commit();
    }

    @Override
    public void onListFragmentInteraction(int clickType, AVObject item, String str) {
        AdapterClick.onListFragmentInteraction(this, clickType, item, str);
    }

    /**
     * ReaderDialog asks the picker for the picture with request code 1 and gets it inline as "data".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            sUserImage = data.getParcelableExtra("data");
        }
    }
}
