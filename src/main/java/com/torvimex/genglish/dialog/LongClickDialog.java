/*
 * Shows a borderless long-press menu for a stored cloud record. Its width is set from the screen
 * size. A Sentence record with no clicked word gets these actions: open the word screen, read its
 * content aloud, copy it, and add it to or remove it from two locally saved lists. One is a
 * bookmark list per class and the other a collection list shared by all classes. With a clicked
 * word, the menu reads or copies that word and can post it to a remote translation service, whose
 * JSON reply is written into the trans view through a main-thread Handler. Records of other
 * classes get a second layout with only the two list toggles.
 */
package com.torvimex.genglish.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.okhttp.Callback;
import com.avos.avoscloud.okhttp.FormEncodingBuilder;
import com.avos.avoscloud.okhttp.OkHttpClient;
import com.avos.avoscloud.okhttp.Request;
import com.avos.avoscloud.okhttp.Response;
import com.torvimex.genglish.R;
import com.torvimex.genglish.data.ListDataUtil;
import com.torvimex.genglish.ui.WordActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongClickDialog extends Dialog {
    private Activity mActivity;
    private AVObject mItem;
    private String mClickWord;
    /**
     * Created only on the Sentence path in init. The other layout never reaches speek, and onStop
     * checks for null before touching it.
     */
    private TextToSpeech mSpeech;
    /**
     * Built in init, which runs from onCreate on the main thread. The network callbacks run
     * elsewhere, so they post their view updates through this handler.
     */
    private Handler mHandler;

    /**
     * clickWord may be null or empty. init uses TextUtils.isEmpty on it to choose between the
     * whole-record menu and the single-word menu.
     */
    public LongClickDialog(Activity context, AVObject msg, String clickWord) {
        super(context);
        this.mActivity = context;
        this.mItem = msg;
        this.mClickWord = clickWord;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, because a window feature has to be requested before init calls
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    /**
     * Each list is loaded by its init method and changed in place by its click handler. The
     * handler saves the whole list back after every add or remove.
     */
    private ArrayList<AVObject> collectList;
    private ArrayList<AVObject> markList;
    private TextView mMarkView;
    private TextView mCollectView;

    /**
     * A linear search by objectId rather than by reference, so a record loaded back from storage
     * still matches the live mItem. It returns the first matching index, or -1 if there is none.
     * For example, ids [a, b, c] with mItem id b give 1.
     */
    private int getCollectPosition(ArrayList<AVObject> collectList) {
        int position = -1;
        for (int index = 0; index < collectList.size(); index++) {
            AVObject item = collectList.get(index);
            if (item.getObjectId().equals(mItem.getObjectId())) {
                position = index;
                break;
            }
        }
        return position;
    }

    private void initMarkView(View layoutView) {
        mMarkView = (TextView) layoutView.findViewById(R.id.mark);
        mMarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getCollectPosition(markList);
                if (position < 0) {
                    // New entries go to the front, so the stored list stays newest first.
                    markList.add(0, mItem);
                    Toast.makeText(mActivity, "成功添加一条新的书签", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    markList.remove(position);
                    Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
                // Runs after either branch. The key is built from the class name, so a Sentence
                // record is saved under Sentence_mark and each class keeps its own bookmarks.
                ListDataUtil.saveList(mItem.getClassName() + "_mark", markList);
            }
        });
        // Loaded after the listener is attached but before any click can run, so the listener
        // always finds a list here.
        markList = ListDataUtil.getList(mItem.getClassName() + "_mark");
        int position = getCollectPosition(markList);
        // The label is chosen once, from whether the record is already listed. It is never
        // refreshed, because each click dismisses the dialog.
        if (position < 0) {
            mMarkView.setText("加入书签");
        } else {
            mMarkView.setText("移出书签");
        }
    }

    private void initCollectView(View layoutView) {
        mCollectView = (TextView) layoutView.findViewById(R.id.collect);
        mCollectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getCollectPosition(collectList);
                if (position < 0) {
                    //收藏
                    collectList.add(0, mItem);
                    Toast.makeText(mActivity, "收藏成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    collectList.remove(position);
                    Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
                // Unlike bookmarks, the collection uses one fixed key shared by records of every
                // class.
                ListDataUtil.saveList("collectfile", collectList);
            }
        });
        collectList = ListDataUtil.getList("collectfile");
        int position = getCollectPosition(collectList);
        if (position < 0) {
            mCollectView.setText("加入收藏");
        } else {
            mCollectView.setText("移出收藏");
        }
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Only records whose class name is exactly Sentence get the full menu and the speech
        // engine.
        if (mItem.getClassName().equals("Sentence")) {
            final View layoutView = inflater.inflate(R.layout.dialog_longclick, null);
            setContentView(layoutView);
            mHandler = new Handler();
            // An empty or null clicked word means the long press was on the record as a whole.
            if (TextUtils.isEmpty(mClickWord)) {
                layoutView.findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WordActivity.show(mActivity, mItem);
                        dismiss();
                    }
                });
                layoutView.findViewById(R.id.read).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The spoken and copied text is the record's content field, read at click
                        // time.
                        String content = mItem.get("content").toString();
                        speek(content);
                    }
                });
                layoutView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = mItem.get("content").toString();
                        copy(content);
                    }
                });
                initMarkView(layoutView);
                initCollectView(layoutView);
            } else {
                // A clicked word reuses the same layout. The three items are relabelled with the
                // word, and the list toggles are hidden because they act on the whole record.
                TextView textView = (TextView) layoutView.findViewById(R.id.text);
                TextView copyView = (TextView) layoutView.findViewById(R.id.copy);
                TextView readView = (TextView) layoutView.findViewById(R.id.read);
                textView.setText("单词 " + mClickWord);
                copyView.setText("复制单词 " + mClickWord);
                readView.setText("朗读单词 " + mClickWord);
                layoutView.findViewById(R.id.mark).setVisibility(View.GONE);
                layoutView.findViewById(R.id.collect).setVisibility(View.GONE);
                layoutView.findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //维持原来状态
                    }
                });
                layoutView.findViewById(R.id.read).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        speek(mClickWord);
                    }
                });
                layoutView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copy(mClickWord);
                    }
                });
                // Made visible only on this path. It then serves as both the button and the output
                // area for the translation.
                mTranseView = (TextView) layoutView.findViewById(R.id.trans);
                mTranseView.setVisibility(View.VISIBLE);
                mTranseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a new client and a form-encoded POST with the word as q
                        // and a JSON reply requested.
                        OkHttpClient mOkHttpClient = new OkHttpClient();
                        FormEncodingBuilder builder = new FormEncodingBuilder();
                        builder.add("keyfrom", "YOUR_KEYFROM");
                        builder.add("key", "YOUR_API_KEY");
                        builder.add("type", "data");
                        builder.add("doctype", "json");
                        builder.add("version", "1.1");
                        builder.add("q", mClickWord);
                        Request request = new Request.Builder()
                                .url("http://fanyi.youdao.com/openapi.do")
                                .post(builder.build()).build();
                        // Set before enqueueing. The translated text or the failure text later
                        // replaces it.
                        mTranseView.setText("查找翻译中...");
                        // enqueue runs these callbacks off the main thread, which is why every
                        // view change inside them goes through mHandler.
                        mOkHttpClient.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTranseView.setText("翻译失败");
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                // Only a non-null response with status 200 is parsed.
                                if (null != response) {
                                    if (response.code() == 200) {
                                        try {
                                            String res = response.body().string();
                                            JSONObject object = new JSONObject(res);
                                            // The text is built in this order: the translation, a
                                            // header, the US phonetic, each basic explanation on
                                            // its own line, a blank line, a second header, then
                                            // each web entry. A web entry is its key on one line,
                                            // then its values on the next, with a comma after each
                                            // one. For example, values [a, b] give a,b,
                                            final StringBuffer resultBuffer = new StringBuffer();
                                            resultBuffer.append(object.getString("translation"));
                                            resultBuffer.append("\n");
                                            resultBuffer.append("[基本词典]");
                                            resultBuffer.append("\n");
                                            // A missing "basic" or "web" object throws
                                            // JSONException, and the view then tells of failure.
                                            resultBuffer.append(object.getJSONObject("basic").
                                                    getString("us-phonetic"));
                                            JSONArray array = object.getJSONObject("basic").
                                                    getJSONArray("explains");
                                            for (int i = 0; i < array.length(); i++) {
                                                resultBuffer.append("\n");
                                                resultBuffer.append(array.get(i));
                                            }
                                            resultBuffer.append("\n");
                                            resultBuffer.append("\n");
                                            resultBuffer.append("[网络释义]");
                                            array = object.getJSONArray("web");
                                            for (int i = 0; i < array.length(); i++) {
                                                resultBuffer.append("\n");
                                                // Each web item is cast straight to JSONObject. Its
                                                // key and value array make up one entry.
                                                JSONObject webEntry = (JSONObject) array.get(i);
                                                resultBuffer.append(webEntry.getString("key"));
                                                resultBuffer.append("\n");
                                                JSONArray values = webEntry.getJSONArray("value");
                                                for (int j = 0; j < values.length(); j++) {
                                                    resultBuffer.append(values.get(j));
                                                    resultBuffer.append(",");
                                                }
                                            }
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mTranseView.setText(resultBuffer.toString());
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mTranseView.setText("翻译失败");
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
            // The engine starts up asynchronously. English is set as the language only when onInit
            // reports SUCCESS.
            mSpeech = new TextToSpeech(mActivity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        mSpeech.setLanguage(Locale.ENGLISH);
                    }
                }
            });
        } else {
            // The short layout holds only the bookmark and collection items, so no speech engine
            // or Handler is made on this path.
            View layoutView = inflater.inflate(R.layout.dialog_longclick_s, null);
            setContentView(layoutView);
            initMarkView(layoutView);
            initCollectView(layoutView);
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Width is 60% of the screen width, cut down by the int cast. On a 1080-pixel-wide
        // display, 1080 * 0.6 gives 648 pixels.
        lp.width = (int) (d.widthPixels * 0.6); // 宽度为屏幕的0.6
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_transparent);
        dialogWindow.setAttributes(lp); // 设置生效
    }

    // True once an utterance is queued; the engine is then shut down when it is done.
    private boolean mSpeaking;

    /**
     * Queues the text with QUEUE_FLUSH, which drops anything still queued, and tags it with an
     * utterance id so the completion listener is called. That listener shuts the engine down once
     * the text has been spoken. The dialog closes straight after queueing, so speech goes on after
     * it is gone.
     */
    private void speek(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "speek");
        mSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
            @Override
            public void onUtteranceCompleted(String utteranceId) {
                mSpeech.shutdown();
            }
        });
        // Computed before dismiss, because dismiss leads to onStop, which reads this flag.
        mSpeaking = mSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, params) == TextToSpeech.SUCCESS;
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing without reading aloud shuts the engine down at once.
        if (mSpeech != null && !mSpeaking) {
            mSpeech.shutdown();
        }
    }

    private TextView mTranseView;

    /**
     * Puts the text on the system clipboard as a plain-text clip labelled text, shows a toast and
     * closes the dialog.
     */
    public void copy(String content) {
        ClipboardManager myClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("text", content);
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
        dismiss();
    }
}
