/*
 * Turns a text into an image span when it contains one of the registered emoji codes, and stores
 * the image's height under a position index given by the caller. emojis maps each code to an image
 * location that ImageLoader loads. Because it is a TreeMap, its keys are scanned in sorted order,
 * and the first code found in the text decides the image. getHeight later returns the stored
 * height, or 0 for a position that was never set.
 */
package com.quaredex.tv.emoj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import app.base.pic.DipUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.TreeMap;

public class EmojUtil {

	public static EmojUtil emojUtil = new EmojUtil();
	public static Map<String, String> emojis = new TreeMap<String, String>();
	
	TreeMap<Integer, Integer> height = new TreeMap<>();
	
	public int getHeight(int toPosition) {
		return height.containsKey(toPosition) == false ? 0 : height.get(toPosition);
	}

	public static EmojUtil getInstance(){
		return emojUtil;
	}
	
	
	public static Map<String, String> getEmojis() {
		return emojis;
	}
	
	public SpannableString setImageSpan(SpannableString spannableString, Context ctx, int position){
		DipUtil.initCtx(ctx);
		for (Map.Entry<String, String> emj : emojis.entrySet()){
			if (spannableString.toString().contains(emj.getKey())){
				// loadImageSync blocks until the bitmap is loaded; an image that fails to load leaves
				// the code as text.
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(emj.getValue());
				if (bitmap == null) {
					// A failed load ends the scan, so no later code is tried.
					break;
				}
				ImageSpan imageSpan = new ImageSpan(ctx, bitmap);
				// Replaces any earlier height stored for this position.
				height.put(position, ((BitmapDrawable)imageSpan.getDrawable()).getBitmap().getHeight() + DipUtil.fromDip(5.0F));
				// The span covers the whole string, not just the matched code, so the image is
				// drawn in place of all of its text.
				spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			}
		}
		return spannableString;
	}
}
