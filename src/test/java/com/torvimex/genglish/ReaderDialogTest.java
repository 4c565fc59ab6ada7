package com.torvimex.genglish;

import static com.torvimex.genglish.Rows.find;
import static com.torvimex.genglish.Rows.idle;
import static com.torvimex.genglish.Rows.text;
import static com.torvimex.genglish.Rows.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.torvimex.genglish.data.ListDataUtil;
import com.torvimex.genglish.data.UserInfo;
import com.torvimex.genglish.dialog.ReaderDialog;
import com.torvimex.genglish.ui.MainActivity;
import com.torvimex.genglish.ui.UserCommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderDialogTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private Dialog dialog;

    @Before
    public void openSettings() {
        MainActivity.sUserImage = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_set).performClick();
        idle();
    }

    private void openDialog() {
        main.findViewById(R.id.set_name).performClick();
        dialog = ShadowDialog.getLatestDialog();
    }

    private void type(int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private void confirm(int mode, String name, String password) {
        dialog.findViewById(mode).performClick();
        type(R.id.login_username, name);
        type(R.id.login_userpwd, password);
        dialog.findViewById(R.id.confirm).performClick();
        idle();
    }

    @Test
    public void changedNameIsSavedToTheCloudAndShown() {
        openDialog();
        type(R.id.username, "Lily");
        dialog.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals("编辑成功", toast());
        assertEquals("Lily", text(main, R.id.set_name));
        openDialog();
        type(R.id.username, "Lucy");
        dialog.findViewById(R.id.confirm).performClick();
        idle();
        List<AVObject> profiles = find("UserMessage");
        assertEquals(1, profiles.size());
        assertEquals("Lucy", profiles.get(0).get("userName"));
        assertEquals(profiles.get(0).getObjectId(), ListDataUtil.getUserInfo().userId);
    }

    @Test
    public void pickedPictureIsUploadedAndSavedWithTheProfile() {
        openDialog();
        dialog.findViewById(R.id.imagechange).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        controller.pause();
        Bitmap picture = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        controller.resume();
        idle();
        dialog.findViewById(R.id.confirm).performClick();
        idle();
        String url = find("UserMessage").get(0).get("userImage").toString();
        assertTrue(url.startsWith("file:"));
        assertTrue(new File(Uri.parse(url).getPath()).isFile());
        assertEquals(url, ListDataUtil.getUserInfo().userImage);
    }

    @Test
    public void registerAndLogin() {
        openDialog();
        confirm(R.id.register, "amy", "");
        assertEquals("请输入", toast());
        confirm(R.id.register, "amy", "secret");
        assertEquals("注册成功", toast());
        assertEquals("amy", ListDataUtil.getUserInfo().userLoginId);
        confirm(R.id.register, "amy", "other");
        assertEquals("用户名已存在", toast());

        AVObject profile = new AVObject("UserMessage");
        profile.put("userLoginId", "amy");
        profile.put("userName", "Amy");
        profile.put("userImage", "");
        profile.saveInBackground(null);
        confirm(R.id.login, "amy", "wrong");
        assertEquals("登录失败", toast());
        confirm(R.id.login, "amy", "secret");
        idle();
        assertEquals("登录成功", toast());
        assertEquals("Amy", ListDataUtil.getUserInfo().userName);
        assertEquals("Amy", ((EditText) dialog.findViewById(R.id.username)).getText().toString());

        dialog.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals("编辑成功", toast());
        String amys = ListDataUtil.getUserInfo().userId;
        openDialog();
        confirm(R.id.register, "bob", "secret");
        assertEquals(AVException.OPERATION_FORBIDDEN, Rows.change("UserMessage", amys).getCode());
        confirm(R.id.login, "amy", "secret");
        assertNull(Rows.change("UserMessage", amys));
    }

    @Test
    public void myCommentsNeedLoginAndListOwnCommentsPaged() {
        main.findViewById(R.id.set_info).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReaderDialog);
        assertNull(shadowOf(main).getNextStartedActivity());

        AVObject article = Rows.save("Article", "post", "text", "");
        for (int i = 0; i < 12; i++) CommentActivityTest.comment(article, "amy", "mine " + i);
        CommentActivityTest.comment(article, "bob", "not mine");
        UserInfo amy = new UserInfo();
        amy.userLoginId = "amy";
        ListDataUtil.saveUserInfo(amy);
        main.findViewById(R.id.set_info).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        UserCommentActivity comments = Robolectric.buildActivity(UserCommentActivity.class, intent).setup().get();
        idle();
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.list);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        idle();
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("mine 0", ((com.torvimex.genglish.adapter.CommentRecyclerViewAdapter) list.getAdapter()).getItem(11).get("content"));
    }
}
