/*
 * Carries the word-library update mode and version code from the server. The mode defaults to the
 * ordinal of AmountType.FULL_AMOUNT and the version defaults to 0.
 */
package com.vivo.ai.ime.operation.business_network.word.model;

import ime.net.http.AmountType;

public class ServerUpdateInfo {
    /**
     * @description 词库更新方式
     */
    public int serverFullAmount = AmountType.FULL_AMOUNT.ordinal();

    /**
     * @description 词库版本号
     */
    public int serverVersionCode = 0;
}
