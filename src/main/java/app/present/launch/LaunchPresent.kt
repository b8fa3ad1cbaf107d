/*
 * Shows a full-screen launch view with an animated image while input is active. onCreate inflates
 * the layout and starts the animation; onStartInput installs the view as the full view and
 * onFinishInput clears it. onDestroy stops the animation and drops both view references, so
 * onStartInput after onDestroy would install null.
 */
package app.present.launch

import android.graphics.drawable.AnimatedVectorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.ime.base.KeyboardApp
import app.ime.holder.InputPresent
import app.ime.holder.PresentType
import app.util3.ImeLog
import com.vivo.ai.ime.main.R

class LaunchPresent : InputPresent() {
    private val tag = "LaunchPresent"

    private var launchView: View? = null

    private var launchImage : ImageView? = null

    override fun getPresentType(): Int {
        PresentType.getType1000001()
        return 1000001
    }

    override fun onCreate() {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        // With a null root the layout's own params are not applied, which is why full-size params
        // are set just below.
        launchView = inflater.inflate(R.layout.input_present_launch, null)
        launchView?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // The image's drawable is started as an AnimatedVectorDrawable, so the layout must give
        // launch_image that kind of drawable.
        launchImage = launchView?.findViewById(R.id.launch_image)
        (launchImage?.drawable as AnimatedVectorDrawable).start()
    }

    override fun onDestroy() {
        super.callOnDestroy()
        (launchImage?.drawable as AnimatedVectorDrawable).stop()
        // The view is handed to the app's refWatcher before the field is cleared, so it is still
        // reachable at the watch call.
        KeyboardApp.requireInstance().refWatcher.watch(launchView)
        launchView = null
        launchImage = null
    }

    override fun onFinishInput() {
        setFullView(null)
    }

    override fun onStartInput() {
        ImeLog.d(tag, "onStartInput()")
        setFullView(launchView)
    }

}
