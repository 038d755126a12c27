package com.quaredex.tv.adapter;

/** One item style kept in a StyleBox, keyed by styleitem. */
public class Style {
    public boolean selectedItem;
    public int styleitem;
}
