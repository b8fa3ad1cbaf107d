/*
 * Empty marker interface that BackupUploadTask implements; it declares no methods.
 */
package app.lexicon.backup;

public interface BackupCallbackApi {

}
