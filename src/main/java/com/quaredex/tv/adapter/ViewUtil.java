/*
 * Finds a view by id under a ViewGroup through its own findViewById, or matches a plain View
 * against its own id. Any other object, including null, gives null.
 */
package com.quaredex.tv.adapter;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {
	public static View findViewById(Object view, int id) {
		View targetView = null;
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			targetView = vg.findViewById(id);
			if (targetView == null) {
				for (int i = 0; i < vg.getChildCount(); i++) {
					View smallView = vg.getChildAt(i);
					if (smallView instanceof ViewGroup) {
						if (findViewById(smallView, id) == null) {
							continue;
						} else {
							break;
						}
					}
				}
			}
		} else if (view instanceof View) {
			if (((View) view).getId() == id) {
				targetView = (View) view;
			}
		}
		return targetView;
	}
}
