/*
 * Robolectric tests of the long-press menu for a saved sentence: copying, reading aloud, opening
 * the word reader, tapping a word there, and translating through a local HTTP server. show builds
 * LongClickDialog on the sentence, with a null word for the whole-sentence menu or with a word for
 * the word menu. translate taps the translation view and polls until its loading text is replaced.
 */
package com.torvimex.genglish;

import static com.torvimex.genglish.Rows.idle;
import static com.torvimex.genglish.Rows.save;
import static com.torvimex.genglish.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.sun.net.httpserver.HttpServer;
import com.torvimex.genglish.dialog.LongClickDialog;
import com.torvimex.genglish.ui.MainActivity;
import com.torvimex.genglish.ui.WordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class LongClickDialogTest {
    private MainActivity activity;
    private AVObject sentence;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(MainActivity.class);
        sentence = save("Sentence", "s", "Practice makes perfect. 熟能生巧。", "");
    }

    @After
    public void noProxy() {
        // Cleared after every test, so a stopped test server is not left as the proxy for later
        // tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private Dialog show(String word) {
        LongClickDialog dialog = new LongClickDialog(activity, sentence, word);
        dialog.show();
        idle();
        return dialog;
    }

    private String translate(Dialog dialog) throws InterruptedException {
        TextView trans = (TextView) dialog.findViewById(R.id.trans);
        trans.performClick();
        // Up to 100 rounds of 50 ms, about five seconds, while the placeholder text remains;
        // idle() runs the main-thread update that the lookup posts.
        for (int i = 0; i < 100 && trans.getText().toString().equals("查找翻译中..."); i++) {
            Thread.sleep(50);
            idle();
        }
        return trans.getText().toString();
    }

    @Test
    public void sentenceMenuOpensReaderReadsAloudAndCopies() {
        Dialog dialog = show(null);
        dialog.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Practice makes perfect. 熟能生巧。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The speech engine is a private field read by reflection; copying alone must already have
        // shut it down.
        TextToSpeech speech = ReflectionHelpers.getField(dialog, "mSpeech");
        assertTrue(shadowOf(speech).isShutdown());

        dialog = show(null);
        dialog.findViewById(R.id.read).performClick();
        speech = ReflectionHelpers.getField(dialog, "mSpeech");
        assertEquals("Practice makes perfect. 熟能生巧。", shadowOf(speech).getLastSpokenText());
        idle();
        // After speaking, idle() lets the dialog shut the engine down.
        assertTrue(shadowOf(speech).isShutdown());

        show(null).findViewById(R.id.text).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), reader.getComponent().getClassName());
    }

    /** Opens the reader on the item and taps the middle of a character, just below its line's top; gives the word menu's title. */
    private String tap(AVObject item, Function<Layout, Integer> index) {
        Intent intent = new Intent(activity, WordActivity.class).putExtra("item", item);
        WordActivity reader = Robolectric.buildActivity(WordActivity.class, intent).setup().get();
        TextView text = (TextView) reader.findViewById(R.id.text);
        Layout layout = text.getLayout();
        int at = index.apply(layout);
        // The midpoint of the character: for index 12 it lies halfway between where characters 12
        // and 13 start, plus the left padding.
        float x = text.getPaddingLeft() + (layout.getPrimaryHorizontal(at) + layout.getPrimaryHorizontal(at + 1)) / 2;
        // Six pixels below the top of the character's line keeps the point inside that line.
        float y = text.getPaddingTop() + layout.getLineTop(layout.getLineForOffset(at)) + 6;
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAWordOpensTheWordMenu() {
        // In "Practice makes perfect." index 12 is the second e, inside makes, which spans
        // characters 9 to 13.
        assertEquals("单词 makes", tap(sentence, layout -> 12));
        // the last letter of a word followed by a space
        assertEquals("单词 makes", tap(sentence, layout -> 13));
        // the second letter of the second line
        AVObject longer = save("Sentence", "l", "Practice makes perfect and patience makes progress every day.", "");
        assertEquals("单词 patience", tap(longer, layout -> layout.getLineStart(1) + 1));
    }

    @Test
    public void wordMenuTranslatesAndTellsFailure() throws Exception {
        Dialog dialog = show("perfect");
        assertEquals("复制单词 perfect", text(dialog.getWindow().getDecorView(), R.id.copy));
        // The word menu has no bookmark entry.
        assertEquals(View.GONE, dialog.findViewById(R.id.mark).getVisibility());

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/openapi.do", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The server sends the full dictionary reply only when the form asks for perfect; any
            // other query gets a reply with only a translation array.
            byte[] body = (form.contains("q=perfect") ? "{\"translation\":[\"完美的\"],\"basic\":{\"us-phonetic\":\"ˈpɝfɪkt\","
                    + "\"explains\":[\"adj. 完美的\"]},\"web\":[{\"key\":\"perfect\",\"value\":[\"完美\",\"理想\"]}]}" : "{\"translation\":[\"熟能生巧\"]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The test relies on the translation request honouring these proxy properties, so that it
        // reaches the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // The expected text shows the layout: the translation array, then the basic section
            // with phonetic and explanations, then the web section with its key and each value
            // followed by a comma.
            assertEquals("[\"完美的\"]\n[基本词典]\nˈpɝfɪkt\nadj. 完美的\n\n[网络释义]\nperfect\n完美,理想,", translate(dialog));
            // A reply that holds only a translation array is expected to show the failure text.
            assertEquals("翻译失败", translate(show("makes perfect")));
        } finally {
            server.stop(0);
        }
        // Once the server has stopped, the request cannot connect and the failure text shows.
        assertEquals("翻译失败", translate(dialog));
    }
}
