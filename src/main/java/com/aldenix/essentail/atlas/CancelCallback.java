/*
 * Callback with one method, which DownloadProgressDialog calls after the user cancels its
 * download.
 */
package com.aldenix.essentail.atlas;

public interface CancelCallback {
	void cancel();
}
