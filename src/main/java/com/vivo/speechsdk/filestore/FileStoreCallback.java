/*
 * Notifications from a file store about writing starting, stopping or failing.
 */
package com.vivo.speechsdk.filestore;

public interface FileStoreCallback {

  void onStart();

  void onStop();

  void onError();
}
