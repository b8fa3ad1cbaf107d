package com.vivo.speechsdk.module.api.net;

public class ReqBody {

    public final String mContentType;
    public final String mContent;

    public ReqBody(String contentType, String content) {
        mContentType = contentType;
        mContent = content;
    }
}
