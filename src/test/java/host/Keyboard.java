package host;

import android.app.Activity;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.InputType;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.vivo.ai.ime.main.IMEService;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

import app.ime.core.api.PinyinController;
import app.keyboard.layout.SoftKey;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The keyboard as the system shows it (see README, ./start --keyboard): an activity with one text
 * field, IMEService created from the manifest's application, given its window token, its input view
 * created and bound to the field's InputConnection, then shown. Tests and the start command drive the keyboard through it.
 */
public final class Keyboard {
    public final Activity activity;
    public final EditText field;
    public final IMEService service;
    public final EditorInfo editorInfo = new EditorInfo();
    public View inputView;

    private Keyboard(Activity activity, EditText field, IMEService service) {
        this.activity = activity;
        this.field = field;
        this.service = service;
    }

    /** Opens a text field and binds the keyboard service to it, as the system does on focus. */
    public static Keyboard open(int inputType) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        EditText field = new EditText(activity);
        field.setInputType(inputType);
        activity.setContentView(field);
        field.requestFocus();
        // The system gives the focused app window focus, else the key events sent to it are dropped.
        controller.windowFocusChanged(true);
        IMEService service = Robolectric.buildService(IMEService.class).create().get();
        Keyboard keyboard = new Keyboard(activity, field, service);
        keyboard.editorInfo.inputType = inputType;
        keyboard.editorInfo.packageName = activity.getPackageName();
        keyboard.inputView = service.onCreateInputView();
        service.setInputView(keyboard.inputView);
        // The system attaches the window token first (InputMethod.attachToken); Robolectric has no
        // display area for a window context, so the token goes straight to the soft input window.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(service, "mWindow"), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        keyboard.startInput();
        service.showWindow(true);
        service.onStartInputView(keyboard.editorInfo, false);
        ShadowLooper.idleMainLooper();
        // The engine loads on the loader threads after showWindow (ImeInitTask); keys reach it
        // once it is in.
        for (int i = 0; i < 200 && PinyinController.getInstance().getAction() == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        return keyboard;
    }

    /** The system starts input on the field, as it does when the field takes the focus. */
    public void startInput() {
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(onFieldsThread(field.onCreateInputConnection(editorInfo)), editorInfo);
    }

    /**
     * The connection as the system hands it to a keyboard: a call from another thread is carried out on
     * the field's (main) thread, in order. Edits return at once; a read waits for its answer, up to 2 s.
     */
    private static InputConnection onFieldsThread(InputConnection field) {
        Handler main = new Handler(Looper.getMainLooper());
        return (InputConnection) Proxy.newProxyInstance(InputConnection.class.getClassLoader(), new Class<?>[]{InputConnection.class},
                (proxy, method, args) -> {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        try {
                            return method.invoke(field, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                    FutureTask<Object> call = new FutureTask<>(() -> method.invoke(field, args));
                    main.post(call);
                    if (method.getReturnType() == boolean.class || method.getReturnType() == void.class) {
                        return method.getReturnType() == boolean.class ? true : null;
                    }
                    try {
                        return call.get(2, TimeUnit.SECONDS);
                    } catch (TimeoutException e) {
                        return null;
                    }
                });
    }

    public static Keyboard open() {
        return open(InputType.TYPE_CLASS_TEXT);
    }

    /** Taps the key with this code on the keyboard that shows, as a finger does. */
    public void press(int keyCode) {
        SoftKeyboardView view = find(SoftKeyboardView.class);
        SoftKey key = view.findKey(keyCode);
        float x = (key.left + key.right) / 2f;
        float y = (key.top + key.bottom) / 2f;
        long t = SystemClock.uptimeMillis();
        int start = field.getSelectionStart();
        int end = field.getSelectionEnd();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // The system tells the keyboard where the field's selection went after an edit.
        if (start != field.getSelectionStart() || end != field.getSelectionEnd()) {
            service.onUpdateSelection(start, end, field.getSelectionStart(), field.getSelectionEnd(),
                    BaseInputConnection.getComposingSpanStart(field.getText()),
                    BaseInputConnection.getComposingSpanEnd(field.getText()));
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * A finger's press on the view, at its place in its window (near its top: the voice panel's
     * bottom row runs past the window's foot), held for the given time and moved right before the
     * release.
     */
    public static void press(View view, long heldMillis, float moveX) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(heldMillis, TimeUnit.MILLISECONDS);
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + heldMillis, MotionEvent.ACTION_MOVE, x + moveX, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + heldMillis + 50, MotionEvent.ACTION_UP, x + moveX, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap on the middle of the view, at its place in its window. */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper();
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's tap on the view at (x, y) in its own coordinates, given at that place in its window. */
    public static void tap(View view, float x, float y) {
        ShadowLooper.idleMainLooper(); // the finger comes once the view is laid out
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The keyboard's first view of this type that shows, else its first of this type. */
    public <T extends View> T find(Class<T> type) {
        T shown = find(inputView, type, true);
        return shown != null ? shown : find(inputView, type, false);
    }

    /** The first view of this type under root, shown or not. */
    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, false);
    }

    private static <T extends View> T find(View view, Class<T> type, boolean shown) {
        if (type.isInstance(view) && (!shown || view.isShown())) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text field's content. */
    public String text() {
        return field.getText().toString();
    }
}
