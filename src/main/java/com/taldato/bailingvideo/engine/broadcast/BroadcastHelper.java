/*
 * Wraps the in-process LocalBroadcastManager so that every broadcast sent here carries its action
 * and an int type as extras. A receiver built by createReceiver unpacks those extras and passes
 * them to a Listener. The manager is fixed at construction and shared by all send and register
 * calls.
 */
package com.taldato.bailingvideo.engine.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 广播封装类.
 */
public class BroadcastHelper {

	private LocalBroadcastManager manager = null;

	public BroadcastHelper(Context ctx) {
		manager = LocalBroadcastManager.getInstance(ctx);
	}

	/**
	 * Registration is skipped quietly when no manager was obtained.
	 */
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (manager != null) {
			manager.registerReceiver(receiver, filter);
		}
	}

	public BroadcastReceiver createReceiver(final Listener listener) {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (null != listener) {
					String action = intent.getStringExtra("action");
					// When an intent has no "type" extra, this default value is passed to the
					// listener.
					int type = intent.getIntExtra("type", 0x00100005);
					// The listener gets the whole extras bundle, including the "action", "type"
					// and any "key" entries the senders add.
					listener.onBroadcast(action, type, intent.getExtras());
				}
			}
		};
	}

	public void sendWithExtras(String action, int type, Bundle extras) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// These are written after the caller's extras, so they overwrite any same-named "action"
		// or "type" keys in that bundle.
		intent.putExtra("action", action);
		intent.putExtra("type", type);
		manager.sendBroadcast(intent);
	}

	public void sendWithKey(String action, int type, String key) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("action", action);
		intent.putExtra("type", type);
		intent.putExtra("key", key);
		manager.sendBroadcast(intent);
	}

	/**
	 * Delegates with an empty string as the "key" extra.
	 */
	public void sendAction(String action, int type) {
		sendWithKey(action, type, "");
	}

	public void sendWithIntKey(String action, int type, int key) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("action", action);
		intent.putExtra("type", type);
		// The key is stored as an int here, unlike sendWithKey, so a receiver must read "key" with
		// the getter that matches the sender it expects.
		intent.putExtra("key", key);
		manager.sendBroadcast(intent);
	}

	public interface Listener {
		void onBroadcast(String action, int type, Bundle extras);
	}
}
