package com.vivo.ai.ime.ui.panel.view.candidatebar;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ime.base.KeyboardApp;
import app.ime.candidatebar.action.LayoutRefreshTask;

import com.vivo.ai.ime.vcodeless.PluginAgent;

/**
 * Grid of candidates that posts a refresh after each layout pass and never lets scrolling throw.
 */
public class CandidateFullLayoutManager extends GridLayoutManager {
    public CandidateFullLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    // Layout errors from stale adapter data are logged instead of crashing
    @Override
    public void e(RecyclerView.o o, RecyclerView.s s) {
        try {
            super.e(o, s);
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is caught. Any other exception still propagates.
            e.printStackTrace();
        }
    }

    @Override
    public void g(RecyclerView.s state) {
        super.g(state);
        // A new LayoutRefreshTask is queued on every call, after the base work has finished.
        KeyboardApp.requireInstance().post2(new LayoutRefreshTask(this));
    }

    @Override
    public boolean D() {
        // Always false, whatever the state.
        return false;
    }

    // Scrolls only when the orientation field is non-zero; any failure yields no scroll
    @Override
    public int b(int dx, RecyclerView.o recycler, RecyclerView.s state) {
        try {
            V();
            T();
            return s == 0 ? 0 : c(dx, recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final void showFullCandidate(int position) {
        PluginAgent.aop("CandidateFullLayoutManager", "showFullCandidate", null, this, new Object[]{new Integer(position)});
    }
}
