/*
 * Reads the active network from ConnectivityManager to report Wi-Fi, mobile data, or whether any
 * network is active. No active network gives false in each method.
 */
package com.quaredex.tv.sysnet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WIFIUtil {

	public static boolean isWIFI(Context ctx) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
		// Any active type other than Wi-Fi, such as mobile or ethernet, ends up returning false.
		if (mNetworkInfo != null)  
		{  
			int netType = mNetworkInfo.getType();  
			if (netType == ConnectivityManager.TYPE_WIFI)  
			{  
				return true;  
			}  
			else if (netType == ConnectivityManager.TYPE_MOBILE)  
			{  
				return false;  
			}  
		} 
		return false;
	}
	 /** 
     * 判断当前网络是否为移动数据 
     */  
    public static boolean isMobile(Context ctx) {  
        ConnectivityManager conMan = (ConnectivityManager) ctx  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo mNetworkInfo = conMan  
                .getActiveNetworkInfo();  
  
        if (mNetworkInfo != null) {  
            int netType = mNetworkInfo.getType();  
            if (netType == ConnectivityManager.TYPE_MOBILE) {  
                return true;
            }  
        }  
        return false;  
    }  
    
    public static boolean isConnected(Context ctx){
    	ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
		// Checks only that active network info exists, not that it reports a connected state.
		return mNetworkInfo!=null;
    }
}
