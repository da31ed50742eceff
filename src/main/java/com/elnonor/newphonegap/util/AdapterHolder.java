/*
 * Caches the child views of one row view by resource id, so each id goes through findViewById only
 * until it is first found. BaseAdapter keeps one holder in each row's tag.
 */
package com.elnonor.newphonegap.util;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

public class AdapterHolder {

    private HashMap<Integer, View> viewMap;

    private View parent;

    public AdapterHolder(View parent) {
        viewMap = new HashMap<Integer, View>();
        this.parent = parent;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        T view;
        if (viewMap.containsKey(id)) {
            view = (T) viewMap.get(id);
        } else {
            view = (T) parent.findViewById(id);
            // Misses are not cached, so a later call with this id searches again.
            if (view == null) {
                return view;
            }
            viewMap.put(id, view);
        }
        return view;
    }

    // 扩展TextView
    public void setText(int id, String value) {
        TextView view = getView(id);
        view.setText(value);
    }

}
