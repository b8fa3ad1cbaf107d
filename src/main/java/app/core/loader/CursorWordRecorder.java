/*
 * Tracks where the current word and cursor sit in the focused input field and forwards pinyin
 * events to a DeleteRecommendReducer. initRecorder compares the field's package name, field id and
 * connection hash with the stored ones. On a match it only moves the start and cursor positions;
 * otherwise it stores the new identity and recomputes every position from the surrounding text
 * through updateCursor.
 */
package app.core.loader;

import android.util.Log;
import android.view.inputmethod.EditorInfo;

import app.ime.holder.SurroundingTextSnapshot;
import app.ime.core.api.PinyinController;
import app.ime.core.api.PinyinEvents;
import app.ime.core.api.ResultListener;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.List;

public class CursorWordRecorder implements PinyinEvents {
    /**
     * Set by updateCursor to the whole surrounding text length (before plus selected plus after)
     * minus composingLength.
     */
    public int wordEnd = 0;
    public int wordStart = 0;
    public int cursorPosition = 0;

    /**
     * When true and a current word is set, updateCursor shifts every position back by that word's
     * length.
     */
    public boolean useWordLength = false;
    public WordInfo currentWord = null;
    public ResultListener recorderCallback = PinyinController.getInstance().getAction();

    public String packageName = "";
    public int fieldId = 0;
    /**
     * Holds the snapshot's connection hash, not an editor input type; isInputFieldChanged compares
     * against it.
     */
    public int inputType = 0;

    public boolean invalidState = false;
    public boolean fromSelection = false;
    public DeleteRecommendReducer reducer = new DeleteRecommendReducer();
    public boolean otherHandled = false;

    public CursorWordRecorder() {}

    /**
     * Reports a change when any one of the three stored values differs from the snapshot's hash or
     * the editor's package name or field id.
     */
    public final boolean isInputFieldChanged(SurroundingTextSnapshot textSnapshot, EditorInfo editorInfo) {
        return inputType != textSnapshot.getConnectionHash() ||
                !packageName.equals(editorInfo.packageName) ||
                fieldId != editorInfo.fieldId;
    }

    public void initRecorder(int compStartPos, int beginPos, SurroundingTextSnapshot textSnapshot, EditorInfo editorInfo) {
        if (editorInfo != null) {
            if (!isInputFieldChanged(textSnapshot, editorInfo)) {
                Log.i("CursorWordRecorder", "输入框切换（initRecorder）");
                // Same field: only wordStart and cursorPosition move, with no composing-length
                // adjustment, and wordEnd keeps its old value.
                wordStart = compStartPos;
                cursorPosition = beginPos;
                if (recorderCallback != null) {
                    ((VivoCoreEngine) recorderCallback).updateCursorRecord(compStartPos);
                }
                return;
            } else {
                packageName = editorInfo.packageName;
                fieldId = editorInfo.fieldId;
                inputType = textSnapshot.getConnectionHash();
            }
        }
        // Also reached when editorInfo is null, which recomputes positions without touching the
        // stored field identity.
        updateCursor(compStartPos, beginPos, textSnapshot);
    }

    public void setCurrentWord(WordInfo word, boolean fromSelection) {
        currentWord = new WordInfo(word);
        this.fromSelection = fromSelection;
    }

    public final void updateCursor(int startPos, int beginPos, SurroundingTextSnapshot textSnapshot) {
        CharSequence selectedText = textSnapshot.getSelectedText(false);
        if (startPos == beginPos) {
            selectedText = "";
        }
        CharSequence textAfterCursor = textSnapshot.getTextAfterCursorSafe(1073741823, false);
        CharSequence textBeforeCursor = textSnapshot.getTextBeforeCursorSafe(1073741823, false);

        int composingLength = 0;

        // Example: a current word of length 2 with startPos 10 and beginPos 12 gives wordStart 8
        // and cursorPosition 10.
        if (useWordLength && currentWord != null) {
            composingLength = currentWord.getWord().length();
        }

        // Any missing piece of text marks the state invalid and leaves every position from the
        // previous call in place.
        if (textAfterCursor == null || textBeforeCursor == null || selectedText == null) {
            invalidState = true;
            return;
        }

        // Example: 5 chars before, 2 selected, 3 after and composing length 2 give wordEnd 8.
        wordEnd = selectedText.length()
                + textAfterCursor.length() + textBeforeCursor.length() - composingLength;

        invalidState = false;

        wordStart = startPos - composingLength;

        cursorPosition = beginPos - composingLength;

        if (recorderCallback != null) {
            ((VivoCoreEngine) recorderCallback).initCursorRecord(startPos);
        }
    }

    public List<WordInfo> getRecommendWords() {
        return reducer.getRecommendWords();
    }

    @Override
    public void onAction(PinyinAction action) {
        // OTHERS only raises otherHandled and dispatches nothing; every unlisted action dispatches
        // OTHERS, which returns the reducer to IDLE and, like any dispatch, clears its finished
        // flag.
        switch (action) {
            case ADD_PINYIN: {
                reducer.dispatch(new DeleteRecommendReducer.Action(DeleteRecommendReducer.ActionType.INPUT_PINYIN, null));
                break;
            }
            case DELETE_PINYIN: {
                reducer.dispatch(new DeleteRecommendReducer.Action(DeleteRecommendReducer.ActionType.DELETE_PINYIN, null));
                break;
            }
            case OTHERS: {
                otherHandled = true;
                break;
            }
            default: {
                reducer.dispatch(new DeleteRecommendReducer.Action(DeleteRecommendReducer.ActionType.OTHERS, null));
            }
        }
    }
}
