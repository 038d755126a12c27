/*
 * Wraps AES with the keys held in Init. decode passes through text that already looks like JSON
 * and decrypts anything else; encode encrypts with the API key.
 */
package com.quaredex.tv.security;

import android.util.Log;

import com.melink.baseframe.utils.StringUtils;
import com.quaredex.tv.Init;

public class DesUtil {
	public static String decode(String des,boolean isStaticUrl)
	{
		String json=des;
		if(des.startsWith("{")||(des.startsWith("[")))
		{
			return json;
		}
		if(Init.staticPublicKey.length()==0||Init.apiPublicKey.length()==0)
		{
			Log.e("Des", "public key missing");
		}
		// isStaticUrl picks the static key instead of the API key. A missing key is only logged,
		// and decoding goes ahead.
		json=AES.decode(des,isStaticUrl?Init.staticPublicKey:Init.apiPublicKey);
		if(json.startsWith("{")||json.startsWith("["))
		{
		}
		else
		{
			if (Init.staticPublicKey != null && !Init.staticPublicKey.equals("")) {
			}
		}
		return json;
	}
	
	public static String encode(String item)
	{
		if(StringUtils.isEmpty(item)||item==null)return item;
		return AES.encode(item, Init.apiPublicKey);
	}
}
