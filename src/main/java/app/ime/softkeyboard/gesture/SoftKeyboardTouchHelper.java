/*
 * Makes each key of the keyboard view's current SoftKeyboard a virtual accessibility view whose id
 * is the key's keyCode. Hit testing, the visible-id list and node population each read
 * keyboardView.getSoftKeyboard() again on every call, so they follow keyboard changes.
 * getContentDescription builds the spoken text for node descriptions, for direct announcements and
 * for announcements on accessibility actions. It falls back from display text and labels to
 * localized resource strings for some key codes, and finally to a label form chosen by the current
 * present type.
 */
package app.ime.softkeyboard.gesture;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import app.core.config.InputPresentManager;
import app.ime.core.api.model.KeyInfo;
import app.ime.holder.ImeNavService;
import app.ime.holder.PresentType;
import app.keyboard.layout.KeyRow;
import app.keyboard.layout.SoftKeyboard;
import app.keyboard.layout.SoftKey;
import app.util3.ImeLog;

import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.panel.view.softkeyboard.SoftKeyboardView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.Arrays;
import java.util.List;

public class SoftKeyboardTouchHelper extends ExploreByTouchHelper {
    // 执行无障碍动作时需要播报的按键
    public List<Integer> specialKeyCodes = Arrays.asList(
            62, 66, -12, -13, -14, 115, -23, -11, -25, 14, -20, -21, 67, -16, -17
    );

    /**
     * Reused for every node's bounds. A node for an unknown id gets whatever bounds were last
     * written here, or an empty rect before any key has been populated.
     */
    public Rect tempBounds = new Rect();
    /**
     * Read by performAccessibilityAction to decide whether to announce a key. Nothing in this
     * class assigns it, so it stays null unless a caller sets it.
     */
    public SoftKey focusedKey;
    /**
     * Supplies the keyboard, resources, caps-lock state and announcements used throughout. It is
     * separate from the host view handed to the super constructor.
     */
    public SoftKeyboardView keyboardView;

    /**
     * v becomes the ExploreByTouchHelper host, while view supplies the keys, so the two views may
     * differ.
     */
    public SoftKeyboardTouchHelper(final SoftKeyboardView view, View v) {
        super(v);
        keyboardView = view;
    }

    @Override
    public int getVirtualViewAt(float x, float y) {
        SoftKeyboard keyboard = keyboardView.getSoftKeyboard();
        if (keyboard == null) {
            // 无效的虚拟视图 id
            return Integer.MIN_VALUE;
        }
        // Coordinates are truncated to int before the lookup. Because the keyCode is the id, two
        // keys that share a code map to one virtual view, and node population always describes the
        // first of them in row order.
        KeyInfo key = keyboard.findKeyAt((int) x, (int) y);
        if (null == key)
            return Integer.MIN_VALUE;

        return key.keyCode;
    }

    /**
     * Announces the key's description through the keyboard view and logs the key's fields first,
     * so getContentDescription runs twice per call. A null key does nothing.
     */
    public void performAccessibilityEvent(SoftKey key, boolean isFull) {
        if (key == null){
            return;
        }
        ImeLog.debug("SoftKeyboardViewTouchHelper", "performAccessibilityEvent " + getContentDescription(key, isFull) + " "
                + "SoftKey{, mLabel=" + key.label + ", mPrimaryLabel=" + key.primaryLabel + ", mSecondaryLabel=" + key.secondaryLabel
                + ", mLeft=" + key.left + ", mRight=" + key.right + ", mTop=" + key.top + ", mBottom=" + key.bottom
                + ", mKeyCode=" + key.keyCode + ", mLongPressKeyCode=" + key.longPressKeyCode + ", mLeftF=" + key.leftF
                + ", mRightF=" + key.rightF + ", mTopF=" + key.topF + ", mBottomF=" + key.bottomF
                + ", mEnable=" + key.enabled + ", mBold=" + key.bold + ", mKeyState=" + key.state
                + ", mSecondaryIcon=" + key.secondaryIcon + ", mStyleId='" + key.styleId + "'}");
        keyboardView.announceForAccessibility(getContentDescription(key, isFull));
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // Clearing comes after the super call so that it overrides whatever the super call filled
        // in for these two event types.
        super.onPopulateAccessibilityEvent(host, event);
        int eventType = event.getEventType();
        // 选中和获取无障碍焦点时清空描述
        if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED || eventType == 32768) {
            event.setContentDescription("");
        }
    }

    @Override
    public void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        SoftKeyboard keyboard = keyboardView.getSoftKeyboard();
        if (keyboard == null) {
            return;
        }
        // Ids are added row by row and key by key within a row, and null rows are skipped. With
        // ignoreZeroCodeKeys set, only keys with code 0 are left out, so any other repeated code
        // is added once for each key that has it.
        int groupCount = keyboard.getRowCount();
        for (int i = 0; i < groupCount; i++) {
            KeyRow group = keyboard.getRow(i);
            if(null != group){
                List<SoftKey> keys = group.softKeys;
                for (int j = 0; j < keys.size(); j++) {
                    boolean isAddKey = true;
                    SoftKey k = keys.get(j);
                    if (keyboardView.getSoftKeyboard().ignoreZeroCodeKeys) {
                        if (k.keyCode == 0) {
                            isAddKey = false;
                        }
                    }
                    if (isAddKey) {
                        virtualViewIds.add(k.keyCode);
                    }
                }
            }


        }
    }

    @Override
    public void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        SoftKey keyToSpeak = null;
        SoftKeyboard keyboard = keyboardView.getSoftKeyboard();
        if (keyboard != null) {
            int groupCount = keyboard.getRowCount();
            // The labeled loop lets a match in the inner loop leave both loops at once, so the
            // first key in row order with this code wins.
            search:
            for (int i = 0; i < groupCount; i++) {
                KeyRow group = keyboard.getRow(i);
                if(null != group){
                    List<SoftKey> keys = group.softKeys;
                    for (int j = 0; j < keys.size(); j++) {
                        SoftKey k = keys.get(j);
                        if (virtualViewId == k.keyCode) {
                            keyToSpeak = k;
                            break search;
                        }
                    }
                }

            }
        }

        // An id with no matching key, including every id while no keyboard is attached, still gets
        // a node, with placeholder text and the reused bounds.
        if (keyToSpeak == null) {
            ImeLog.warn("SoftKeyboardViewTouchHelper", "Invalid virtual view id");
            node.setText("unknown");
            node.setContentDescription("unknown");
            node.setBoundsInParent(tempBounds);
            return;
        }
        // The label falls back from label to primaryLabel, and then to text built from the keyCode.
        String label = keyToSpeak.label;
        if (TextUtils.isEmpty(label)) {
            label = keyToSpeak.primaryLabel;
        }
        if (TextUtils.isEmpty(label)) {
            // For example, a key with empty label and primaryLabel and code -12 gets the text
            // unkonw_-12.
            label = new StringBuilder().append("unkonw_").append(keyToSpeak.keyCode).toString();
        }

        node.setText(label);
        // Every key that is found is reported focusable and clickable, with a focus action.
        node.setFocusable(true);
        node.setClickable(true);
        node.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_FOCUS);

        // Key bounds are truncated to int, so a left edge of 10.7 becomes 10.
        tempBounds.left = (int) keyToSpeak.bounds.left;
        tempBounds.right = (int) keyToSpeak.bounds.right;
        tempBounds.top = (int) keyToSpeak.bounds.top;
        tempBounds.bottom = (int) keyToSpeak.bounds.bottom;
        node.setBoundsInParent(tempBounds);
        // The node description uses the non-full form, so the label text and the present-type
        // formatting apply to it.
        final String contentDescription = getContentDescription(keyToSpeak, false);
        node.setContentDescription(contentDescription);
    }

    @Override
    public boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        // Each action is only logged and then reported as not handled.
        ImeLog.debug("SoftKeyboardViewTouchHelper", "onPerformActionForVirtualView" + virtualViewId + " " + action + " " + arguments);
        return false;
    }

    /**
     * With isFull set, the label text is never read, so only codes the switch maps, or code 66
     * with a label, give non-empty text.
     */
    public final String getContentDescription(SoftKey key, boolean isFull) {
        // In the non-full form the text falls back from display text to primaryLabel to label.
        // This result only decides whether resource text is tried below.
        String contentDescription = "";
        if (!isFull) {
            contentDescription = key.getDisplayText();
            if (TextUtils.isEmpty(contentDescription)) {
                contentDescription = key.primaryLabel;
            }
            if (TextUtils.isEmpty(contentDescription)) {
                contentDescription = key.label;
            }
        }

        // Code 66 with a non-null label returns that text before any resource lookup, even when
        // isFull is set.
        if ((key.keyCode == 66) && key.label != null) {
            return key.label;
        }
        // Resource text is tried when the text is still empty or the code is one of those listed,
        // and for those codes it replaces any label text. For example, code -25 reaches the switch
        // only when its text is empty, and then returns the fenci string.
        if (TextUtils.isEmpty(contentDescription)
                || key.keyCode == -13
                || key.keyCode == -14
                || key.keyCode == 66
                || key.keyCode == 14
                || key.keyCode == -20
                || key.keyCode == -21
                || key.keyCode == -16
                || key.keyCode == -17
                || key.keyCode == 62
                || key.keyCode == -23) {
            int keycode = key.keyCode;
            int Label_en;
            StringBuilder stringBuilder = new StringBuilder();
            switch (keycode) {
                case 67:
                    stringBuilder.append(keyboardView.getResources().getString(R.string.delete_key));
                    break;
                case -12:
                    // Label_en holds the current present type, and the ch_to_en_key text is added
                    // only when that type is not 16.
                    Label_en = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getPresentType();
                    PresentType.englishType();
                    if (Label_en != 16){

                        stringBuilder.append(keyboardView.getResources().getString(R.string.ch_to_en_key));
                    }
                    break;
                case 14:
                    // The fenci text is added only when the present type is 4. Otherwise code 14
                    // ends with empty text and goes on to the label logic.
                    Label_en = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getPresentType();
                    PresentType.nineKeyType();
                    if (Label_en == 4){
                        stringBuilder.append(keyboardView.getResources().getString(R.string.fenci));
                    }
                    break;
                case 66:
                    stringBuilder.append(keyboardView.getResources().getString(R.string.enter));
                    break;
                case -23:
                    stringBuilder.append(keyboardView.getResources().getString(R.string.reinput));
                    break;
                case -25:
                    stringBuilder.append(keyboardView.getResources().getString(R.string.fenci));
                    break;
                case -14:
                    stringBuilder.append(keyboardView.getResources().getString(R.string.symbol_keyboard));
                    break;
                case -17:
                    stringBuilder.append(keyboardView.getResources().getString(R.string.sym_full));
                    break;
                case -16:
                    stringBuilder.append(keyboardView.getResources().getString(R.string.sym_comma));
                    break;
                case -13:
                    stringBuilder.append(keyboardView.getResources().getString(R.string.number_keyboard));
                    break;
                case -20:
                    stringBuilder.append(keyboardView.getResources().getString(R.string.colon));
                    break;
                case -21:
                    stringBuilder.append(keyboardView.getResources().getString(R.string.semicolon));
                    break;
                case -11:
                    stringBuilder.append(keyboardView.getResources().getString(R.string.back));
                    break;
                case 115:
                    // Picks between the two caps-lock strings from the view's current caps-lock
                    // state.
                    if (keyboardView.isCapsLock()) {
                        stringBuilder.append(keyboardView.getResources().getString(R.string.caps_lock_small));
                    } else {
                        stringBuilder.append(keyboardView.getResources().getString(R.string.caps_lock));
                    }
                    break;
                case 62:
                    stringBuilder.append(keyboardView.getResources().getString(R.string.space_key));
                    break;
            }
            contentDescription = stringBuilder.toString();
            // An empty switch result does not return. The text is left empty and the method goes
            // on.
            if (!TextUtils.isEmpty(contentDescription))
                return contentDescription;
        }

        if (isFull) {
            return contentDescription;
        } else {
            // From here the text is rebuilt from the labels, and the earlier display-text result
            // is no longer used.
            int inputType = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getPresentType();
            PresentType.fullKeyType();
            if (inputType != 2) {
                int inputType2 = ((InputPresentManager) ImeNavService.ImeNavHolder.getImeNav()).getPresentType();
                PresentType.nineKeyType();
                if (inputType2 != 4) {
                    // For present types other than 2 and 4, the text is label, or else
                    // primaryLabel, lowercased. For example, a label "Q" gives "q".
                    StringBuilder contentDescriptionBuilder = new StringBuilder();
                    if (key.label != null) {
                        contentDescriptionBuilder.append(key.label);
                    } else if (key.primaryLabel != null){
                        contentDescriptionBuilder.append(key.primaryLabel);
                    }
                    return contentDescriptionBuilder.toString().toLowerCase();
                }
            }
            // For present types 2 and 4, secondaryLabel is put before label or primaryLabel with
            // no separator, and case is kept. For example, "2" and "abc" give "2abc".
            StringBuilder contentDescriptionBuilder = new StringBuilder();
            if (key.secondaryLabel != null) {
                contentDescriptionBuilder.append(key.secondaryLabel);
            }
            if (key.label != null) {
                contentDescriptionBuilder.append(key.label);
            } else if (key.primaryLabel != null){
                contentDescriptionBuilder.append(key.primaryLabel);
            }
            return contentDescriptionBuilder.toString();
        }
    }

    /**
     * The event already carries the key node's text and description (ExploreByTouchHelper copies
     * them from onPopulateNodeForVirtualView), so nothing is added here.
     */
    @Override
    public void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event){
        ImeLog.debug("SoftKeyboardViewTouchHelper", "onPopulateEventForVirtualView "+ virtualViewId);
    }
    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {

        // Keys whose code is in specialKeyCodes are announced with their non-full description
        // first. The action itself always goes on to the default handling.
        if (focusedKey != null && specialKeyCodes.contains(focusedKey.keyCode)) {
            keyboardView.announceForAccessibility(getContentDescription(focusedKey, false));
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
