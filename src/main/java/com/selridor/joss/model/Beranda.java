package com.selridor.joss.model;

/**
 * One card of the home menu: its text and icon resource.
 */
public class Beranda {

    private String text;

    private int icon;

    public Beranda() {
    }

    public Beranda(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }
}
