package app.upload.manager;

import app.net.weakref.TaskLifecycle;

/**
 * Names the upload manager's type (ScreenUtil.getInputService).
 */
public interface UploadContract extends TaskLifecycle {
}
