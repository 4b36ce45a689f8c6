/*
 * Base for observers that link the IME's preferences to system settings. It keeps the context and
 * its ContentResolver and subscribes itself to Prefs changes at construction. It registers content
 * observers only for URIs whose provider Prefs reports as available. release unregisters from the
 * resolver and clears both references, after which registerObserver does nothing.
 */
package com.lge.ime.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.lge.ime.util.prefs.PrefListener;
import com.lge.ime.util.prefs.Prefs;

public abstract class SettingsObserver extends ContentObserver implements
		PrefListener {
	protected Context context = null;
	private ContentResolver resolver = null;
	
	public SettingsObserver(Context context, Handler handler) {
		super(handler);
		
		this.context = context;
		this.resolver = this.context.getContentResolver();
		
		Prefs.addListener(this);
	}
	
	public void release() {
		if (resolver != null) {
			resolver.unregisterContentObserver(this);
			resolver = null;
		}
		
		context = null;
	}
	
	public void syncSettings() {
		// Subclasses provide the synchronization
		throw new NullPointerException();
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
	}
	
	protected void registerObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
		if (resolver != null) {
			// If the provider is unavailable, only an error is logged, so no change notifications
			// arrive for that URI.
			if (Prefs.isProviderAvailable(context, uri.getAuthority())) {
				resolver.registerContentObserver(uri, notifyForDescendants, observer);
			} else {
				Log.e("SettingsObserver", "Not found provider: " + uri.getAuthority());
			}
		}
	}
}
