package com.vivo.vcodeimpl.event.exception;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The exceptions recorded since the last report, kept in the "excep" cache file.
 */
@Keep
public class ExceptionEventInfos {
    @SerializedName("infos")
    public List<ExceptionEventInfo> mInfoList = new ArrayList<>();

    public List<ExceptionEventInfo> getInfoList() {
        return mInfoList;
    }
}
