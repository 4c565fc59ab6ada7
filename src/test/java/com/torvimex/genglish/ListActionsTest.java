/*
 * Robolectric tests of what the rows of the main list do and where they lead: search paging,
 * opening pages and pictures, cards, sharing, bookmarks and favourites. Each test first saves
 * articles with Rows.save, then builds MainActivity and taps rows. Rows appear newest first, so
 * row 0 is the article saved last.
 */
package com.torvimex.genglish;

import static com.torvimex.genglish.Rows.idle;
import static com.torvimex.genglish.Rows.save;
import static com.torvimex.genglish.Rows.text;
import static com.torvimex.genglish.Rows.titles;
import static com.torvimex.genglish.Rows.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvimex.genglish.data.StringUtil;
import com.torvimex.genglish.ui.CardActivity;
import com.torvimex.genglish.ui.DetailActivity;
import com.torvimex.genglish.ui.ImageShowActivity;
import com.torvimex.genglish.ui.MainActivity;
import com.torvimex.genglish.ui.SearchActivity;
import com.torvimex.genglish.ui.UserCollectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ListActionsTest {
    private MainActivity main;

    /**
     * Builds a fresh MainActivity, lets its loading finish and returns the row at position;
     * callers that need other rows read them from main.
     */
    private View row(int position) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return ((RecyclerView) main.findViewById(R.id.list)).getChildAt(position);
    }

    /**
     * Checks that the next activity started from from is of type, then launches it with that same
     * intent so it sees the extras.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void searchListsRowsWhoseContentHasTheKey() {
        // Twelve matching articles, so a first page of ten leaves two for the next load.
        for (int i = 1; i <= 12; i++) save("Article", "apple " + i, "an apple a day " + i, "");
        save("Article", "pear", "a pear", "");
        row(0);
        main.findViewById(R.id.topSearch).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        // Searching with an empty box only shows the prompt toast.
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入", toast());

        RecyclerView list = (RecyclerView) search.findViewById(R.id.list);
        search.<android.widget.EditText>findViewById(R.id.search_edit).setText("apple");
        search.findViewById(R.id.search_btn).performClick();
        idle();
        // Only the first page of ten is shown, newest first, so it starts with apple 12.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("apple 12", titles(list).get(0));
        // Scrolling far past the end loads the next page, which brings in the two remaining
        // matches.
        list.scrollBy(0, 100000);
        idle();
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.emptyContainer).getVisibility());

        search.<android.widget.EditText>findViewById(R.id.search_edit).setText("plum");
        search.findViewById(R.id.search_btn).performClick();
        idle();
        // A search with no match shows the empty view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyContainer).getVisibility());
    }

    @Test
    public void rowTapOpensItsPageOnlyWhenItHasOne() {
        // The three articles cover a null page address, an empty one and a real one.
        save("Article", "bare", "no url field", null);
        save("Article", "plain", "no page", "");
        save("Article", "linked", "a page", "https://example.com/a");
        // Row 0 is the article saved last, the one with a page.
        row(0).findViewById(R.id.content).performClick();
        DetailActivity detail = next(main, DetailActivity.class);
        assertEquals("linked", text(detail, R.id.topTtile));
        assertEquals("https://example.com/a", shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadedUrl());

        ((RecyclerView) main.findViewById(R.id.list)).getChildAt(1).performClick();
        ((RecyclerView) main.findViewById(R.id.list)).getChildAt(2).performClick();
        // Rows 1 and 2 have no page, so tapping them starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pictureOpensOnTheWholeScreenAndTapCloses() {
        save("Article", "sky", "blue", "");
        row(0).findViewById(R.id.image).performClick();
        ImageShowActivity show = next(main, ImageShowActivity.class);
        View image = show.findViewById(R.id.image);
        // The full-screen view must be loading the picture that belongs to the tapped article.
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) image).getController().toString().contains("file:///pictures/sky.png"));
        image.performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void cardShowsContentSplitAndTodaysDate() {
        save("Article", "card", "Good morning. 早上好。", "");
        row(0).findViewById(R.id.card).performClick();
        CardActivity card = next(main, CardActivity.class);
        // The card shows the content split by StringUtil.wordEnglishChinese, and the current date
        // rather than the article's.
        assertEquals(StringUtil.wordEnglishChinese("Good morning. 早上好。"), text(card, R.id.content));
        assertEquals(StringUtil.formatDate(new Date()), text(card, R.id.time));
    }

    @Test
    public void shareNeedsWeChatAndSendsThePageOrTheText() {
        save("Article", "note", "no url field", null);
        save("Article", "quote", "only text", "");
        save("Article", "story", "with page", "https://example.com/s");
        // No sharing app is installed yet, so the tap only shows the warning toast.
        row(0).findViewById(R.id.sharefriend).performClick();
        assertEquals("微信未安装", toast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering that package lets the next share go through.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        list.getChildAt(0).findViewById(R.id.sharefriend).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("https://example.com/s", sent.getStringExtra("webpageUrl"));
        assertEquals("story", sent.getStringExtra("title"));
        assertEquals("with page", sent.getStringExtra("description"));
        // The sharefriend button sends scene 0; the sharetimelines button below sends scene 1.
        assertEquals(0, sent.getIntExtra("scene", -1));

        list.getChildAt(1).findViewById(R.id.sharetimelines).performClick();
        sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("only text", sent.getStringExtra("text"));
        // An article with an empty address is shared as plain text, with no page fields.
        assertFalse(sent.hasExtra("webpageUrl"));
        assertEquals(1, sent.getIntExtra("scene", -1));
        list.getChildAt(2).findViewById(R.id.sharefriend).performClick();
        // A null address is handled the same way as an empty one.
        assertEquals("no url field", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("text"));
    }

    @Test
    public void bookmarkTogglesAndPickingOneJumpsToIt() {
        for (int i = 1; i <= 3; i++) save("Article", "article " + i, "content " + i, "");
        // The position is ignored here; the call only opens the main screen.
        row(1);
        main.findViewById(R.id.topLeftText).performClick();
        // There are no bookmarks yet, so the top-left button only shows the hint toast.
        assertEquals("长按列表内容添加书签", toast());

        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        // Row 1 is article 2; long-pressing its content opens the menu, whose mark button offers
        // to add.
        list.getChildAt(1).findViewById(R.id.content).performLongClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.mark);
        assertEquals("加入书签", ((TextView) dialog).getText().toString());
        dialog.performClick();
        list.getChildAt(1).findViewById(R.id.content).performLongClick();
        // Once the article is marked, the same menu offers removal; this dialog is left
        // unanswered, so article 2 stays marked.
        assertEquals("移出书签", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.mark));
        list.getChildAt(2).findViewById(R.id.content).performLongClick();
        // Row 2 is article 1, which is marked second.
        ShadowDialog.getLatestDialog().findViewById(R.id.mark).performClick();

        main.findViewById(R.id.topLeftText).performClick();
        ListView marks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        idle();
        // The bookmark list puts the most recently marked first, so article 1 comes before article
        // 2.
        TextView newest = (TextView) marks.getChildAt(0);
        assertEquals("article 1", newest.getText().toString());
        assertEquals("article 2", ((TextView) marks.getChildAt(1)).getText().toString());
        assertEquals(main.getResources().getColor(R.color.text), newest.getCurrentTextColor());
        // Picking article 2 moves the main list so that it starts at that article, with the older
        // one after it.
        shadowOf(marks).performItemClick(1);
        idle();
        assertEquals("跳转成功", toast());
        assertEquals(Arrays.asList("article 2", "article 1"), titles((RecyclerView) main.findViewById(R.id.list)));
    }

    @Test
    public void favouritesAreListedInMyCollection() {
        save("Article", "kept", "kept content", "https://example.com/k");
        // Before anything is collected, the collection screen shows its empty view.
        UserCollectActivity empty = Robolectric.setupActivity(UserCollectActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyContainer).getVisibility());

        View content = row(0).findViewById(R.id.content);
        long now = SystemClock.uptimeMillis();
        // A real long press: touch down, two seconds of simulated time, then lift at the same
        // point.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        content.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // The long press must not also count as a tap that opens the page, even though this
        // article has one.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("加入收藏", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.collect));
        ShadowDialog.getLatestDialog().findViewById(R.id.collect).performClick();
        // A new collection screen reads the saved favourite and lists only that article.
        UserCollectActivity collect = Robolectric.setupActivity(UserCollectActivity.class);
        assertEquals(View.GONE, collect.findViewById(R.id.emptyContainer).getVisibility());
        assertEquals(Arrays.asList("kept"), titles((RecyclerView) collect.findViewById(R.id.list)));
    }
}
