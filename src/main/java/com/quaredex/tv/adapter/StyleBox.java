package com.quaredex.tv.adapter;

import java.util.HashMap;
import java.util.Map;

public class StyleBox {

	public Map<Integer, Style> handlers = new HashMap<Integer, Style>();
	public Map<Integer, Style> selectedStyle = new HashMap<Integer, Style>();

	public StyleBox(Style lwListViewHandler) {
		addStyle(lwListViewHandler);
	}

	/**
	 * Styles are keyed by styleitem, and selected styles are kept apart. A later style with the
	 * same key replaces the earlier one.
	 */
	public void addStyle(Style lwListViewHandler) {

		if (lwListViewHandler.selectedItem) {
			this.selectedStyle.put(lwListViewHandler.styleitem, lwListViewHandler);
		} else {
			this.handlers.put(lwListViewHandler.styleitem, lwListViewHandler);
		}

	}

}
