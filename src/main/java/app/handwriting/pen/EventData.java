/*
 * Serializable record of one touch event's timing, action and position. It has a get/set pair per
 * field and a no-argument constructor for filling the fields later.
 */
package app.handwriting.pen;

import app.util.TextUtil;

import java.io.Serializable;

public class EventData implements Serializable {
    /**
     * Times are stored exactly as passed, with no conversion or check.
     */
    public long downTime;
    public int action;
    public float eventX;
    public float eventY;
    public long eventTime;

    /**
     * eventTime comes first in the arguments, before downTime, unlike the field order.
     */
    public EventData(long eventTime, long downTime, int action, float eventX, float eventY) {
        this.downTime = downTime;
        this.action = action;
        this.eventX = eventX;
        this.eventY = eventY;
        this.eventTime = eventTime;
    }

    public EventData() {
    }

    public long getDownTime() {
        return this.downTime;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public int getAction() {
        return this.action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public float getEventX() {
        return this.eventX;
    }

    public void setEventX(float eventX) {
        this.eventX = eventX;
    }

    public float getEventY() {
        return this.eventY;
    }

    public void setEventY(float eventY) {
        this.eventY = eventY;
    }

    public long getEventTime() {
        return this.eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    @Override
    public String toString() {
        // The text leaves out downTime.
        return TextUtil.newBuilder("EventData{").append("eventTime=").append(this.eventTime).append(", action=").append(this.action).append(", eventX=").append(this.eventX).append(", eventY=").append(this.eventY).append('}').toString();
    }
}
