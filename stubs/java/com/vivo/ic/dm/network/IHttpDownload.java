/*
 * Stand-in for the vendor download SDK's HTTP connection type (com.vivo.ic.dm.network), named in
 * the request-failed event only.
 */
package com.vivo.ic.dm.network;

public interface IHttpDownload {
}
