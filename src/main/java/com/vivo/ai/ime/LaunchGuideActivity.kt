/*
 * Guides the user through enabling this input method and then making it the default. onResume and
 * an INPUT_METHOD_CHANGED broadcast both call updateStepButtons. That method either leaves for the
 * settings screen once the IME is default, or activates step one or step two depending on whether
 * it is enabled. A ContentObserver on the enabled-IME setting starts a new guide screen when the
 * IME becomes enabled but is not default. The receiver and observer are registered in onCreate and
 * removed in onDestroy.
 */
package com.vivo.ai.ime

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import app.boot.GuideListener
import app.calendar.lunar.ImeUtils
import app.util3.InputMethodUtils
import app.util3.NightModeUtils
import app.util3.ToastUtils
import com.vivo.ai.ime.pad.R
import com.vivo.ai.ime.vcodeless.PluginAgent

/**
 * <pre>
 * desc   : 启动引导页面
 * </pre>
 */
class LaunchGuideActivity : Activity(), View.OnClickListener {
    private var stepOneButton: Button? = null
    private var stepTwoButton: Button? = null
    private var stepOneIcon: ImageView? = null
    private var stepTwoIcon: ImageView? = null


    /**
     * Called from the settings observer, which can fire while the user is in system settings.
     * Relaunching only when the IME is enabled but not default brings the user to step two.
     */
    private fun restartIfNeeded() {
        if (!InputMethodUtils.isDefaultInputMethod(this)
        ) {
            if (InputMethodUtils.isInputMethodEnabled(this)) {
                val intent = Intent(this, LaunchGuideActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onClick(v: View?) {
        PluginAgent.onClick(v)
        when (v?.id) {
            // Opens the system input method settings, where the IME can be enabled, and shows a
            // tip toast with it.
            R.id.btn_step_one -> {
                val intent = Intent()
                intent.action = Settings.ACTION_INPUT_METHOD_SETTINGS
                startActivity(intent)
                ToastUtils.showTextToast(
                    this,
                    getString(R.string.step_one_tip),
                    Toast.LENGTH_SHORT
                )
            }
            // The system picker is where the user makes this IME the default.
            R.id.btn_step_two -> {
                val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                im.showInputMethodPicker()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch_guide)
        window.setStatusBarColor(Color.TRANSPARENT)
        val logoView: ImageView? = findViewById(R.id.logo_view)
        stepOneButton = findViewById(R.id.btn_step_one)
        stepTwoButton = findViewById(R.id.btn_step_two)
        stepOneIcon = findViewById(R.id.icon_step_one)
        stepTwoIcon = findViewById(R.id.icon_step_two)

        stepOneButton?.setOnClickListener(this)
        stepTwoButton?.setOnClickListener(this)

        val filter = IntentFilter()
        // The action string is a property initialized at construction, so it is set by the time
        // onCreate uses it.
        filter.addAction(inputMethodChangedAction)
        registerReceiver(inputMethodReceiver, filter)

        // false: only this exact setting URI is observed, not descendants.
        contentResolver.registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS),
            false,
            settingsObserver
        )

        // Only the logo and the two buttons are adjusted; the step icons are handled in
        // updateStepButtons.
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(logoView, 0)
            NightModeUtils.setViewNightMode(stepOneButton, 0)
            NightModeUtils.setViewNightMode(stepTwoButton, 0)
        }
    }

    override fun onDestroy() {
        // Undoes both registrations from onCreate; skipping one would keep the activity referenced
        // after it is destroyed.
        unregisterReceiver(inputMethodReceiver)
        contentResolver.unregisterContentObserver(settingsObserver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluated on every resume, since the user returns here from settings or the picker
        // with the state possibly changed.
        updateStepButtons()

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on focus gain only, for example after the picker or settings closes, and shows the
        // step-two tip while the IME is enabled but not default.
        if (!hasFocus) {
            return
        }
        if (!InputMethodUtils.isDefaultInputMethod(this)) {
            if (InputMethodUtils.isInputMethodEnabled(this)) {
                ToastUtils.showTextToast(
                    this,
                    getString(R.string.step_two_tip),
                    Toast.LENGTH_SHORT
                )
            }
        }
    }

    private fun updateStepButtons() {
        // Once the IME is default the guide has nothing left to do, so it opens the settings
        // screen and finishes without touching the buttons.
        if (InputMethodUtils.isDefaultInputMethod(this)) {
            startActivity(ImeUtils.getSettingIntent(false))
            finish()
            return
        }
        // Enabled but not default: step one is greyed out and step two becomes the active step
        // with its arrow shown.
        if (InputMethodUtils.isInputMethodEnabled(this)) {
            stepOneButton?.isEnabled = false
            stepTwoButton?.isEnabled = true
            stepOneIcon?.setImageResource(R.drawable.ic_select_gray)
            stepTwoIcon?.setImageResource(R.drawable.ic_arrow_white)
            stepTwoIcon?.visibility = View.VISIBLE
        } else {
            stepOneButton?.isEnabled = true
            stepTwoButton?.isEnabled = false
            stepOneIcon?.setImageResource(R.drawable.ic_arrow_white)
            stepTwoIcon?.visibility = View.GONE
        }

        // Styles follow isEnabled, so they must be applied after the flags above. The !! assumes
        // onCreate has found both buttons.
        updateButtonStyle(stepOneButton!!)
        updateButtonStyle(stepTwoButton!!)
    }

    private fun updateButtonStyle(button: Button) {
        if (button.isEnabled) {
            button.setBackground(getDrawable(R.drawable.launch_btn_bg))
            button.setTextColor(getColor(R.color.white))
        } else {
            button.setBackground(getDrawable(R.drawable.launch_btn_disabled_bg))
            button.setTextColor(getColor(R.color.disabledTextColor))
        }

    }

    private val inputMethodChangedAction = "android.intent.action.INPUT_METHOD_CHANGED"
    private val inputMethodReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Re-checks the action before updating, although the filter registers only this one
            // action.
            if (intent.action == inputMethodChangedAction) {
                updateStepButtons()
            }
        }
    }

    /**
     * Built at construction, so the observer's Handler is bound to the main thread's looper and
     * onChange runs there.
     */
    private val settingsObserver = SettingsObserver(GuideListener(this))

    /**
     * The default Handler() uses the looper of the thread that creates the observer.
     */
    class SettingsObserver(var listener: SettingsChangeListener, handler: Handler = Handler()) : ContentObserver(
        handler
    ) {
        // The listener is cast to GuideListener to reach its activity, so this observer only works
        // with a GuideListener.
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            (listener as GuideListener).activity.restartIfNeeded()
        }

        interface SettingsChangeListener {

        }

    }
}
