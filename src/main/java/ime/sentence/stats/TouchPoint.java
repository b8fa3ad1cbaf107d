package ime.sentence.stats;

/** One point of a stroke: offsets and time. */
public class TouchPoint {
    public short dx;
    public short dy;
    public int time;
}
