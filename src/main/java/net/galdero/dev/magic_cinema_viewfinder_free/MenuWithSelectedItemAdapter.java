/*
 * Builds one-line rows from ArrayAdapter and paints the row at preselection with accentColor2 and
 * every other row transparent. setPreselection changes the highlighted row for rows built after
 * it. A negative or out-of-range preselection highlights nothing.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list of names whose preselected row shows highlighted.
 */
public class MenuWithSelectedItemAdapter extends ArrayAdapter<String> {

    private int preselection;

    public MenuWithSelectedItemAdapter(Context context, List<String> names, int preselection) {
        super(context, android.R.layout.simple_list_item_1, names);
        this.preselection = preselection;
    }

    public void setPreselection(int preselection) {
        this.preselection = preselection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set on every row, recycled ones included, so a reused view never keeps an old highlight.
        view.setBackgroundColor(position == preselection ? getContext().getResources().getColor(R.color.accentColor2) : Color.TRANSPARENT);
        return view;
    }
}
