/*
 * Bridges the soft keyboard and the handwriting engine: lifecycle calls create and tear down the
 * engine and its overlay view, touch events are queued, offset and dispatched to the engine, and
 * candidates become composing text on the keyboard. onResume registers a DetectorCallback. If the
 * engine is idle, it posts StartEngineTask to the core loader thread; otherwise it posts
 * InitHwViewTask to the keyboard view and resets the engine. onPause, onStop and onDestroy remove
 * the view, and the last two also post DestroyEngineTask. The flags isComposing, hasCandidates,
 * composeState and skipNextCommit are shared with WordSelectionCallback, and resetState clears
 * them together.
 */
package app.ime.softkeyboard.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import app.cloud.service.EventService;
import app.handwrite.input.KeyboardHandWriteService;
import ime.view.manager.ImeViewManager;
import ime.app.handwrite.HandWriteService;
import app.ime.layout.ImeViewManagerLocator;
import app.ime.setting.KeyboardSettingLocator;
import app.keyboard.layout.SoftKey;
import module.api.TranslateModel;
import app.ime.settings.KeyboardModeSettingImpl;
import app.thread.LoaderThreads;
import app.handwriting.BasicKeyboardPresent;
import app.handwriting.CandidatePresenter;
import app.composing.ComposingController;
import ui.translate.presenter.TranslatePresenter;
import app.util3.ImeLog;
import app.util3.SettingUtils;

import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

import java.util.ArrayList;

public class HandwriteDetector {
    public final BasicKeyboardPresent keyboard;
    public final SoftKeyboardView keyboardView;

    /**
     * While true, collectEvent ignores events; destroyHwView, InitHwViewTask and the UP and
     * non-touch branches of handleEvent clear it.
     */
    public boolean isDoing = false;

    /**
     * Raw coordinates of the latest event passed to transformEvent, stored before the offset is
     * subtracted.
     */
    public float lastX = 0;
    public float lastY = 0;

    public Context context;

    public HandwriteDetector(final BasicKeyboardPresent kp, Context context) {
        keyboard = kp;
        keyboardView = kp.keyboardView;
        this.context = context;
    }

    /**
     * Obtained once when the detector is built; every use casts it to KeyboardHandWriteService, so
     * the service must be of that type.
     */
    public HandWriteService hwEngine = HandWriteService.Companion.getService();

    /**
     * Set from the engine's createHandWriteView result; destroyHwView only tears down when it is
     * true, so a second call does nothing.
     */
    public boolean hasHwView = false;
    // 是否开启手写
    public boolean isEnabled = false;

    /**
     * While true, collectEvent skips events and onKeyEvent returns without touching the
     * composition.
     */
    public boolean isWriting = false;

    /**
     * Read through getState by WordSelectionCallback, where the value 1 switches the second
     * showTranslateText argument to 1; resetState puts it back to 0.
     */
    public int composeState = 0;

    /**
     * Copied from ComposingController's enabled flag in onResume and handed back to setDecodeMode
     * when a key press ends a handwriting composition.
     */
    public boolean needsRefresh = false;

    public static int getState(HandwriteDetector detector) {
        return detector.composeState;
    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 是否resume状态
    public boolean isResumed = false;
    /**
     * Last value passed to setCandidates with a non-empty list; while hasCandidates is true,
     * onResume re-reads needsRefresh only if this is true.
     */
    public boolean allowReplace = true;
    /**
     * isComposing is true while a handwriting candidate is on the keyboard as composing text;
     * resetState commits it or hands it to translation before clearing the flag.
     */
    public volatile boolean isComposing = false;
    public volatile boolean hasCandidates = false;
    /**
     * Set when resetState hands the composition to translation; the next WordSelectionCallback in
     * translate mode then passes 1 to showTranslateText and clears it.
     */
    public boolean skipNextCommit = false;

    /**
     * Holds copies owned by this list: the latest non-MOVE event followed by the MOVE events after
     * it; the copies are recycled before the list is cleared.
     */
    public ArrayList<MotionEvent> eventQueue = new ArrayList<>(20);
    /**
     * transformEvent subtracts screenLocation minus viewLocation from each raw coordinate; both
     * pairs start at (0, 0) and nothing in this class writes them.
     */
    public int[] viewLocation = new int[2];
    public int[] screenLocation = new int[2];

    public static Handler getHandler(HandwriteDetector detector) {
        return detector.mainHandler;
    }

    /**
     * Posts InitHwViewTask to the keyboard view only while resumed and when a view exists; in any
     * other case no view is created.
     */
    public final void initHwView() {
        ImeLog.debug("KbHandwriteDetctor", "initHwView isResume = " + isResumed
                + ", mSoftKeyboardView = " + (keyboardView != null));
        if (isResumed && keyboardView != null) {
            keyboardView.post(new InitHwViewTask(this));
        }
    }

    /**
     * Clears the flags before asking the engine to destroy its view, so collectEvent can accept
     * events again afterwards.
     */
    public final void destroyHwView() {
        ImeLog.debug("KbHandwriteDetctor", "destroyHwView mHasHwView = "
                + hasHwView + ", mIsWrite = "
                + isWriting + ", isDoing = " + isDoing);
        if (hasHwView) {
            hasHwView = false;
            isWriting = false;
            isDoing = false;
            ((KeyboardHandWriteService) hwEngine).destroyHandWriteView();
        }
    }

    public void onDestroy() {
        ImeLog.debug("KbHandwriteDetctor", "onDestroy");
        // The view is removed at once on this thread; engine teardown is queued on the core loader
        // thread after it.
        destroyHwView();
        LoaderThreads.getInstance().coreHandler.post(new DestroyEngineTask(this));
    }

    public void onPause() {
        ImeLog.debug("KbHandwriteDetctor", "onPause");
        // Clearing isResumed first makes any later initHwView call, such as one from
        // ReinitViewTask, post nothing.
        isResumed = false;
        destroyHwView();
    }

    public void onResume() {
        ImeLog.debug("KbHandwriteDetctor", "onResume");
        isResumed = true;
        isEnabled = ((KeyboardModeSettingImpl) KeyboardSettingLocator.provider.get()).isHandwritingSwitchOn();
        // With handwriting switched off, only isResumed changes: no listener is registered and the
        // engine is left as it is.
        if (isEnabled) {
            // needsRefresh is re-read only when there are no candidates or the last ones allowed
            // replacement; otherwise the earlier value is kept.
            if (!hasCandidates || allowReplace) {
                needsRefresh = ComposingController.INSTANCE.getEnabled();
            }

            ((KeyboardHandWriteService) hwEngine).setHandWriteListener(new DetectorCallback(this));
            // An idle engine is started on the core loader thread, and this branch does not create
            // the view itself.
            if (((KeyboardHandWriteService) hwEngine).isHandWriteIdle()) {
                ImeLog.debug("KbHandwriteDetctor", "initHwEngine");
                LoaderThreads.getInstance().coreHandler.post(new StartEngineTask(this));
            } else {
                initHwView();
                ((KeyboardHandWriteService) hwEngine).resetHandWrite();
            }
        }
    }

    public void onCreate() {
        ImeLog.debug("KbHandwriteDetctor", "onCreate");
    }

    public void onStart() {
        ImeLog.debug("KbHandwriteDetctor", "onStart");
    }

    /**
     * Steps in order: refresh the top bar, clear the keyboard's composing flag, set the engine
     * listener to null, remove the view, then queue engine teardown.
     */
    public void onStop() {
        ImeLog.debug("KbHandwriteDetctor", "onStop");
        ((CandidatePresenter) keyboard.getTopBar()).refreshTopBar();
        keyboard.mkbHWSetComposing = false;
        ((KeyboardHandWriteService) hwEngine).setHandWriteListener(null);
        destroyHwView();
        LoaderThreads.getInstance().coreHandler.post(new DestroyEngineTask(this));
    }

    /**
     * Ends a handwriting composition. With fast translate and translate mode both on, it sends the
     * translate presenter an empty text and sets skipNextCommit; otherwise it commits the text
     * with finishComposingText. The flags are cleared in every case, so calling it with nothing
     * composing only resets them.
     */
    public void resetState() {
        if (isComposing) {
            if (SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn) {
                ((TranslatePresenter) ((EventService) TranslateModel.Companion.getProvider()).createModule()).setHwModeLastCommit(true);
                ((TranslatePresenter) ((EventService) TranslateModel.Companion.getProvider()).createModule()).showTranslateText("", 2, 0);
                skipNextCommit = true;
            } else {
                keyboard.finishComposingText();
            }
        }
        composeState = 0;
        keyboard.mkbHWSetComposing = false;
        isComposing = false;
        hasCandidates = false;
    }

    /**
     * Returns a newly obtained single-pointer event with the same times and action; the source
     * event is unchanged. Example: with screenLocation (0, 100) and viewLocation (0, 40), raw y
     * 250 becomes 190.
     */
    public final MotionEvent transformEvent(MotionEvent event) {
        lastX  = event.getX();
        lastY = event.getY();
        float x = lastX - (screenLocation[0] - viewLocation[0]);
        float y = lastY - (screenLocation[1] - viewLocation[1]);
        return MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(),
                x, y, 0);
    }

    /**
     * Decode mode is switched off first in every case. A non-empty list shows its first word as
     * composing text, or an empty string if that entry is null. A null or empty list clears
     * hasCandidates and refreshes the top bar, but leaves isComposing as it was.
     */
    public final void setCandidates(ArrayList<WordInfo> candidates, boolean allowReplace) {
        ComposingController.INSTANCE.setDecodeMode(context, false);
        if (null != keyboard && keyboard.getTopBar() != null && candidates != null && candidates.size() > 0) {
            this.allowReplace = allowReplace;
            // In fast-translate mode the previous composition is not reset, so skipNextCommit and
            // composeState keep their values.
            if (!(SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn)) {
                resetState();
            }
            hasCandidates = true;
            keyboard.mkbHWSetComposing = true;
            WordInfo wordInfo = candidates.get(0);
            String word = wordInfo != null ? wordInfo.getWord() : "";
            keyboard.setComposingText(word);
            isComposing = true;

        } else {
            hasCandidates = false;
            if (keyboard != null && keyboard.getTopBar() != null) {
                ((CandidatePresenter) keyboard.getTopBar()).refreshTopBar();
                keyboard.mkbHWSetComposing = false;
            }
        }
    }

    /**
     * Collects only while handwriting is enabled and neither writing nor doing; any non-MOVE
     * event, such as DOWN or UP, drops the queued copies first.
     */
    public void collectEvent(MotionEvent event) {
        if (isEnabled && !isDoing && !isWriting) {
            if (event.getAction() != MotionEvent.ACTION_MOVE) {
                for (MotionEvent e : eventQueue) {
                    e.recycle();
                }
                eventQueue.clear();
            }

            // The queue stores its own copy, never the caller's event.
            event = MotionEvent.obtain(event);
            eventQueue.add(event);
        }
    }

    /**
     * Reacts to a key press during a handwriting composition; it does nothing unless composing and
     * not writing.
     */
    public void onKeyEvent(SoftKey key) {
        if (!isComposing || isWriting) {
            return;
        }

        // A key with code 62 leaves the composition untouched, while a key with code -23 first
        // clears the composing text and then continues.
        if (key != null && key.keyCode == 62) {
            return;
        } else if (key != null && key.keyCode == -23) {
            keyboard.setComposingText("");
        }
        // After the reset, decode mode is restored from needsRefresh and the composing state is
        // refreshed.
        if (!(SettingUtils.fastTranslateSwitch && SettingUtils.translateModeOn)) {
            resetState();
        }
        ComposingController.INSTANCE.setDecodeMode(context, needsRefresh);
        ComposingController.INSTANCE.updateComposing(null, false, true);

        // When the keyboard reports typing for the current view config, the input status is
        // checked again.
        if (keyboard.isTyping(((ImeViewManager) ImeViewManagerLocator.ImeViewManagerHolder.getService())
                .config)) {
            keyboard.checkInputStatus();
        }
    }

    /**
     * Overwrites the caller's event action in place (UP when finished, otherwise MOVE), then
     * offsets it through transformEvent and hands it to handleEvent.
     */
    public final void sendAction(boolean finished, MotionEvent event) {
        if (finished) {
            event.setAction(MotionEvent.ACTION_UP);
        } else {
            event.setAction(MotionEvent.ACTION_MOVE);
        }
        ImeLog.debug("KbHandwriteDetctor", "doAction : action =  " + event.getAction()
                + " , x = " + event.getX()
                + ", y = " + event.getY()
                + ", isWriteing = " + isWriting
                + ",isDoing = " + isDoing
                + ",isFinsihed = " + finished);
        handleEvent(transformEvent(event));
    }

    public void handleEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        // The engine receives a fresh single-pointer copy, which is recycled after the switch
        // whatever the action was; actions other than DOWN, MOVE and UP are not forwarded.
        MotionEvent copy = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX(), event.getY(), 0);
        switch(copy.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                ((KeyboardHandWriteService)hwEngine).dispatchTouchEvent(copy);
                break;

            case MotionEvent.ACTION_MOVE:
                ((KeyboardHandWriteService)hwEngine).dispatchTouchEvent(copy);
                break;

            case MotionEvent.ACTION_UP:
                ((KeyboardHandWriteService)hwEngine).dispatchTouchEvent(copy);
                isDoing = false;
                isDoing = false;
                break;

            default:
                isDoing = false;
                break;
        }
        copy.recycle();
    }
}
