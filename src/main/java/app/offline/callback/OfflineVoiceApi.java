/*
 * Gives the offline downloader the task lifecycle contract; its constant runs a static method that
 * returns true.
 */
package app.offline.callback;

import app.net.weakref.TaskLifecycle;
import module.api.DownloadModule;

public interface OfflineVoiceApi
	extends TaskLifecycle
{
	boolean beginInit = beginInit();

	static boolean beginInit() {
		DownloadModule.DownloadCategory category = DownloadModule.DownloadCategory.OFFLINE;
		return true;
	}
}
