// Stand-in for the SearchableSpinner library, which no registry serves: a Spinner whose tap opens a dialog with its title, a search field and the adapter's items; picking one selects it.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchableSpinner extends Spinner {

    private String title;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This stub opens its search dialog from performClick, while the library opens its dialog from
     * onTouchEvent.
     */
    @Override
    public boolean performClick() {
        if (!isEnabled() || getAdapter() == null) {
            return true;
        }
        Context context = getContext();
        final EditText search = new EditText(context);
        search.setId(android.R.id.edit);
        search.setHint("Search");
        final ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        final ArrayAdapter<String> shown = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(shown);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(listView);

        final List<Integer> positions = new ArrayList<>();
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(layout)
                .setNegativeButton("Close", null).create();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(positions.get(position));
            dialog.dismiss();
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString(), shown, positions);
            }
        });
        filter("", shown, positions);
        dialog.show();
        return true;
    }

    private void filter(String query, ArrayAdapter<String> shown, List<Integer> positions) {
        SpinnerAdapter adapter = getAdapter();
        // This stub keeps labels that contain the query anywhere, while the library filters
        // through ArrayAdapter's filter, which keeps only labels whose text, or one of whose
        // words, starts with the query.
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<String> labels = new ArrayList<>();
        positions.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            String label = String.valueOf(adapter.getItem(i));
            if (label.toLowerCase(Locale.ROOT).contains(needle)) {
                labels.add(label);
                positions.add(i);
            }
        }
        shown.clear();
        shown.addAll(labels);
    }
}
