package ime.input.aie;

import ime.sentence.node.candidate.SegmentNode;

public final class CacheRunnable implements Runnable {
    public final SegmentNode node;

    public CacheRunnable(SegmentNode node) {
        this.node = node;
    }

    @Override
    public void run() {
        AieDataDealer.cacheAieData(node);
    }
}
