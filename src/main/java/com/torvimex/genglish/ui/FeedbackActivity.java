/*
 * Feedback form that sends the content and user fields through LeanCloudUtil.feedback. The
 * top-right text view acts as the send button, and the Activity closes once the save succeeds.
 */
package com.torvimex.genglish.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.torvimex.genglish.R;
import com.torvimex.genglish.data.LeanCloudUtil;

public class FeedbackActivity extends BaseActivity {
    private EditText mContentView;
    private EditText mUserView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        enableLeftButton();
        setTopTitle("意见反馈");
        // The callback reads both EditTexts only when tapped, so it works even though those fields
        // are assigned below, after it is registered.
        setTopRightView("发送", new ICallback() {
            @Override
            public void onWakeup() {
                String content = mContentView.getText().toString();
                // Only the content is required; the user field is sent as typed, even when empty.
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入");
                } else {
                    String user = mUserView.getText().toString();
                    LeanCloudUtil.feedback(user, content, new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                showToast("反馈成功");
                                // Closes only on success; on failure the toast shows the error and
                                // the typed text stays for another try.
                                finish();
                            } else {
                                showToast("反馈失败" + e.getMessage());
                            }
                        }
                    });
                }
            }
        });
        mContentView  = (EditText)findViewById(R.id.feedback_content);
        mUserView  = (EditText)findViewById(R.id.feedback_user);
    }
}
