/*
 * Builds its screen in code: a title, an empty-state text and a list filling the rest of the
 * height. onCreate reads the books folder in sorted order and keeps each plain file in books, with
 * its name added to the adapter at the same index. A tapped position therefore maps straight to
 * its File, and openBook sends that file to ReaderEx4Phone as a view intent.
 */
package com.elnoren.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.widget.ReaderEx4Phone;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bookshelf: lists the books in the books folder; a tap opens one in the reader. The
 * "title" extra names the screen.
 */
public class BookShelf extends Activity {

    final List<File> books = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        String title = getIntent().getStringExtra("title");
        titleView.setText(title == null ? "书架" : title);
        titleView.setTextSize(18);
        // 12 dp in pixels; at density 2.0 this is 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        layout.addView(titleView);
        ListView listView = new ListView(this);
        TextView emptyView = new TextView(this);
        emptyView.setText("书架上还没有书");
        emptyView.setPadding(padding, padding, padding, padding);
        layout.addView(emptyView);
        // Height 0 with weight 1 makes the list take all the height left under the title.
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The list shows the empty text while it has no items and hides it otherwise.
        listView.setEmptyView(emptyView);
        setContentView(layout);

        // listFiles returns null when the folder is missing or unreadable, which leaves the shelf
        // empty.
        File[] files = BookshelfManager.getInstance().getBookDir().listFiles();
        List<String> names = new ArrayList<String>();
        if (files != null) {
            // File objects sort by path name.
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are skipped in both lists, so books and names stay index-aligned.
                if (file.isFile()) {
                    books.add(file);
                    names.add(file.getName());
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new BookClickListener(this));
    }

    void openBook(int position) {
        Intent intent = new Intent(this, ReaderEx4Phone.class);
        intent.setAction(Intent.ACTION_VIEW);
        // position comes from the adapter built alongside books, so it is within range.
        intent.setData(Uri.fromFile(books.get(position)));
        startActivity(intent);
    }
}
