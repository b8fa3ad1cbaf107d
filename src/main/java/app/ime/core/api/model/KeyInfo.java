/*
 * Describes one keyboard key: its code, label and text, grid position, weight, and press and
 * disable flags. getDisplayText chooses what to show, and toString prints a readable key name with
 * its row and column.
 */
package app.ime.core.api.model;

import android.text.TextUtils;

import app.util3.ImeKeyUtils;

public class KeyInfo {
    public int variant = 0;
    public String label;
    public String text;
    public final int keyCode;
    public int rowIndex = -1;
    public int columnIndex = -1;
    public float weight;
    public boolean upperCase;
    public boolean isPressed = false;
    public boolean isLongPress = false;
    public boolean isDisabled = false;
    public int state = 0;

    public KeyInfo() {
        keyCode = -1;
    }

    /**
     * Copies only label, text and upperCase from the source under the new code; row and column
     * stay -1 and every flag keeps its default.
     */
    public KeyInfo(int keyCode, KeyInfo keyInfo) {
        this.label = keyInfo.label;
        this.text = keyInfo.text;
        this.upperCase = keyInfo.upperCase;
        this.keyCode = keyCode;
    }

    public KeyInfo(int keyCode) {
        this.keyCode = keyCode;
    }

    public KeyInfo(String text) {
        keyCode = -1;
        this.label = text;
        this.text = text;
    }

    // 依次取 text、按键码对应的字符、label（按大小写转换）
    public String getDisplayText() {
        if (!TextUtils.isEmpty(this.text)) {
            return this.text;
        }
        String result = ImeKeyUtils.INSTANCE.keyCodeToChar(this.keyCode, this.upperCase);
        // Example: with text empty, keyCodeToChar empty and label "Ab", the result is "AB" when
        // upperCase is set and "ab" otherwise; with no label either, it is "".
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        if (this.label != null) {
            return this.upperCase ? this.label.toUpperCase() : this.label.toLowerCase();
        }
        return "";
    }

    @Override
    public String toString() {
        boolean isChar = false;
        int code = this.keyCode;
        // Codes 17, 18 and -15 print as '*', '#' and an apostrophe. Codes 7 to 16 map to digits,
        // e.g. 9 gives '0' + 2 = '2'. Codes 29 to 54 map to letters, e.g. 31 gives 'c'. Any other
        // code prints as a number.
        if (code == 17) {
            code = '*';
            isChar = true;
        }
        else if (code == 18) {
            code = '#';
            isChar = true;
        }
        else if (code == -15) {
            code = '\'';
            isChar = true;
        }
        else if (code >= 7 && code <= 16) {
            code = '0' + this.keyCode - 7;
            isChar = true;
        }
        else if (this.keyCode >= 29 && this.keyCode <= 54) {
            code = 'a' + this.keyCode - 29;
            isChar = true;
        }
        return isChar ?
                this.getClass().getSimpleName() + ":" +
                        (char) code + "(" + rowIndex + "," + columnIndex + ")"
                :
                this.getClass().getSimpleName() + ":" +
                        this.keyCode + "(" + rowIndex + "," + columnIndex + ")";
    }

    public void setText(String text) {
        // The write takes the instance lock.
        synchronized (this) {
            this.text = text;
        }
    }
}
