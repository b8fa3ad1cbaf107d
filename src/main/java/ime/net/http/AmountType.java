/*
 * Two-constant enum telling a full data set apart from an incremental one.
 */
package ime.net.http;

public enum AmountType {
    /** 全量 */
    FULL_AMOUNT,
    /** 增量 */
    ENCREASE_AMOUNT
}
