/*
 * Pairs a length with an integer state that starts at 0; toString joins the two with a bar, so
 * length 1024 and state 2 print as "1024|2".
 */
package com.vivo.upgradelibrary.common.bean;

public final class TaskStatus {
    public long mLength;
    public int mState;

    public TaskStatus(long length) {
        this.mLength = length;
        this.mState = 0;
    }

    public final long getLength() {
        return this.mLength;
    }

    public final void setLength(long length) {
        this.mLength = length;
    }

    public final int getState() {
        return this.mState;
    }

    public final void setState(int state) {
        this.mState = state;
    }

    @Override
    public final String toString() {
        return this.mLength + "|" + this.mState;
    }
}
