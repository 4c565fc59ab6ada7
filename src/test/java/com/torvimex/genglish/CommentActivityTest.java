/*
 * Robolectric tests of the comment screen. Each test saves an article with comments, opens
 * CommentActivity on it, and drives the send box and row taps, checking the toasts, the row order
 * and the saved rows. open() also adds a comment on a second article, which shows that the list
 * holds only comments of the opened one.
 */
package com.torvimex.genglish;

import static com.torvimex.genglish.Rows.idle;
import static com.torvimex.genglish.Rows.save;
import static com.torvimex.genglish.Rows.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.torvimex.genglish.data.ListDataUtil;
import com.torvimex.genglish.data.UserInfo;
import com.torvimex.genglish.dialog.ReaderDialog;
import com.torvimex.genglish.ui.CommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    private AVObject article;
    private AVObject bobs;
    private CommentActivity activity;
    private RecyclerView list;

    /**
     * Builds a comment tied to the item by its object id, then waits with idle() so the save
     * finishes before the screen loads.
     */
    static AVObject comment(AVObject item, String login, String content) {
        AVObject comment = new AVObject("Comment");
        comment.put("englishId", item.getObjectId());
        comment.put("userLoginId", login);
        comment.put("userName", login);
        comment.put("content", content);
        comment.saveInBackground(null);
        idle();
        return comment;
    }

    @Before
    public void open() {
        article = save("Article", "post", "text", "");
        comment(save("Article", "other post", "text", ""), "bob", "elsewhere");
        bobs = comment(article, "bob", "first");
        comment(article, "alice", "mine");
        activity = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("item", article)).setup().get();
        idle();
        list = (RecyclerView) activity.findViewById(R.id.list);
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.comment_edit)).append(text);
        activity.findViewById(R.id.comment_send).performClick();
        idle();
    }

    @Test
    public void guestSeesCommentsNewestFirstSendsAndCannotReply() {
        // Newest first: alice's comment was saved after bob's, and the comment on the other
        // article is absent.
        assertEquals(Arrays.asList("alice", "bob"), Rows.titles(list));
        send("");
        assertEquals("请输入", toast());
        send("hello");
        assertEquals("评论成功", toast());
        // The new comment appears at the top under the guest's name.
        assertEquals(Arrays.asList("读者", "alice", "bob"), Rows.titles(list));
        // Index 3 is the fourth comment saved, after the three from open().
        String hello = Rows.find("Comment").get(3).getObjectId();
        // The test expects any attempt to change the guest's saved comment to be refused.
        assertEquals(AVException.OPERATION_FORBIDDEN, Rows.change("Comment", hello).getCode());

        // Row 1 is now bob's comment, pushed down by the new one.
        list.getChildAt(1).performClick();
        assertEquals("游客无法回复", toast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReaderDialog);
    }

    @Test
    public void readerRepliesToOthersButNotToThemselves() {
        UserInfo alice = new UserInfo();
        alice.userLoginId = "alice";
        // The profile is saved after the screen opened, so the screen must read it when a row is
        // tapped, not when it loads.
        ListDataUtil.saveUserInfo(alice);
        list.getChildAt(0).performClick();
        assertEquals("无法回复自己", toast());

        list.getChildAt(1).performClick();
        assertEquals("@bob：", ((EditText) activity.findViewById(R.id.comment_edit)).getText().toString());
        send("thanks");
        AVObject reply = Rows.find("Comment").get(3);
        assertEquals("@bob：thanks", reply.get("content"));
        // The reply links back to bob's comment by its id and keeps a copy of that comment's text.
        assertEquals(bobs.getObjectId(), reply.get("toCommentId"));
        assertEquals("first", reply.get("toCommentContent"));
        assertEquals("alice", reply.get("userLoginId"));
    }
}
