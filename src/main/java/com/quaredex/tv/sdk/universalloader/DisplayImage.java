/*
 * Builds Universal Image Loader display options that share a pattern: each gives the decoder a
 * BitmapFactory sample size and RGB_565 bitmaps, and most also turn on memory and disk caching.
 * The variants differ only in sample size, caching, and which drawable is shown while loading, for
 * an empty URI, or on failure.
 */
package com.quaredex.tv.sdk.universalloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quaredex.tv.R;

public class DisplayImage {

	/**
	 * The caller's drawable covers loading, empty URI and failure alike, with sample size 64. For
	 * BitmapFactory that keeps one pixel in 64 along each side, so a 1920-wide source would decode
	 * about 30 wide.
	 */
	public static DisplayImageOptions makeDisplayOption(int loadingImage) {
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();   
		decodingOptions.inSampleSize=64;
		return new DisplayImageOptions.Builder()
		.decodingOptions(decodingOptions)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(loadingImage)
		.showImageForEmptyUri(loadingImage)
		.showImageOnFail(loadingImage)
		.build();
	}
	
	public static DisplayImageOptions makeDisplayOption() {
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();   
		decodingOptions.inSampleSize=32;
		return new DisplayImageOptions.Builder()
		.decodingOptions(decodingOptions)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * Both caches stay off, so every display loads and decodes the image again.
	 */
	public static DisplayImageOptions makeNocacheDisplayOption(){
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();   
		decodingOptions.inSampleSize=32;
		return new DisplayImageOptions.Builder()
		.decodingOptions(decodingOptions)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
	}
	public static DisplayImageOptions makeDisplayOptionLoad(){
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();   
		decodingOptions.inSampleSize=32;
		return new DisplayImageOptions.Builder()
		.decodingOptions(decodingOptions)
		.showImageOnLoading(R.drawable.load)
		.showImageForEmptyUri(R.drawable.load)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	public static DisplayImageOptions makeDisplayOptionLoad2(){
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();   
		decodingOptions.inSampleSize=32;
		return new DisplayImageOptions.Builder()
		.decodingOptions(decodingOptions)
		.showImageOnLoading(R.drawable.load2)
		.showImageForEmptyUri(R.drawable.load2)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
}
