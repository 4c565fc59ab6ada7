package com.torvimex.genglish;

import static com.torvimex.genglish.Rows.idle;
import static com.torvimex.genglish.Rows.save;
import static com.torvimex.genglish.Rows.text;
import static com.torvimex.genglish.Rows.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import android.widget.EditText;

import com.avos.avoscloud.AVObject;
import com.torvimex.genglish.ui.AboutActivity;
import com.torvimex.genglish.ui.FeedbackActivity;
import com.torvimex.genglish.ui.MainActivity;
import com.torvimex.genglish.ui.ResponseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void tabsListNewestRowsAndPageOnScroll() {
        for (int i = 1; i <= 12; i++) save("Article", "article " + i, "content " + i, "");
        save("Music", "song", "lyrics", "");
        MainActivity activity = start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        assertEquals("榜单推荐", text(activity, R.id.topTtile));
        List<String> newest = new ArrayList<>();
        for (int i = 12; i > 2; i--) newest.add("article " + i);
        assertEquals(newest, titles(list));
        assertEquals("content 12", text(list.getChildAt(0), R.id.content));
        assertEquals("author of article 12", text(list.getChildAt(0), R.id.time));

        list.scrollBy(0, 100000);
        idle();
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("article 1", titles(list).get(11));

        activity.findViewById(R.id.tab_music).performClick();
        idle();
        assertEquals("最动听", text(activity, R.id.topTtile));
        assertEquals(Arrays.asList("song"), titles((RecyclerView) activity.findViewById(R.id.list)));

        activity.findViewById(R.id.tab_set).performClick();
        idle();
        assertEquals("读者", text(activity, R.id.set_name));
    }

    @Test
    public void firstPageIsCachedForTheNextStartAndPullRefreshes() {
        save("Article", "old", "old", "");
        start();
        save("Article", "new", "new", "");
        MainActivity activity = start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        assertEquals(Arrays.asList("old"), titles(list));

        Rows.pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout));
        assertEquals(Arrays.asList("new", "old"), titles((RecyclerView) activity.findViewById(R.id.list)));
    }

    @Test
    public void tabsReportPageStartAndEnd() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_music).performClick();
        idle();
        List<String> pages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) pages.add(item.msg);
        assertEquals(Arrays.asList("onPageStart SentenceFragment", "onPageEnd SentenceFragment",
                "onPageStart MusicFragment"), pages);
    }

    @Test
    public void settingsOpenPagesAndClearTheCache() {
        MainActivity activity = start();
        activity.findViewById(R.id.tab_set).performClick();
        idle();
        activity.findViewById(R.id.set_response).performClick();
        assertEquals(ResponseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.set_aboutus).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("关于我们", text(Robolectric.setupActivity(AboutActivity.class), R.id.topTtile));

        activity.findViewById(R.id.set_clearcache).performClick();
        assertEquals("清除完毕", Rows.toast());
        assertTrue(text(activity, R.id.set_cachesize).isEmpty());
    }

    @Test
    public void feedbackIsStoredAndTheScreenCloses() {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        feedback.findViewById(R.id.topRight).performClick();
        idle();
        assertEquals("请输入", Rows.toast());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("more songs");
        ((EditText) feedback.findViewById(R.id.feedback_user)).setText("amy");
        File store = new File(feedback.getFilesDir(), "leancloud/Feedback.json");
        store.mkdirs();
        feedback.findViewById(R.id.topRight).performClick();
        idle();
        assertTrue(Rows.toast().startsWith("反馈失败"));
        assertFalse(feedback.isFinishing());
        store.delete();
        feedback.findViewById(R.id.topRight).performClick();
        idle();
        assertEquals("反馈成功", Rows.toast());
        assertTrue(feedback.isFinishing());
        AVObject stored = Rows.find("Feedback").get(0);
        assertEquals("more songs", stored.get("content"));
        assertEquals("amy", stored.get("userName"));
    }
}
