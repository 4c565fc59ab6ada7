/*
 * Lists bookmarked objects by their "title" and forwards the picked one to the listener. The
 * titles are built in the same order as mMarkList, so one position indexes both. onCreate also
 * sets the window to four fifths of the screen width on a transparent background.
 */
package com.torvimex.genglish.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.avos.avoscloud.AVObject;
import com.torvimex.genglish.R;
import com.torvimex.genglish.ui.TabFragment;
import com.torvimex.genglish.ui.TabFragment.OnListFragmentInteractionListener;

import java.util.ArrayList;

/**
 * Lists the bookmarks by title. Picking one hands it to the listener as an ITEM_CLICK.
 */
public class MarkDialog extends Dialog {
    private ArrayList<AVObject> mMarkList;
    private TabFragment.OnListFragmentInteractionListener mListener;

    public MarkDialog(Activity context, ArrayList<AVObject> markList, TabFragment.OnListFragmentInteractionListener listener) {
        super(context);
        this.mMarkList = markList;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android refuses window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mark);
        ArrayList<String> titles = new ArrayList<>();
        for (AVObject item : mMarkList) {
            titles.add(item.get("title").toString());
        }
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_mark, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position in the titles list is the same index in mMarkList, since
                // both follow one loop order.
                mListener.onListFragmentInteraction(OnListFragmentInteractionListener.ITEM_CLICK,
                        mMarkList.get(position), null);
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        // On a screen 1080 pixels wide this gives 864 pixels; the height is left to the layout.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_transparent);
        // Changes made to lp only take effect once they are written back to the window.
        dialogWindow.setAttributes(lp);
    }
}
