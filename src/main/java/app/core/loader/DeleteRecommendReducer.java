/*
 * State machine that checks whether DELETE_CHARACTER lengths add up to exactly the stored word
 * and, if so, offers that word through getRecommendWords. A RESTART carrying a WordInfo stores it,
 * zeroes matchedLength and enters FULL_ON_SCREEN. Each DELETE_CHARACTER with an Integer payload
 * adds to matchedLength, and an exact total sets finished and returns to IDLE. Every dispatch
 * first clears finished and restarted in the shared base transition, so a result is readable only
 * between the completing deletion and the next dispatch.
 */
package app.core.loader;

import app.ime.framework.core.util3.AppLog;
import app.util.TextUtil;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;
import java.util.List;

public class DeleteRecommendReducer {

    public WordInfo currentWord;

    // 状态机
    public State state = State.IDLE;

    /**
     * Sum of DELETE_CHARACTER payloads since the last RESTART that carried a word.
     */
    public int matchedLength = 0;

    /**
     * Set by any RESTART, even one without a word, so subclass transitions return the base result
     * unchanged.
     */
    public boolean restarted = false;

    /**
     * Enum constants are single instances, so their transducers hold no data and keep all working
     * state in the reducer passed in.
     */
    enum State {
        IDLE(new IdleTransducer()),
        FULL_ON_SCREEN(new FullOnScreenTransducer()),
        FRAGMENT_ON_SCREEN(new FragmentOnScreenTransducer());

        static class StateTransducer {
            /**
             * Example: word length 3 and matchedLength 1. Payload 2 reaches 3, sets finished and
             * goes IDLE; payload 1 reaches 2 and moves to FRAGMENT_ON_SCREEN. A total past the
             * length never equals it, a null payload goes IDLE unchanged, and a non-Integer
             * payload throws ClassCastException.
             */
            public State advanceMatch(Action action, DeleteRecommendReducer reducer) {
                Integer newPayload = (Integer) action.payload;
                if (newPayload != null) {
                    int newLength = reducer.matchedLength + newPayload;
                    reducer.matchedLength = newLength;
                    if (newLength == reducer.currentWord.getWord().length()) {
                        reducer.finished = true;
                        return State.IDLE;
                    } else {
                        return State.FRAGMENT_ON_SCREEN;
                    }
                } else {
                    return State.IDLE;
                }
            }

            /**
             * Runs on every dispatch before any state-specific handling; a RESTART with a null
             * payload still marks restarted but keeps the old word and goes IDLE.
             */
            public State onRestart(Action action, DeleteRecommendReducer reducer) {
                // Reset the flags first
                DeleteRecommendReducer.setFinished(reducer, false);
                reducer.restarted = false;

                State nextState = State.IDLE;
                if (action.type == ActionType.RESTART) {
                    WordInfo wrd = (WordInfo) action.payload;
                    if (wrd != null) {
                        reducer.currentWord = wrd;
                        reducer.matchedLength = 0;
                        nextState = State.FULL_ON_SCREEN;
                    }
                    reducer.restarted = true;
                }

                return nextState;
            }
        }

        public StateTransducer transducer;

        State(StateTransducer transducer) {
            this.transducer = transducer;
        }

        /**
         * Each subclass overrides onRestart as its complete transition, so this is the single path
         * through which the state changes.
         */
        public State transduce(Action action, DeleteRecommendReducer reducer) {
            return transducer.onRestart(action, reducer);
        }

    }

    public boolean finished = false;

    public DeleteRecommendReducer() {
    }

    public static boolean setFinished(DeleteRecommendReducer reducer, boolean newValue) {
        reducer.finished = newValue;
        return newValue;
    }

    public void dispatch(Action action) {
        if (AppLog.isLogEnabled()) {
            AppLog.debug("DelRecommendManager", TextUtil.newBuilder("reducer ")
                    .append(action.type)
                    .append(" ")
                    .append(action.payload == null ? "null" : action.payload).toString());
        }
        if (action != null) {
            state = state.transduce(action, this);
        }
    }

    public List<WordInfo> getRecommendWords() {
        // 仅处理结束的状态
        ArrayList<WordInfo> result = new ArrayList<>();
        // Words from the listed sources, or with source 1002, produce an empty list here.
        if (finished) {
            if (currentWord.source == WordInfo.WordSource.ENGLISH.ordinal() ||
                    currentWord.source == WordInfo.WordSource.MIXTURE_EXACT.ordinal() ||
                    currentWord.source == WordInfo.WordSource.MIXTURE_PART.ordinal() ||
                    currentWord.source == WordInfo.WordSource.MIXTURE_SINGLE.ordinal() ||
                    currentWord.source == WordInfo.WordSource.EMOJI.ordinal() ||
                    currentWord.source == WordInfo.WordSource.EMOTICON.ordinal() ||
                    currentWord.source == 1002
            ) {
                return result;
            } else {
                // Walks code points so Extension B characters, stored as surrogate pairs, are
                // tested whole; "你好" is returned, "你a" is not, and an empty word passes.
                char[] data = currentWord.getWord().toCharArray();
                boolean check = true;
                for (int i = 0, ch; i < data.length; i += Character.charCount(ch)) {
                    ch = Character.codePointAt(data, i);
                    if (Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                            Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                            Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                            Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                    ) {
                        continue;
                    } else {
                        check = false;
                        break;
                    }
                }
                if (check) {
                    result.add(currentWord);
                }
                return result;
            }
        } else {
            return result;
        }
    }

    public enum ActionType {
        RESTART,
        INPUT_PINYIN,
        DELETE_PINYIN,
        DELETE_CHARACTER,
        OTHERS,
    }

    /**
     * RESTART expects a WordInfo payload and DELETE_CHARACTER an Integer; the other types ignore
     * the payload.
     */
    public static class Action {
        public ActionType type = ActionType.OTHERS;
        public Object payload = null;

        public Action(ActionType type, Object payload) {
            this.type = type;
            this.payload = payload;
        }
    }
}
