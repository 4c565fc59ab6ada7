/*
 * Base Activity with shared helpers for its subclasses: showing and hiding the soft keyboard
 * through InputMethodManager, one reused Toast shown on the UI thread, and wiring for a top bar.
 * The top bar's title, back button and right-hand text view are looked up by id in whatever layout
 * the subclass has set, on every call. Subclasses must therefore call setContentView before these
 * helpers, and when the layout lacks a view the helper does nothing. Clicks reach subclasses
 * through the nested ICallback interface.
 */
package com.torvimex.genglish.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.genglish.R;

public class BaseActivity extends Activity{
    /**
     * Created on the first showToast call and reused after that, so quick successive calls replace
     * the text on screen instead of queueing new toasts.
     */
    private Toast mToast;

    /**
     * SHOW_FORCED asks the input method to open for this view; CommentActivity calls requestFocus
     * on the view before it calls this.
     */
    protected void showSoftInputFromWindow(View view) {
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    protected void hideSoftInputFromWindow() {
        // peekDecorView returns null when the window has no decor view yet, and hiding is then
        // skipped; the decor view's window token tells the input method which window to close the
        // keyboard for.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showToast(final String content) {
        try {
            // Posting to the UI thread lets code on other threads, such as network callbacks, show
            // toasts. The first call's text creates the toast, and later calls only swap the text
            // through setText.
            runOnUiThread(new Runnable() {

                public void run() {
                    if (mToast == null) {
                        mToast = Toast.makeText(BaseActivity.this, content,
                                Toast.LENGTH_SHORT);
                    }
                    mToast.setText(content);
                    mToast.show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Sets the title with no click action, the same as passing a null callback.
     */
    public void setTopTitle(String title){
        setTopTitle(title, null);
    }

    public void setTopTitle(String title, final ICallback callback){
        View titleView = findViewById(R.id.topTtile);
        // instanceof is false for null, so the text is set only when the id resolves to a TextView
        // in the current layout.
        if(titleView!=null && titleView instanceof TextView){
            TextView textView = (TextView)titleView;
            textView.setText(title);
            // A null callback leaves any click listener set earlier on the title in place.
            if(callback!=null){
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onWakeup();
                    }
                });
            }
        }
    }

    /**
     * Makes the back view visible and makes a tap close this Activity with finish().
     */
    public void enableLeftButton(){
        View backButton = findViewById(R.id.topBackButton);
        if(backButton!=null){
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setTopRightView(String text, final ICallback callback){
        View rightView = findViewById(R.id.topRight);
        if(rightView!=null){
            rightView.setVisibility(View.VISIBLE);
            // The view is cast to TextView without a check, so the layout must use a TextView or a
            // subclass for this id.
            TextView textView = (TextView)rightView;
            textView.setText(text);
            // Each tap runs callback.onWakeup(); FeedbackActivity uses this to send its form.
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onWakeup();
                }
            });
        }
    }
    /**
     * Like setTopRightView, but it only sets visibility and text and keeps any click listener set
     * earlier.
     */
    public void setTopRightViewText(String text){
        View rightView = findViewById(R.id.topRight);
        if(rightView!=null){
            rightView.setVisibility(View.VISIBLE);
            TextView textView = (TextView)rightView;
            textView.setText(text);
        }
    }
    /**
     * Parameterless callback used for title taps, right-view taps and ReaderDialog.
     */
    public interface ICallback {
        void onWakeup();
    }
}
