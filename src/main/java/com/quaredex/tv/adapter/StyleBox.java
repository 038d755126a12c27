/*
 * Sorts Style objects into two maps keyed by styleitem, with selected styles kept apart from the
 * others. A later style with the same key replaces the earlier one.
 */
package com.quaredex.tv.adapter;

import java.util.HashMap;
import java.util.Map;

public class StyleBox {

	public Map<Integer, Style> handlers = new HashMap<Integer, Style>();
	public Map<Integer, Style> selectedStyle = new HashMap<Integer, Style>();

	public StyleBox(Style style) {
		addStyle(style);
	}

	public void addStyle(Style style) {

		if (style.selectedItem) {
			this.selectedStyle.put(style.styleitem, style);
		} else {
			this.handlers.put(style.styleitem, style);
		}

	}

}
