/*
 * Adds no members of its own; it only gives DownloadLifeListener a local name.
 */
package app.http.logic;

import com.vivo.ic.dm.impl.DownloadLifeListener;

public interface DownloadLifeObserver extends DownloadLifeListener {
}
