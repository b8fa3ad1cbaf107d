/*
 * A parcelable holder for one skin command made of cmd, subCmd and content strings. writeToParcel
 * writes the three strings in that order and the Parcel constructor reads them back in the same
 * order, so the two must change together. CREATOR comes from SkinRequestCreator.
 */
package com.vivo.ai.ime.skin.itheme.content;

import android.os.Parcel;
import android.os.Parcelable;

import app.skin.provider.SkinRequestCreator;

public class SkinRequest implements Parcelable {
    public String cmd;
    public String subCmd;
    public String content;

    /**
     * Starts every field as an empty string rather than null.
     */
    public SkinRequest() {
        cmd = "";
        subCmd = "";
        content = "";
    }

    @Override
    public String toString() {
        return "SkinRequest{cmd="
                + cmd
                + ", sub_cmd="
                + subCmd
                + ", content='"
                + content
                + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeString(subCmd);
        dest.writeString(content);
    }

    public static final Creator<SkinRequest> CREATOR = new SkinRequestCreator();

    /**
     * The content provider fills these from the cmd, subcmd and data values of an update.
     */
    public SkinRequest(String cmd, String sub_cmd, String content) {
        this.cmd = cmd;
        this.subCmd = sub_cmd;
        this.content = content;
    }

    public SkinRequest(Parcel in) {
        cmd = in.readString();
        subCmd = in.readString();
        content = in.readString();
    }
}
