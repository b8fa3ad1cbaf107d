package app.data.source;

import ime.pinyin.data.ComposingState;

/**
 * Source typed to composing state; adds nothing beyond Source.
 */
public interface PhraseSource extends Source<ComposingState> {
}
