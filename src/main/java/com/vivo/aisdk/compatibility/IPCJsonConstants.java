/*
 * Holds the integer result codes, JSON key names and type strings used when IPC responses are
 * decoded. getTargetClass forms a decoder class name from a fixed prefix plus a version string,
 * and JsonCompatibilityHelper loads that class by reflection. The response's type field then names
 * the decoder method to call, and several Type values match JSonV1 method names.
 * IpcCallCode2Message turns some of the negative result codes into English text.
 */
package com.vivo.aisdk.compatibility;

import app.util.TextUtil;

public class IPCJsonConstants {
    public static final int CANCEL = 3;

    public static final int PENDING_LIST = 2;

    /** 服务成功返回 */
    public static final int REMOTE_CALL_SUCCESS = 1;

    /** 默认处理结果 */
    public static final int DEFAULT_CODE = 0;

    /** 输入参数错误 */
    public static final int PARAMETER_ERROR = -1;

    /** 服务未连接 */
    public static final int SERVICE_NOT_CONNECT_ERROR = -2;

    /** 其他错误 */
    public static final int UNEXPECTED_ERROR = -3;

    /** 连接服务过于频繁 */
    public static final int HIGH_FREQUENCY_ERROR = -4;

    /** 服务apk不存在 */
    public static final int APK_SERVER_NOT_EXISTS = -5;

    /** 服务不可用 */
    public static final int SERVICE_NOT_SUPPORT = -6;

    /** 调用核心服务没有权限 */
    public static final int HAS_NO_PERMISSION = -7;

    public static final int ONE_WAY = 1000;

    /** prefix of the versioned decoder class names */
    public static final String CLASS_NAME = "com.vivo.aisdk.compatibility.JSonV";

    /**
     * Key of the response's version field, which the decoder reads as a string and parses as an
     * int.
     */
    public static final String VERSION = "ver";

    /**
     * Key of the field whose value is used as the name of the decoder method.
     */
    public static final String TYPE = "type";

    /**
     * Key of the nested object passed as the only argument to the chosen decoder method.
     */
    public static final String DATA = "data";

    public static final String ERROR_CODE = "errorCode";

    /**
     * Joins the prefix with the given version, so version "1" names
     * com.vivo.aisdk.compatibility.JSonV1 in this package.
     */
    public static String getTargetClass(String version) {
        return TextUtil.concat(CLASS_NAME, version);
    }

    /**
     * Only five codes get their own text: APK_SERVER_NOT_EXISTS, HIGH_FREQUENCY_ERROR,
     * UNEXPECTED_ERROR, SERVICE_NOT_CONNECT_ERROR and PARAMETER_ERROR. Every other value,
     * including SERVICE_NOT_SUPPORT, HAS_NO_PERMISSION and REMOTE_CALL_SUCCESS, falls to the
     * default text.
     */
    public static String IpcCallCode2Message(int retCode) {
        switch (retCode) {
            case APK_SERVER_NOT_EXISTS:
                return "Service APK not exist";
            case HIGH_FREQUENCY_ERROR:
                return "connect request frequency error";
            case UNEXPECTED_ERROR:
                return "unexpected error";
            case SERVICE_NOT_CONNECT_ERROR:
                return "service not connected";
            case PARAMETER_ERROR:
                return "input parameters error";
            default:
                return "unknow code error";
        }
    }

    /**
     * String values for a response's type field, which selects the decoder method.
     */
    public static class Type {

        public static final String OCR = "ocr";

        public static final String MDL = "mdl";

        public static final String NOTIFICATION_CLASSIFY = "notificationClassify";

        public static final String IMAGE_CLASSIFY = "imageClassify";

        public static final String PIC_ANALYSIS = "picAnalysis";

        public static final String SEARCH_SIMILAR_PRODUCTS = "searchSimilarProducts";

        public static final String VIEW_ITEM_DETAILS = "viewItemDetails";

        public static final String TRANSLATE = "translate";

        public static final String QUESTION = "question";

        public static final String SWITCH_TRANSLATE_TYPE = "switchTranslateType";

        public static final String QUERY_AVAILABLE_LANGUAGE = "queryAvailableLanguage";

        public static final String TYPE_ANALYSIS_CONTANTS = "analysisContants";

        public static final String VIEW_SEARCH_LIST = "viewSearchList";

        public static final String TYPE_TEXT_ANALYSIS = "textAnalysis";

        public static final String TYPE_SEGMENT = "segment";

        public static final String VIEW_SEARCH_LIST_NLPV2 = "viewSearchListNLPV2";

        public static final String NLP_PARSE_SMS_SCENE = "parseSmsScene";

        public static final String NLP_PARSE_SEARCH = "parseSearch";

        public static final String NLP_PARSE_SEARCH_V2 = "parseSearchV2";

        public static final String NLP_PARSE_EMAIL = "parseEmail";

        public static final String LOAD_MDL = "loadMdl";

        public static final String CLEAR_MDL = "clearMdl";

        public static final String RELEASE_MODEL = "releaseModel";
    }

    /**
     * Keys read from the data object by the image decoders: ocr, picAnalysis, product and
     * confidences.
     */
    public static class IRProperty {

        public static final String PREDICTS = "predicts";

        public static final String CONFIDENCES = "confidences";

        public static final String OCR = "ocr";

        public static final String PIC_ANALYSIS = "picAnalysis";

        public static final String PRODUCT = "product";
    }

    public static class ErrorCode {

        public static final int INVALID = 300;

        public static final int VERIFY_ERROR = 301;
    }

    /**
     * Keys for text-processing results; segment reads PARTICIPLES from the data object.
     */
    public static class NLPProperty {

        public static final String TAG = "tag";

        public static final String TEXT = "text";

        public static final String SEGMENTS = "segments";

        public static final String CAN_SEGEMENT = "canSegment";

        public static final String PARTICIPLES = "participles";

        public static final String CLASSIFY = "classifies";

        public static final String DIVIDE = "divide";
    }
}
