/*
 * Tagger pairs an Android View with a ViewTag. The constructor sets both, and the setters can
 * replace either one.
 */
package com.selridor.joss.model;

import android.view.View;

public class Tagger {

    private View view;

    private ViewTag viewTag;

    public Tagger(View view, ViewTag viewTag) {
        this.view = view;
        this.viewTag = viewTag;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public ViewTag getViewTag() {
        return viewTag;
    }

    public void setViewTag(ViewTag viewTag) {
        this.viewTag = viewTag;
    }
}
