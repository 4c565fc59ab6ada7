package com.torvimex.genglish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Test helpers: rows saved through the store, the main looper, what the screen shows. */
final class Rows {
    static AVObject save(String table, String title, String content, String url) {
        AVObject row = new AVObject(table);
        row.put("title", title);
        row.put("author", "author of " + title);
        row.put("content", content);
        row.put("url", url);
        row.put("bmiddle_pic", "file:///pictures/" + title + ".png");
        row.saveInBackground(null);
        idle();
        return row;
    }

    static List<AVObject> find(String table) {
        final List<AVObject> found = new ArrayList<>();
        new AVQuery<>(table).findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                found.addAll(list);
            }
        });
        idle();
        return found;
    }

    /** Tries to change a stored row as whoever is logged in; gives back the refusal, or null. */
    static AVException change(String table, String objectId) {
        final AVException[] error = new AVException[1];
        AVObject row = AVObject.createWithoutData(table, objectId);
        row.put("content", "changed");
        row.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                error[0] = e;
            }
        });
        idle();
        return error[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The titles of the rows that a list's adapter holds, in order. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            titles.add(text(holder.itemView, R.id.title));
        }
        return titles;
    }

    static void pullToRefresh(SwipeRefreshLayout layout) {
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
        idle();
    }
}
