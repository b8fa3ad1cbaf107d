package app.word.manager;

import app.net.weakref.TaskLifecycle;
import module.api.DownloadModule;

public interface WordCategory extends TaskLifecycle {
    /**
     * Interface constant shared by implementers, so their requests are filed under WORD.
     */
    DownloadModule.DownloadCategory category = DownloadModule.DownloadCategory.WORD;
}
