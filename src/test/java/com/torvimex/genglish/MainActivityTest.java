package com.torvimex.genglish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.torvimex.genglish.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsNewestArticles() {
        for (int i = 1; i <= 12; i++) {
            AVObject row = new AVObject("Article");
            row.put("title", "title " + i);
            row.put("author", "author " + i);
            row.put("content", "content " + i);
            row.put("url", "");
            row.saveInBackground(null);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("榜单推荐", ((TextView) activity.findViewById(R.id.topTtile)).getText().toString());
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.title);
        assertEquals("title 12", first.getText().toString());
    }
}
