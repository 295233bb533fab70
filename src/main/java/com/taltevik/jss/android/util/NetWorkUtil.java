/*
 * Android network helpers that check connectivity, turn Wi-Fi's packed int address into dotted
 * text, and scan network interfaces for an address. Each method reads system services or
 * interfaces on every call and keeps no state. Failures are logged and end in false or null.
 */
package com.taltevik.jss.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetWorkUtil{
	
	/**
	 * 用来判断网络是否可用
	 */
	public static boolean checkEnable(Context context){
		boolean i = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo  = manager.getActiveNetworkInfo();
		// A null active network counts as unavailable, the same as a network that reports it is
		// not available.
		if(networkinfo != null && networkinfo.isAvailable()){
			i = true;
		}else{
			Log.e(" [NetWorkUtil] [checkEnable] ", "当前网络不可用,请检查网络!\n");
		}
		return i;
	}
	
	/**
	 * 将获取的int转为真正的ip地址
	 */
	public static String int2ip(int ipInt) {
		// The lowest byte becomes the first octet, so 0x0100A8C0 gives 192.168.0.1. Masking with
		// 0xFF cancels the sign extension from >>.
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}
	/**
	 * 记录当前的网络连接类型，注意，需要ACCESS_NETWORK_STATE 权限
	 * @param context 
	 * @return 始终为null
	 */
	public static String getLocalIpAddress(Context context) {

		// Only logs the mobile and Wi-Fi states. Any exception, such as one from a null
		// NetworkInfo, is logged, and the method returns null either way.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (activeNetInfo.isConnected()) {
				Log.v("网络连接", "当前为移动连接");
			}
			if (wifiNetInfo.isConnected()) {
				Log.v("网络连接", "当前为WIFI连接");
			}
			NetworkInfo.State gprs = activeNetInfo.getState();
			wifiNetInfo.getState();
			
			if(gprs == NetworkInfo.State.CONNECTING || gprs != NetworkInfo.State.CONNECTED){
			}
		} catch (Exception e) {
			Log.e(" [NetWorkUtil] [getLocalIpAddressInWIFI] 获取IP出错!请保证是WIFI,或者请重新打开网络!\n",e.getMessage(),e);
		}
		return null;
	}

	/**
	 * 获取当前ip
	 */
	public static String getLocalIpAddressInWIFI(Context context) {

		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			return int2ip(ipAddress);
		} catch (Exception e) {
			Log.e(" [NetWorkUtil] [getLocalIpAddressInWIFI] 获取IP出错!请保证是WIFI,或者请重新打开网络!\n",e.getMessage(),e);
		}
		return null;
	}
	/**
	 * 获取当前ip
	 */
	public static String getLocalIpAddressInGPRS(Context context) {

		String hostIp = null;
		try {
		Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
		NetworkInterface ni;
		InetAddress ia;
		
		// Each non-loopback address overwrites hostIp, so the last one found across all interfaces
		// wins, and it may be IPv6. If none is found, hostIp stays null.
		while (nis.hasMoreElements())
		{
			ni = nis.nextElement();
			Enumeration<InetAddress> ias = ni.getInetAddresses();
			while (ias.hasMoreElements()){
				ia = ias.nextElement();
				if (!ia.isLoopbackAddress()){
					hostIp = ia.getHostAddress().toString();
				}
			}
		}
		} catch (SocketException e1) {
			Log.e(" [NetWorkUtil] [getLocalIpAddressInGPRS] 获取IP出错!请保证是GPRS,或者请重新打开网络!\n",e1.getMessage(),e1);
		}
		return hostIp;
	}
}
