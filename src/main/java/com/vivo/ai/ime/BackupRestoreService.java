/*
 * Subclasses EasyTransferService unchanged, so it inherits all its behavior.
 */
package com.vivo.ai.ime;

import com.vivo.easytransfer.service.EasyTransferService;

public class BackupRestoreService extends EasyTransferService {

}
