/*
 * Shows one item's "content" text and turns a tap into the English word under the finger, then
 * opens a LongClickDialog with the item and that word. The touch handler maps y to a layout line.
 * It then finds the tapped character by measuring prefixes of that line with a Paint set to the
 * view's text size, and grows that letter into the run of adjacent letters on both sides.
 * reverseStr lets a start-anchored pattern find the letters before the tap. The handler returns
 * false, so the view still receives the touch.
 */
package com.torvimex.genglish.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.torvimex.genglish.R;
import com.torvimex.genglish.dialog.LongClickDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordActivity extends BaseActivity{
    private TextView textView;
    private AVObject mItem;
    /**
     * The item travels as a parcelable extra under "item", the same key onCreate reads back.
     */
    public static void show(Activity activity,AVObject item){
        Intent intent = new Intent();
        intent.setClass(activity, WordActivity.class);
        intent.putExtra("item",item);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        enableLeftButton();
        setTopTitle("点击选择单词");
        mItem = getIntent().getParcelableExtra("item");
        textView = (TextView)findViewById(R.id.text);
        textView.setText(mItem.get("content").toString());
        textView.setOnTouchListener(new View.OnTouchListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        float eventX = event.getX();
                        float eventY = event.getY();
                        // Shifts y by half the extra line spacing and removes the top padding, so
                        // y is measured from the text; touches above the text are ignored.
                        eventY += textView.getLineSpacingExtra()/2 - textView.getPaddingTop();
                        if(eventY<0)break;
                        int singleLineHeight = textView.getLineHeight();
                        Layout layout = textView.getLayout();
                        // Line index is the count of whole rows above y. For example, a line
                        // height of 40 and y of 100 gives floor(2.5) = 2. Values outside the text
                        // are clamped to the first or last line.
                        int lineNumber = (int)Math.floor(eventY / singleLineHeight);
                        // Clamped to 0 and to the last line index, so taps below the text map to
                        // the last line.
                        if(lineNumber<0)lineNumber = 0;
                        if(lineNumber>textView.getLineCount()-1)lineNumber = textView.getLineCount()-1;
                        int lineStart = layout.getLineStart(lineNumber);
                        int lineEnd = layout.getLineEnd(lineNumber);
                        String lineStr = textView.getText().toString().substring(lineStart,lineEnd);
                        Paint paint = new Paint();
                        paint.setTextSize(textView.getTextSize());
                        // Width of the digit "1" at this text size serves as the unit for the
                        // position estimates.
                        int singleBytelen = (int) paint.measureText("1", 0, 1);
                        eventX -= textView.getPaddingLeft();
                        if(eventX<0)break;
                        // x is divided by the unit, and the prefixes tried run from the full line
                        // length down to half that quotient. Example: unit 10 and x 95 give maxLen
                        // 9 and minLen 4.
                        int maxLen = (int) Math.floor(eventX/singleBytelen);
                        int minLen = maxLen/2;
                        int lineCharCount = lineStr.length();
                        for(int charCount = lineCharCount;charCount>=minLen;charCount--){
                            float matchTextLen = paint.measureText(lineStr,0,charCount);
                            // The first prefix, counted from the longest, whose last character
                            // starts at or before the touch x and whose measured width is within
                            // two units of it marks the tapped character.
                            if(Math.abs(matchTextLen-eventX)<(singleBytelen*2)&&paint.measureText(lineStr,0,charCount-1)<=eventX){
                                int tappedChar = lineStr.charAt(charCount-1);
                                // Only ASCII letters A-Z and a-z go on; any other tapped character
                                // ends the search without a dialog.
                                if(tappedChar<'A'||((tappedChar>'Z'&&tappedChar<'a')||tappedChar>'z'))break;
                                StringBuilder strBuilder = new StringBuilder();
                                strBuilder.append(lineStr.substring(charCount-1,charCount));
                                String stringPreSelect = lineStr.substring(0,charCount-1);
                                String stringPostSelect = lineStr.substring(charCount,lineStr.length());
                                // Example: in "say hello" with the second 'l' tapped, the text
                                // before it is "say hel", reversed to "leh yas"; the pattern
                                // captures "leh", which is reversed back to "hel", and the text
                                // after adds "o" to give "hello".
                                String stringPreReverse = reverseStr(stringPreSelect);
                                Pattern p = Pattern.compile("(^[a-zA-Z]+)");
                                Matcher m = p.matcher(stringPreReverse);
                                if(m.find()){
                                    String preWord = m.group(1);
                                    preWord = reverseStr(preWord);
                                    strBuilder.insert(0, preWord);
                                }
                                m = p.matcher(stringPostSelect);
                                if(m.find()){
                                    String postWord = m.group(1);
                                    strBuilder.append(postWord);
                                }
                                new LongClickDialog(WordActivity.this,mItem,strBuilder.toString()).show();
                                // Stops at the first matching prefix, so at most one dialog opens
                                // per touch.
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the view's default handling.
                return false;
            }
        });
    }
    /**
     * Builds the reverse by appending characters from last to first; an empty string gives an
     * empty result.
     */
    public String reverseStr(String str){
        StringBuilder builder = new StringBuilder();
        int len = str.length();
        for(int i=len-1;i>=0;i--){
            builder.append(str.charAt(i));
        }
        return builder.toString();
    }
}
