/*
 * Settings screen for the app: when its view is built it shows the image disk cache size and the
 * stored user's name and avatar. One onClick switch routes taps on all of its rows. Tapping the
 * name or the avatar opens a ReaderDialog whose callback reloads the user info. The info row opens
 * that same dialog when the stored user has no login id, and otherwise opens the comments screen.
 * The dialog is kept in a field so that onResume can forward to it, and analytics page start and
 * end calls are paired across onResume and onPause.
 */
package com.torvimex.genglish.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.torvimex.genglish.R;
import com.torvimex.genglish.data.ListDataUtil;
import com.torvimex.genglish.data.StringUtil;
import com.torvimex.genglish.data.UserInfo;
import com.torvimex.genglish.dialog.ReaderDialog;
import com.umeng.analytics.MobclickAgent;

public class SetFragment extends Fragment implements View.OnClickListener{
    private TextView mCacheSizeView;
    private SimpleDraweeView mImageView;
    private TextView mUserNameView;

    /**
     * Holds the dialog created most recently so onResume can forward to it; it stays null until
     * the first name, avatar or info tap and is replaced on each later one.
     */
    private ReaderDialog mReaderDialog;

    public SetFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set, container, false);
        mCacheSizeView = (TextView)view.findViewById(R.id.set_cachesize);
        mUserNameView = (TextView)view.findViewById(R.id.set_name);
        mImageView = (SimpleDraweeView)view.findViewById(R.id.set_image);
        // Both refreshes write into the views looked up just above, so they must run after those
        // lookups.
        resetCache();
        resetUserInfo();
        mUserNameView.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        view.findViewById(R.id.set_info).setOnClickListener(this);
        view.findViewById(R.id.set_collect).setOnClickListener(this);
        view.findViewById(R.id.set_feedback).setOnClickListener(this);
        view.findViewById(R.id.set_response).setOnClickListener(this);
        view.findViewById(R.id.set_aboutus).setOnClickListener(this);
        view.findViewById(R.id.set_clearcache).setOnClickListener(this);
        return view;
    }

    private void resetCache(){
        // Size of Fresco's main disk cache as reported by the pipeline; zero or less blanks the
        // label instead of showing a formatted size.
        long cache = ImagePipelineFactory.getInstance().getMainFileCache().getSize();
        if(cache <= 0) mCacheSizeView.setText("");
        else mCacheSizeView.setText(StringUtil.getFileCache(cache));
    }
    private void resetUserInfo(){
        // The user shown comes from ListDataUtil; the name goes to the text view and the image URI
        // to the drawee view.
        UserInfo userInfo = ListDataUtil.getUserInfo();
        mUserNameView.setText(userInfo.userName);
        mImageView.setImageURI(userInfo.userImage);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded only when a dialog has been created.
        if(mReaderDialog != null) mReaderDialog.onResume();
        // Paired with the page-end call in onPause.
        MobclickAgent.onPageStart("SetFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SetFragment");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_image:
            case R.id.set_name:
                // Name and avatar taps fall through to the same case; the callback reloads name
                // and avatar when the dialog signals a wake-up.
                mReaderDialog = new ReaderDialog(getActivity(), new BaseActivity.ICallback() {
                    @Override
                    public void onWakeup() {
                        resetUserInfo();
                    }
                });
                mReaderDialog.show();
                break;
            case R.id.set_info:
                UserInfo userInfo = ListDataUtil.getUserInfo();
                // An empty or null login id opens the same dialog as a name tap; any other id goes
                // straight to the user's comment list.
                if(TextUtils.isEmpty(userInfo.userLoginId) ){
                    mReaderDialog = new ReaderDialog(getActivity(), new BaseActivity.ICallback() {
                        @Override
                        public void onWakeup() {
                            resetUserInfo();
                        }
                    });
                    mReaderDialog.show();
                }else{
                    UserCommentActivity.show(getActivity());
                }
                break;
            case R.id.set_collect:
                UserCollectActivity.show(getActivity());
                break;
            case R.id.set_feedback:
                startActivity(new Intent(getContext(),FeedbackActivity.class));
                break;
            case R.id.set_response:
                startActivity(new Intent(getContext(),ResponseActivity.class));
                break;
            case R.id.set_aboutus:
                startActivity(new Intent(getContext(),AboutActivity.class));
                break;
            case R.id.set_clearcache:
                // Clears Fresco's disk caches, then blanks the size label directly instead of
                // re-reading the size through resetCache.
                ImagePipelineFactory.getInstance().getImagePipeline().clearDiskCaches();
                Toast.makeText(getContext(),"清除完毕",Toast.LENGTH_SHORT).show();
                mCacheSizeView.setText("");
                break;
            default:
                break;
        }
    }
}
