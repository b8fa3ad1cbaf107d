/*
 * Abstract scene event: subclasses supply the id and JSON attributes that registration sends. The
 * pullUp flag is given to the constructor or setter before registering, and it asks for a pull-up
 * registration as well.
 */
package com.vivo.aisdk.scenesys.base;

/**
 * 事件基类
 */
public abstract class Event {
    public boolean pullUp;

    public boolean isPullUp() {
        return pullUp;
    }

    /**
     * 注册事件前配置是否是拉起事件
     */
    public void setPullUp(boolean pullUp) {
        this.pullUp = pullUp;
    }

    public Event() {
    }

    public Event(boolean pullUp) {
        this.pullUp = pullUp;
    }

    /**
     * 返回EventId
     */
    public abstract int getEventId();

    /**
     * 返回事件的属性
     */
    public abstract String getDataJson();

    @Override
    public String toString() {
        return "Event{" +
                getEventId() +
                ", " + getDataJson() +
                ", pullUp" + isPullUp() + "}";
    }
}
