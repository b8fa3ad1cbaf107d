/*
 * A grid layout manager for the full candidate list. It logs IndexOutOfBoundsException during
 * layout and any exception during vertical scrolling instead of letting them propagate; a failed
 * scroll reports 0 pixels. After each completed layout it posts a LayoutRefreshTask holding itself
 * to KeyboardApp. Predictive item animations are turned off.
 */
package com.vivo.ai.ime.ui.panel.view.candidatebar;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ime.base.KeyboardApp;
import app.ime.candidatebar.action.LayoutRefreshTask;

import com.vivo.ai.ime.vcodeless.PluginAgent;

public class CandidateFullLayoutManager extends GridLayoutManager {
    public CandidateFullLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    // Layout errors from stale adapter data are logged instead of crashing
    @Override
    public void onLayoutChildren(RecyclerView.Recycler o, RecyclerView.State s) {
        try {
            super.onLayoutChildren(o, s);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The task receives this manager, so it runs against the layout that has just finished.
        KeyboardApp.requireInstance().post(new LayoutRefreshTask(this));
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false means RecyclerView does not run the pre-layout pass that predictive
        // animations need.
        return false;
    }

    // Scrolls only a vertical grid; any failure yields no scroll
    @Override
    public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dx, recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            // Zero tells RecyclerView that nothing scrolled, so the scroll is dropped.
            return 0;
        }
    }

    public final void showFullCandidate(int position) {
        // The position is only forwarded to PluginAgent.aop; the manager itself does no scrolling
        // or layout here.
        PluginAgent.aop("CandidateFullLayoutManager", "showFullCandidate", null, this, new Object[]{new Integer(position)});
    }
}
