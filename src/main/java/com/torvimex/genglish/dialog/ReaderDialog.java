/*
 * Edits the reader's profile, a display name and an avatar, and lets the reader log in or register
 * from the same dialog. One UserInfo, loaded through ListDataUtil in init, is the shared state.
 * Avatar upload, login and registration all write into it, and each success stores it locally.
 * dialogTag picks the mode. In NORMAL the confirm button saves the profile remotely through
 * LeanCloudUtil. In LOGIN or REGISTER it sends the typed name and password to the matching account
 * call. Picking an avatar only starts a picker in the host activity. The upload begins when
 * onResume is called and finds a bitmap in MainActivity.sUserImage.
 */
package com.torvimex.genglish.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvimex.genglish.R;
import com.torvimex.genglish.data.LeanCloudUtil;
import com.torvimex.genglish.data.ListDataUtil;
import com.torvimex.genglish.data.StringUtil;
import com.torvimex.genglish.data.UserInfo;
import com.torvimex.genglish.ui.BaseActivity;
import com.torvimex.genglish.ui.MainActivity;

import java.util.List;

public class ReaderDialog extends Dialog {
    private Activity mActivity;
    /**
     * onWakeup is called after a successful profile save and on a cancel from NORMAL.
     */
    private BaseActivity.ICallback mICallback;
    private ProgressBar mProgressBar;
    private EditText mUserNameView;
    private SimpleDraweeView mUserImageView;
    private View mReaderTipView;

    /**
     * Changed by every flow in the dialog. ListDataUtil.saveUserInfo stores it after each
     * successful save, login fetch or registration.
     */
    private UserInfo mUserInfo;
    // -1: idle, 0: image upload running, 1: confirm pressed while the image was still uploading
    private int uploading = -1;
    private View mLoginView;
    private EditText mLoginNameView;
    private EditText mLoginPwdView;

    /**
     * Values for dialogTag. Only LOGIN and REGISTER make confirm and cancel act on the login area
     * instead of the profile.
     */
    private final int NORMAL = -1;
    private final int LOGIN = 1;
    private final int REGISTER = 2;
    private int dialogTag = NORMAL;

    public ReaderDialog(Activity context, BaseActivity.ICallback iCallback) {
        super(context);
        this.mActivity = context;
        this.mICallback = iCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    /**
     * Does nothing until init has built the image view and MainActivity.sUserImage holds a bitmap
     * that has not been recycled. It shows the bitmap at once, writes it to a file through
     * StringUtil.saveBitmap, and uploads that file in the background while uploading is 0.
     */
    public void onResume() {
        if (mUserImageView != null && MainActivity.sUserImage != null && !MainActivity.sUserImage.isRecycled()) {
            uploading = 0;
            mUserImageView.setImageBitmap(MainActivity.sUserImage);
            String filePath = StringUtil.saveBitmap(MainActivity.sUserImage);
            try {
                final AVFile file = AVFile.withAbsoluteLocalPath("UserImage.png", filePath);
                file.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        // If confirm was pressed during the upload, the save it put off runs now.
                        // That save uses the new URL on success and the previous image otherwise.
                        // If confirm was not pressed, a successful URL is only stored in mUserInfo
                        // for the next confirm.
                        if (uploading == 1) {
                            if (e == null) {
                                mUserInfo.userImage = file.getUrl();
                                uploadMessage();
                            } else {
                                uploadMessage();
                            }
                        } else {
                            if (e == null) {
                                mUserInfo.userImage = file.getUrl();
                            }
                        }
                        // Reset in every case, so a later confirm saves right away.
                        uploading = -1;
                    }
                });
            } catch (Exception e) {
                // When the file cannot be prepared, no upload is running, so the state goes back
                // to idle and confirm saves directly.
                uploading = -1;
            }
        }
    }

    private AVObject result;

    /**
     * An empty name field is replaced by a default name rather than saved empty. On success, the
     * returned record's objectId becomes userId, the info is stored locally, the caller is woken
     * and the dialog closes. On failure the dialog stays open and shows the error message.
     */
    private void uploadMessage() {
        String name = mUserNameView.getText().toString();
        if (TextUtils.isEmpty(name)) {
            mUserInfo.userName = "读者";
        } else {
            mUserInfo.userName = name;
        }
        // Kept in a field because the callback reads it after the call returns. When it is null,
        // userId is left as it was.
        result = LeanCloudUtil.saveUserInfo(mUserInfo, new SaveCallback() {
            @Override
            public void done(AVException e) {
                hideProgress();
                if (e == null) {
                    if (result != null) {
                        mUserInfo.userId = result.getObjectId();
                    }
                    ListDataUtil.saveUserInfo(mUserInfo);
                    showToast("编辑成功");
                    mICallback.onWakeup();
                    dismiss();
                } else {
                    showToast("失败" + e.getMessage());
                }
            }
        });
    }

    /**
     * Copies mUserInfo into the views. The name is shown unless it equals the default name that
     * uploadMessage writes, and the avatar is shown when a URL is set. The tip is visible only
     * while no login id is stored.
     */
    private void resetUserInfo(){
        if (!mUserInfo.userName.equals("读者")) {
            mUserNameView.setText(mUserInfo.userName);
        }
        if (!TextUtils.isEmpty(mUserInfo.userImage)) {
            mUserImageView.setImageURI(mUserInfo.userImage);
        }
        if (TextUtils.isEmpty(mUserInfo.userLoginId)) {
            mReaderTipView.setVisibility(View.VISIBLE);
        } else {
            mReaderTipView.setVisibility(View.INVISIBLE);
        }
    }


    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View layoutView = inflater.inflate(R.layout.dialog_reader, null);
        setContentView(layoutView);
        mProgressBar = (ProgressBar) layoutView.findViewById(R.id.progress);
        mUserNameView = (EditText) layoutView.findViewById(R.id.username);
        mUserImageView = (SimpleDraweeView) layoutView.findViewById(R.id.image);
        mReaderTipView = layoutView.findViewById(R.id.readertip);
        mLoginView = layoutView.findViewById(R.id.login_container);
        mLoginNameView = (EditText) layoutView.findViewById(R.id.login_username);
        mLoginPwdView = (EditText) layoutView.findViewById(R.id.login_userpwd);
        mUserInfo = ListDataUtil.getUserInfo();
        resetUserInfo();
        layoutView.findViewById(R.id.imagechange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks a picker for a square 80 by 80 JPEG crop returned inline. The result goes
                // to the activity with request code 1, not to this dialog.
                Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
                intent.setType("image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 80);
                intent.putExtra("outputY", 80);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", true);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true); // no face detection
                mActivity.startActivityForResult(intent, 1);
            }
        });
        layoutView.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTag = LOGIN;//登录
                mLoginView.setVisibility(View.VISIBLE);
            }
        });
        layoutView.findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTag = REGISTER;
                mLoginView.setVisibility(View.VISIBLE);
            }
        });

        layoutView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a login mode, cancel only closes the login area and the keyboard. It leaves
                // the dialog open and the caller not woken.
                if ((dialogTag == LOGIN) || (dialogTag == REGISTER)) {
                    dialogTag = NORMAL;
                    mLoginView.setVisibility(View.GONE);
                    hideSoftInputFromWindow();
                } else {
                    dismiss();
                    mICallback.onWakeup();
                }
            }
        });

        layoutView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login takes two calls: sign in, then fetch the stored profile for that login id.
                // The login area closes when the fetch returns. The local profile is replaced only
                // if at least one record comes back, and then the first one is used.
                if (dialogTag == LOGIN) {
                    final String name = mLoginNameView.getText().toString();
                    final String pwd = mLoginPwdView.getText().toString();
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                        showToast("请输入");
                    } else {
                        showProgress();
                        LeanCloudUtil.login(name, pwd, new LogInCallback() {
                            @Override
                            public void done(AVUser avUser, AVException e) {
                                if (e == null) {
                                    showToast("登录成功");
                                    mUserInfo.userLoginId = avUser.getUsername();
                                    LeanCloudUtil.getUserMessage(mUserInfo.userLoginId, new FindCallback<AVObject>() {
                                        @Override
                                        public void done(List<AVObject> list, AVException e) {
                                            dialogTag = NORMAL;
                                            mLoginView.setVisibility(View.GONE);
                                            hideSoftInputFromWindow();
                                            hideProgress();
                                            if (e == null && list != null && list.size() > 0) {
                                                AVObject object = list.get(0);
                                                mUserInfo.userName = object.get("userName").toString();
                                                mUserInfo.userImage = object.get("userImage").toString();
                                                mUserInfo.userId = object.getObjectId();
                                                ListDataUtil.saveUserInfo(mUserInfo);
                                                resetUserInfo();
                                            }
                                        }
                                    });
                                } else {
                                    hideProgress();
                                    showToast("登录失败");
                                }
                            }
                        });
                    }
                } else if (dialogTag == REGISTER) {
                    final String name = mLoginNameView.getText().toString();
                    final String pwd = mLoginPwdView.getText().toString();
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                        showToast("请输入");
                    } else {
                        showProgress();
                        LeanCloudUtil.register(name, pwd, new SignUpCallback() {
                            @Override
                            public void done(AVException e) {
                                hideProgress();
                                if (e == null) {
                                    showToast("注册成功");
                                    // The typed name becomes the login id, while the display name
                                    // and avatar stay as they were. Only the local copy is saved
                                    // here.
                                    mUserInfo.userLoginId = name;
                                    ListDataUtil.saveUserInfo(mUserInfo);
                                    dialogTag = NORMAL;
                                    mLoginView.setVisibility(View.GONE);
                                    hideSoftInputFromWindow();
                                    resetUserInfo();
                                } else {
                                    // A taken name gets its own message. Every other error shows the
                                    // exception message.
                                    if (e.getCode() == AVException.USERNAME_TAKEN) {
                                        showToast("用户名已存在");
                                    } else {
                                        showToast("失败" + e.getMessage());
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // While an upload is running, confirm only sets uploading to 1 and leaves the
                    // save to the upload callback. Otherwise the save starts now and the progress
                    // bar is shown.
                    if (uploading == 0) {
                        uploading = 1;
                    } else {
                        showProgress();
                        uploadMessage();
                    }
                }
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Width is 80% of the screen width. For example, 1080 * 0.8 gives 864 pixels.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕的0.8
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_transparent);
        dialogWindow.setAttributes(lp); // 设置生效
    }

    protected void hideSoftInputFromWindow() {
        View view = getWindow().peekDecorView();
        // peekDecorView does not create the decor view. When it returns null, nothing is done.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showToast(String content) {
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }

    private void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not shift
     * the other views.
     */
    private void hideProgress() {
        mProgressBar.setVisibility(View.INVISIBLE);
    }
}
