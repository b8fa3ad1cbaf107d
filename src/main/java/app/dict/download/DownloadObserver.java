/*
 * An empty interface that DownloadFileManager implements, adding only a type.
 */
package app.dict.download;

public interface DownloadObserver {
}
