/*
 * Marker source whose data type is candidate bar data.
 */
package app.data.source;

import ime.pinyin.data.CandidateBarData;

public interface WordSource extends Source<CandidateBarData> {
}
