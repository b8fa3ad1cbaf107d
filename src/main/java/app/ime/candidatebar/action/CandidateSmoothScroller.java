/*
 * Smooth scroller for candidate pages that moves at a fixed speed scaled to screen density and
 * snaps its target to the start edge or end edge depending on direction.
 */
package app.ime.candidatebar.action;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;

public class CandidateSmoothScroller extends LinearSmoothScroller {
    public final boolean reverse;


    public CandidateSmoothScroller(CandidateFullView view, Context context, boolean reverse) {
        super(context);
        this.reverse = reverse;
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel, so at 400 dpi each pixel takes 0.25 ms.
        return 100.0f / ((float) displayMetrics.densityDpi);
    }

    @Override
    public int getHorizontalSnapPreference() {
        // -1 snaps the target view to the start edge when reversing, and 1 snaps it to the end
        // edge.
        if (reverse) {
            return -1;
        }
        return 1;
    }
}
