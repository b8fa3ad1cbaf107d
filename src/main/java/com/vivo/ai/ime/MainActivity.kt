/*
 * Launch entry point that goes straight to the settings screen when this IME is already enabled
 * and default, and otherwise opens the setup guide. It finishes in both cases, so it never stays
 * on the back stack.
 */
package com.vivo.ai.ime

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.calendar.lunar.ImeUtils
import app.util3.InputMethodUtils

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // isDefaultInputMethod is only consulted once the IME is enabled; a disabled IME always
        // leads to the guide.
        if (InputMethodUtils.isInputMethodEnabled(this)) {
            if (InputMethodUtils.isDefaultInputMethod(this)) {
                startActivity(ImeUtils.getSettingIntent(false))
                finish()
                return
            }
        }
        startActivity(Intent(this, LaunchGuideActivity::class.java))
        finish()
    }
}
