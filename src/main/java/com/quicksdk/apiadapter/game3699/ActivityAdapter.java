/*
 * Relays Android activity lifecycle calls for a channel adapter, mostly by logging them under a
 * shared tag, and ties the channel's floating view to resume and pause. onApplicationInit must run
 * first: it stores the application context that getResId needs and builds the static tag, which
 * ExtendAdapter copies when it is constructed. onDestroy clears the stored context, so getResId
 * cannot be used after it.
 */
package com.quicksdk.apiadapter.game3699;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.tellerel.sdk2.init.KyzhLib;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {
	private static Context mContext;
	public static String tag = "";

	/**
	 * Resolves through the stored context's own package, so a name such as "icon" with type
	 * "drawable" gives that package's drawable id, or 0 when no such resource exists.
	 */
	public static int getResId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
	
	/**
	 * The holder class delays creating the single instance until getInstance first touches it.
	 */
	private static class AdapterHolder{
		private static ActivityAdapter adapter = new ActivityAdapter();
	}
	
	public static ActivityAdapter getInstance(){
		return AdapterHolder.adapter;
	}

	@Override
	public void onApplicationInit(Context applicationContext) {
		this.mContext = applicationContext;
		String channelTag = AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		// A configured name "abc" gives the tag "channel.abc".
		tag = "channel." + channelTag;
		Log.i(tag, "onApplicationInit");
	}

	@Override
	public Resources getResources() {
		// Returns null rather than supplying resources or a class loader of its own.
		return null;
	}

	@Override
	public ClassLoader getClassLoader() {
		return null;
	}

	@Override
	public void onCreate(Activity activity) {
		Log.i(tag, "onCreate");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onStart(Activity activity) {
		Log.i(tag, "onStart");
	}

	@Override
	public void onResume(Activity activity) {
		Log.i(tag, "onResume");
		// Opened on each resume and closed again in onPause, so the floating view is up only while
		// the activity is in the foreground.
		KyzhLib.openFloatingView(activity);
	}

	@Override
	public void onPause(Activity activity) {
		Log.i(tag, "onPause");
		KyzhLib.closeFloatingView(activity);
	}

	@Override
	public void onStop(Activity activity) {
		Log.i(tag, "onStop");
	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(tag, "onRestart");
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.i(tag, "onDestroy");
		mContext = null;
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(tag, "onNewIntent");
	}

	@Override
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
		Log.i(tag, "onActivityResult");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void startActivity(Intent intent) {
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
	}
	
	
}
