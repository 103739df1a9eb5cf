package com.selridor.joss.utils;

import android.view.View;

/**
 * A view that the Validator checks, under the name it can be removed by (the field's id).
 */
public class ValidatorItem {

    private View view;

    /**
     * The field's id as text. Removing an item is done under this name.
     */
    private String name;

    public ValidatorItem(View view, String name) {
        this.view = view;
        this.name = name;
    }

    public View getView() {
        return view;
    }

    public String getName() {
        return name;
    }
}
