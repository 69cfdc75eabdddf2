// Stand-in for the Grant library's PermissionsManager: checks each permission, calls onGranted when
// all are held, else asks the system for the missing ones; the answer reaches the waiting actions
// when the activity hands its onRequestPermissionsResult on to notifyPermissionsChange.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionsManager {
	private static final int REQUEST_CODE = 1;
	private static PermissionsManager instance;

	/** An action and the permissions it still waits for. */
	private static class Pending {
		final PermissionsResultAction action;
		final Set<String> waiting;

		Pending(PermissionsResultAction action, Set<String> waiting) {
			this.action = action;
			this.waiting = waiting;
		}
	}

	private final List<Pending> pending = new ArrayList<Pending>();

	public static synchronized PermissionsManager getInstance() {
		if (instance == null) {
			instance = new PermissionsManager();
		}
		return instance;
	}

	public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
		Set<String> missing = new HashSet<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			action.onGranted();
			return;
		}
		pending.add(new Pending(action, missing));
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
	}

	/**
	 * To be called from the activity's onRequestPermissionsResult. An action hears onDenied for the
	 * first of its permissions refused, or onGranted once all of them are granted.
	 */
	public void notifyPermissionsChange(String[] permissions, int[] results) {
		List<Runnable> answers = new ArrayList<Runnable>();
		synchronized (this) {
			Iterator<Pending> it = pending.iterator();
			while (it.hasNext()) {
				final Pending p = it.next();
				String denied = null;
				for (int i = 0; i < permissions.length && i < results.length; i++) {
					if (!p.waiting.contains(permissions[i])) {
						continue;
					}
					if (results[i] == PackageManager.PERMISSION_GRANTED) {
						p.waiting.remove(permissions[i]);
					} else {
						denied = permissions[i];
						break;
					}
				}
				final String deniedPermission = denied;
				if (deniedPermission != null) {
					it.remove();
					answers.add(new Runnable() {
						@Override
						public void run() {
							p.action.onDenied(deniedPermission);
						}
					});
				} else if (p.waiting.isEmpty()) {
					it.remove();
					answers.add(new Runnable() {
						@Override
						public void run() {
							p.action.onGranted();
						}
					});
				}
			}
		}
		// Answered outside the lock, so an action may ask again.
		for (Runnable answer : answers) {
			answer.run();
		}
	}
}
