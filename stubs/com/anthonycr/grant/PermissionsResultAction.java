// Stand-in for the Grant library's PermissionsResultAction: told once whether all its permissions are held.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {

	public abstract void onGranted();

	public abstract void onDenied(String permission);
}
