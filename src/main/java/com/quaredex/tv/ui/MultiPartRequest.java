package com.quaredex.tv.ui;

import java.io.File;
import java.util.Map;

/**
 * Collects the string parts and file parts of a multipart upload, each under its key. The getters
 * return what the add methods gathered.
 */
public interface MultiPartRequest {
	/**
	 * Adds string upload.
	 * 
	 * @param key
	 *            the key
	 * @param stringToUpload
	 *            the string to upload
	 */
	public void addStringUpload(String key, String stringToUpload);

	/**
	 * Adds file upload.
	 * 
	 * @param key
	 *            the key
	 * @param file
	 *            the file to upload
	 */
	public void addFileUpload(String key, File file);

	/**
	 * Gets the string uploads.
	 * 
	 * @return the string uploads
	 */
	public Map<String, String> getStringUploads();

	/**
	 * Gets the file uploads.
	 * 
	 * @return the file uploads
	 */
	public Map<String, File> getFileUploads();
}
