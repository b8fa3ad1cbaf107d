/*
 * Holds the SDK's shared constants as static final fields in nested holder classes. These cover
 * numeric API type codes grouped into per-module base and end ranges, request modes and flags,
 * translation direction codes, result codes, system property names and log level bits. They also
 * cover the string keys and codes used in request parameters and results. Nothing here has
 * behaviour; AISdkManager reads VERSION_NAME, VERSION_CODE and ResultCode values during
 * initialization. Because these are compile-time constants that javac inlines into the classes
 * using them, changing a value means recompiling every class that uses it.
 */
package com.vivo.aisdk;

public final class AISdkConstant {
    /**
     * Default compression quality and size as plain ints; PARAMS holds separate key names
     * KEY_COMPRESS_QUALITY and KEY_COMPRESS_SIZE, and this file does not link the two.
     */
    public static final int DEFAULT_COMPRESS_QUALITY = 80;
    public static final int DEFAULT_COMPRESS_SIZE = 600;
    public static final String INVALID_PARAMS = "INVALID_PARAMS";
    /**
     * Evaluates to 2000; DEFAULT_SDK_TIMEOUT below is declared as a long of 10000, five times this
     * value.
     */
    public static final int MAX_REQUEST_TIME = 2 * 1000;

    public static final long DEFAULT_SDK_TIMEOUT = 10 * 1000L;

    public static final int VERSION_CODE = 13910;
    public static final String VERSION_NAME = "1.3.9.10";

    /**
     * Both are Strings; DATA_PARSE_VER_CODE is "2" as text, so it must be compared with equals
     * rather than as a number.
     */
    public static final String DATA_PARSE_VER_CODE = "2";
    public static final String DATA_PARSE_VER = "dataParseVer";

    /**
     * Integer API type codes. IR, NLP and scene codes sit in numeric blocks (1000–1999, 2000–2999,
     * 5000–5999), mostly written as BASE + offset. TYPE_INIT_SDK (0) and TRANSLATE_BASE (300) lie
     * outside every block; the deprecated TYPE_TRANSLATE is 301, one above TRANSLATE_BASE.
     */
    public static class ApiType {
        public static final int TYPE_INIT_SDK = 0;

        @SuppressWarnings("DeprecatedIsStillUsed")
        @Deprecated
        public static final int TYPE_TRANSLATE = 301;
        public static final int TRANSLATE_BASE = 300;

        public static final int IR_BASE = 1000;
        /**
         * OVERSEA_BASE (1900) lies inside IR_BASE..IR_END, so the oversea codes 1901 and 1902 are
         * numerically within the IR block too; there is no separate oversea end constant.
         */
        public static final int OVERSEA_BASE = 1900;
        public static final int NLP_BASE = 2000;
        public static final int SCENE_BASE = 5000;

        /**
         * Each end is its base plus 999, e.g. IR_END 1999 = 1000 + 999; no end is defined for
         * TRANSLATE_BASE or NMT_BASE.
         */
        public static final int IR_END = 1999;
        public static final int NLP_END = 2999;
        public static final int SCENE_END = 5999;


        // IR
        public static final int TYPE_IR_OCR = IR_BASE + 1; // OCR识别
        public static final int TYPE_IR_PIC_ANALYSIS = IR_BASE + 2; // 图文智能分析
        public static final int TYPE_IR_MDL = IR_BASE + 3; // 同款识别
        public static final int TYPE_IR_QUESTION = IR_BASE + 4; //拍出来答案
        public static final int TYPE_IR_OCR_RECOMMEND = IR_BASE + 5; //ocr结果推荐
        public static final int TYPE_IR_VIEW_ITEM_DETAILS = IR_BASE + 6; //查看商品详情页
        public static final int TYPE_IR_VIEW_SEARCH_LIST = IR_BASE + 7; //查看同款列表
        public static final int TYPE_IR_LOAD_MDL = IR_BASE + 8; //下载模型
        public static final int TYPE_IR_CLEAR_MDL = IR_BASE + 9; //清除模型
        public static final int TYPE_IR_IMAGE_CLASSIFY = IR_BASE + 10; //图片分类
        public static final int TYPE_IR_IS_DOCUMENT = IR_BASE + 11; //文档识别
        public static final int TYPE_IR_SERIAL_ICPA = IR_BASE + 12; //IC+PA
        public static final int TYPE_IR_LOAD_CONFIG = 99; // 解析配置
        /**
         * Written as the literal 1013, which equals IR_BASE + 13 and fills the gap between
         * TYPE_IR_SERIAL_ICPA (1012) and TYPE_IR_OCR_RECOMMEND_VN2 (1014); if IR_BASE changes,
         * this value will not follow it.
         */
        public static final int TYPE_IR_GET_AD_RES = 1013; //获取广告素材
        public static final int TYPE_IR_OCR_RECOMMEND_VN2 = IR_BASE + 14; //ocr结果推荐（第二版）
        public static final int TYPE_IR_IOT_ANALYSIS = IR_BASE + 15;//物联网识别
        public static final int TYPE_IR_OCR_CA = IR_BASE + 16; // OCR身份证/行驶证/驾驶证识别
        public static final int TYPE_IR_QUESTION_CAL = IR_BASE + 17; //计算题
        public static final int TYPE_IR_GARBAGE_RECOGNITION = IR_BASE + 20; //物体识别与查询接口
        public static final int TYPE_IR_FILE_OCR = IR_BASE + 21;//file-ocr接口，上传文件后返回文本
        public static final int TYPE_IR_WORD2FILE = IR_BASE + 22;//word转pdf接口
        public static final int TYPE_IR_TRANSFORM2FILE = IR_BASE + 23;//进行图档转换
        public static final int TYPE_IR_TRANSFORM2FILE_V2 = IR_BASE + 24;//进行图档转换
        public static final int TYPE_IR_STORE_PPT = IR_BASE + 25;//生成PPT
        /**
         * The literals 1018 and 1019 equal IR_BASE + 18 and + 19, between TYPE_IR_QUESTION_CAL
         * (1017) and TYPE_IR_GARBAGE_RECOGNITION (1020); a new IR code must therefore avoid 1013,
         * 1018 and 1019 as well as the BASE + offset values.
         */
        public static final int TYPE_IR_GET_RES = 1018; //根据ID获取素材
        public static final int TYPE_IR_SMART_PET = 1019; //获取智能萌宠结果

        // OVERSEA
        public static final int TYPE_OS_IR_GOODS = OVERSEA_BASE + 1; //海外商品识别
        public static final int TYPE_OS_IR_OCR = OVERSEA_BASE + 2; //海外OCR识别

        // NLP
        public static final int TYPE_NLP_BASE_ANALYSIS = NLP_BASE + 1; // 基础分析
        public static final int TYPE_NLP_BASE_SEGMENT = NLP_BASE + 2; // 基础分词
        public static final int TYPE_NLP_CON_ANALYSE = NLP_BASE + 3; // 消息分析
        public static final int TYPE_NLP_ANALYSE_SEGMENT = NLP_BASE + 4; // 消息解析
        public static final int TYPE_NLP_ANALYSE_RECOMMEND = NLP_BASE + 5; // 文本推荐
        public static final int TYPE_NLP_SEANDRE_V2 = NLP_BASE + 6; // Web内容
        public static final int TYPE_NLP_PARSE_EMAIL = NLP_BASE + 7; // EMAIL解析
        public static final int TYPE_NLP_NOTIFICATION_CLASSIFY = NLP_BASE + 8;//通知栏分类打标
        public static final int TYPE_NLP_CARD_ANALYSIS = NLP_BASE + 9;//卡片分析
        public static final int TYPE_NLP_PARSER_SEARCH = NLP_BASE + 10; //搜索词槽解析
        public static final int TYPE_NLP_PARSER_SMS_SCENE = NLP_BASE + 11; //短信场景专用词槽解析
        public static final int TYPE_NLP_PARSER_SEARCH_V2 = NLP_BASE + 12; //搜索词槽新解析


        // NMT
        public static final int NMT_BASE = NLP_BASE + 100;
        public static final int TYPE_NMT_TRANSLATE = NMT_BASE + 1;   // 在线翻译
        @Deprecated
        public static final int TYPE_NMT_QUERY_AVAILABLE_LANGUAGE = NMT_BASE + 2;  // 离线翻译查询可用语言
        @Deprecated
        public static final int TYPE_NMT_SWITCH_TYPE = NMT_BASE + 3;           // 离线翻译的在线切换
        @Deprecated
        public static final int TYPE_NMT_RELEASE_MODEL = NMT_BASE + 4;         // 释放模型
        public static final int TYPE_NMT_TRANSLATE_IMG = NMT_BASE + 5;         // 图片上传翻译
        public static final int TYPE_NMT_SUGGEST = NMT_BASE + 6;               // 翻译建议
        public static final int TYPE_NMT_LANG_DETECT = NMT_BASE + 7;           // 语种检测

        // SCENE_SYS
        public static final int TYPE_SCENE_GET_WAKE_TIME = SCENE_BASE + 1;         // 获取唤醒时间
        public static final int TYPE_SCENE_GET_SLEEP_TIME = SCENE_BASE + 2;        // 获取休眠时间
        public static final int TYPE_SCENE_REQUEST_INTENTION_DATA = SCENE_BASE + 3; // 获取意图建议
        /**
         * Scene codes use two sub-ranges: offsets 1 to 3 (5001–5003) for the time and intention
         * queries, and 100 to 103 (5100–5103) for the remote API and event calls.
         */
        public static final int TYPE_SCENE_GET_API = SCENE_BASE + 100;             // 获取远程API
        public static final int TYPE_SCENE_ASYNC_API = SCENE_BASE + 101;           // 远程API异步调用
        public static final int TYPE_SCENE_EVENT_REGISTER_API = SCENE_BASE + 102;  // 注册应对场景
        public static final int TYPE_SCENE_EVENT_NOTIFY_API = SCENE_BASE + 103;    // 触发对应场景
    }

    /**
     * The modes are distinct single bits (1, 2, 4), so a value built with bitwise OR stays
     * decodable: REMOTE_ONLY | CON_CURRENT is 5, and 5 & OFFLINE_ONLY is 0.
     */
    public static class RequestMode {
        /**
         * 请求模式，只做远程端的请求
         */
        public static final int REMOTE_ONLY = 0x01;
        /**
         * 请求模式，只做纯离线请求
         */
        public static final int OFFLINE_ONLY = 0x02;
        /**
         * 请求模式，通用API的模式，支持对端切换
         */
        public static final int CON_CURRENT = 0x04;
    }

    /**
     * A single bit, 0x02, with the same numeric value as RequestMode.OFFLINE_ONLY, so a bare value
     * cannot tell which of the two it is.
     */
    public static class RequestFlag {
        public static final int FILTER_CNTRL = 0x02;
    }

    /**
     * Codes 0 to 13 come in pairs: each even code translates into Chinese and the next odd code is
     * the reverse, so code ^ 1 flips direction, e.g. KOREAN_2_CHINESE 4 ^ 1 = 5, CHINESE_2_KOREAN.
     */
    public static class TranslateContract {
        public static final int ENGLISH_2_CHINESE = 0; // 英->中
        public static final int CHINESE_2_ENGLISH = 1; // 中->英
        public static final int JAPANESE_2_CHINESE = 2; // 日->中
        public static final int CHINESE_2_JAPANESE = 3; // 中->日
        public static final int KOREAN_2_CHINESE = 4; // 韩->中
        public static final int CHINESE_2_KOREAN = 5; // 中->韩
        public static final int FRENCH_2_CHINESE = 6; // 法->中
        public static final int CHINESE_2_FRENCH = 7; // 中->法
        public static final int RUSSIAN_2_CHINESE = 8; // 俄->中
        public static final int CHINESE_2_RUSSIAN = 9; // 中->俄
        public static final int SPANISH_2_CHINESE = 10; // 西->中
        public static final int CHINESE_2_SPANISH = 11; // 中->西
        public static final int GERMAN_2_CHINESE = 12; // 德->中
        public static final int CHINESE_2_GERMAN = 13; // 中->德

        /**
         * Codes 14 to 20 detect the source language and have no reverse pair; their order differs
         * from the pairs above, with Spanish (19) before Russian (20).
         */
        public static final int AUTO_2_CHINESE = 14; // 自动检测->中
        public static final int AUTO_2_ENGLISH = 15; // 自动检测->英
        public static final int AUTO_2_JAPANESE = 16; // 自动检测->日
        public static final int AUTO_2_KOREAN = 17; // 自动检测->韩
        public static final int AUTO_2_FRENCH = 18; // 自动检测->法
        public static final int AUTO_2_SPANISH = 19; // 自动检测->西
        public static final int AUTO_2_RUSSIAN = 20; // 自动检测->俄
    }

    /**
     * Result codes grouped by hundreds: 200 success; 300–302 parameter, verification and network
     * problems; 400–408 SDK-side failures; 500 server; 600 unexpected. AISdkManager reports OK or
     * VERIFY_ERROR through its init callback.
     */
    public static class ResultCode {
        public static final int OK = 200;
        public static final int SDK_ERROR = 400;
        public static final int SDK_ERROR_REMOTE_DISCONNECT = 401;
        public static final int SDK_ERROR_TIMEOUT = 402;
        public static final int NOT_SUPPORT = 403;
        public static final int NO_RESULT = 404;
        public static final int TOO_FREQUENT = 405;
        public static final int REPEAT_REQUEST = 406;
        public static final int CANCEL = 407;
        public static final int REMOTE_SERVER_NOT_SUPPORT = 408;
        public static final int NETWORK_UNAVAILABLE = 302;
        public static final int PARAMS_ILLEGAL = 300;
        public static final int VERIFY_ERROR = 301;
        public static final int SERVER_ERROR = 500;
        public static final int UNEXPECTED_ERROR = 600;
    }

    /**
     * Android system property names; each starts with persist., and all but IS_ROOT sit under
     * persist.aisdk.
     */
    public static class SystemPropertyKey {
        public static final String IS_ROOT = "persist.sys.is_root";
        public static final String IR_DEBUG_OCR = "persist.aisdk.ir.debugOcrUrl";
        public static final String IR_DEBUG_OTHER = "persist.aisdk.ir.debugOtUrl";
        public static final String IR_DEBUG_PIC = "persist.aisdk.ir.debugPicUrl";
        public static final String DEBUG_MODE = "persist.aisdk.debug";
        public static final String OSIR_DEBUG = "persist.aisdk.osir.debugUrl";
        public static final String OS_IR_OCR_DEBUG = "persist.aisdk.osir.ocr.debugUrl";
        public static final String OS_IR_GOODS_RECOGNITION_DEBUG = "persist.aisdk.osir.picanalysis.goods.debugUrl";
        public static final String NLP_DEBUG = "persist.aisdk.nlp.debugUrl";
        public static final String NMT_DEBUG = "persist.aisdk.nmt.debugUrl";
        public static final String EASYIPC_DEBUG_MODE = "persist.aisdk.easyipc.debug";
    }

    /**
     * Each level is its own bit: ERROR 2, WARN 4, INFO 8, DEBUG 16, VERBOSE 32, shifted from BASE
     * 1, so levels combine by OR, e.g. ERROR | WARN = 6. AISdkManager passes the builder's
     * logValue, 0 unless set, to LogUtils.setLogValue.
     */
    public static class LogValue {
        public static final int BASE = 0x01;
        public static final int ERROR = BASE << 1;
        public static final int WARN = BASE << 2;
        public static final int INFO = BASE << 3;
        public static final int DEBUG = BASE << 4;
        public static final int VERBOSE = BASE << 5;
    }

    public static class ResType {
        public static final String AD = "ad";
        public static final String JD_URL = "jdUrl";
        public static final String MEDICINE = "medicine";
        public static final String MEDICINE_BANNER = "medicineBanner";
    }

    /**
     * Request parameter key names; only the compress keys below carry SDK_INNER_PREFIX.
     */
    public static class PARAMS {

        public static final String FROM_APP = "fromApp";
        public static final String SDK_INNER_PREFIX = "_AISDK_INNER_";
        public static final String KEY_TOKEN = "token";
        public static final String KEY_SUBJECT_ID = "subjectId";
        public static final String KEY_REQUEST_ID = "requestId";
        public static final String KEY_IMAGE_ID = "imgId";
        public static final String KEY_API_VERSION = "apiVer";
        public static final String KEY_USER_ID = "userId";
        public static final String KEY_APP_ID = "appId";
        public static final String KEY_METHOD = "method";
        public static final String KEY_PRE_CLASSES = "classes";
        public static final String KEY_ROTATION = "rotation";
        public static final String IOT_ANALYSIS_TYPE = "type";
        public static final String KEY_HASMOVE = "modified";
        public static final String KEY_SIMILAR_NECE = "similarNecessary";

        public static final String KEY_ROUGH_CLASSIFY = "roughClassify";
        public static final String KEY_SPECIFIC_CLASSIFY = "specificClassify";

        public static final String KEY_RECTF = "coord";
        public static final String KEY_OS_COUNRTY = "countryISO";
        public static final String RES_TYPE = "resType";
        /**
         * Here the values differ from the constant names: RESOURCE_ID is "resId" while RES_ID is
         * "fileId", so choose by the string sent, not by the name.
         */
        public static final String RESOURCE_ID = "resId";
        public static final String RES_ID = "fileId";

        /**
         * Each is SDK_INNER_PREFIX plus a suffix, joined at compile time, e.g.
         * KEY_COMPRESS_QUALITY is "_AISDK_INNER_compressQuality"; changing the prefix renames all
         * four keys.
         */
        public static final String KEY_COMPRESS_SIZE = SDK_INNER_PREFIX + "compressSize";
        public static final String KEY_COMPRESS_QUALITY = SDK_INNER_PREFIX + "compressQuality";
        public static final String KEY_COMPRESS_HEIGHT_SIZE = SDK_INNER_PREFIX + "compressHeightSize";
        public static final String KEY_COMPRESS_IS_NEED = SDK_INNER_PREFIX + "compressIsNeed";
        /**
         * The deprecated keys are snake_case, unlike the camelCase keys above, and resolve to
         * exactly these strings.
         */
        @Deprecated
        public static final String AUTO_PARAGRAPH_MERGE = "auto_paragraph_merge";
        @Deprecated
        public static final String DOCUMENT_NAME = "document_name";
        @Deprecated
        public static final String ANGLE = "angle";
        @Deprecated
        public static final String LABEL = "label";
        @Deprecated
        public static final String ADD_PAGE = "add_page";

    }


    /**
     * Recommendation codes are numeric strings with no shared sequence ("0" up to "5003"); compare
     * them with String.equals, since equal strings built at run time need not be the same object.
     */
    public static class RecommendType {
        public static final String EMAIL = "0";
        public static final String PHONE_NUMBER_TYPE = "5";
        public static final String CALENDAR = "4";
        public static final String MOVIE = "6";
        public static final String URL = "8";
        public static final String CONTACTS = "101";
        public static final String TIME = "102";
        public static final String CONTACTS_NAME = "13";
        public static final String PERSON = "21";
        public static final String BOOK = "20";
        public static final String PLANT = "2001";
        public static final String ANIMAL = "2002";
        public static final String QUESTION = "2003";
        public static final String PRODUCT = "2004";
        public static final String MUSIC = "2005";
        public static final String CAR = "2006";
        public static final String BRAND = "2007";
        public static final String LANDSCAPE = "2010";
        public static final String WINE = "3002";
        public static final String FOOD = "3001";
        public static final String PRODUCT_N = "3004";

        public static final String PRODUCT_PS = "5003";
        public static final String PRODUCT_RP = "4000";
        public static final String SIMILAR = "4201";
        public static final String INDICATOR = "4205";
    }

    /**
     * Domain codes are the strings "0" to "28" plus "-1" for unknown. They share some values with
     * RecommendType (both use "8" for URL), but MOVIE is "2" here and "6" there, so the two sets
     * are not interchangeable.
     */
    public static class DomainType {          // 搜索模式
        public static final String COLLECTION = "1";  // 智慧收藏
        public static final String MOVIE = "2";  // 电影
        public static final String PERSON = "3";  // 人物/人文
        public static final String ADDRESS = "4";  // 地址
        public static final String TRANSLATE = "5";  // 翻译
        public static final String FLIGHT = "6";  // 机票
        public static final String TRAIN = "7";  // 火车
        public static final String URL = "8";  // 链接
        public static final String SELLER = "9";  // 生活服务
        public static final String CONTACT = "10"; // 联系人
        public static final String SCHEDULE = "11";// 日程
        public static final String EXPRESS = "12";// 快递
        public static final String TAOKOULING = "13";// 淘口令
        public static final String HOTEL = "14";// 酒店
        public static final String BOOK = "15";// 书籍
        public static final String ANIMAL_PLANT = "16";// 动植物
        public static final String BRAND = "17";// 同款品牌
        public static final String GOODS = "18";// 同款商品
        public static final String MUSIC = "19";// 音乐
        public static final String FOOD = "20";// 食物
        public static final String WINE = "21";// 酒水
        public static final String CAR = "22";// 车辆
        public static final String LANDSCAPE = "23";// 风景名胜
        public static final String PIC = "24";// 电影海报
        public static final String MEETING = "25";// 会议
        public static final String HOTWORD = "26";// 关键词提取
        public static final String SIMILAR_IMAGE = "27";// 相似图片
        public static final String APP = "28";// APP（应用商店搜索跳转）
        public static final String PARTICIPLE = "0";// 分词并返回
        public static final String UNKNOWN = "-1";// 未知，随便推给一个模型吧
    }

    /**
     * Category codes are consecutive ints 0 to 18; UNKNOWN is 0, which is also the default of an
     * unset int field.
     */
    public static class Category {
        public static final int UNKNOWN = 0;
        public static final int ANIMAL = 1; // 动物
        public static final int BOOK = 2;   // 书籍
        public static final int BRAND = 3;  // 品牌
        public static final int CAR = 4;    // 车
        public static final int FOOD = 5;   // 食品
        public static final int FLOWER = 6; // 花卉
        public static final int PERSON = 7; // 人物
        public static final int DOCUMENT = 8; // 文档
        public static final int WINE = 9; // 酒水
        public static final int MOVIE = 10; // 电影
        public static final int MUSIC = 11; // 音乐
        public static final int PLANT = 12; // 植物
        public static final int PRODUCT = 13; // 产品
        public static final int SCENE = 14; // 地标
        public static final int COVER = 15; // 电影海报
        public static final int INDICATOR = 16; // 指示牌
        public static final int SIMILAR = 17; // 相似图
        public static final int GENERAL = 18; // 通用物体识别
    }

    /**
     * Display names for four DomainType entries, matched by field name: PARTICIPLE "0", COLLECTION
     * "1", CONTACT "10" and SCHEDULE "11".
     */
    public static class DomainTypeName {          // 搜索模式
        public static final String PARTICIPLE = "分词";
        public static final String COLLECTION = "智慧收藏";
        public static final String CONTACT = "联系人";
        public static final String SCHEDULE = "日程";
    }

    /**
     * Values are -1, 0 and 1; WIFI_ONLY is 0, which is also the default of an unset int.
     */
    public static class UploadMode {
        public static final int NEVER = -1;
        public static final int WIFI_ONLY = 0;
        public static final int ALWAYS = 1;
    }

    /**
     * Same numbers as the first six TranslateContract entries, so the even/odd pairing and the ^ 1
     * reversal hold here too.
     */
    public static class OfflineTranslateContract {
        public static final int ENGLISH_2_CHINESE = 0; // 英->中
        public static final int CHINESE_2_ENGLISH = 1; // 中->英
        public static final int JAPANESE_2_CHINESE = 2; // 日->中
        public static final int CHINESE_2_JAPANESE = 3; // 中->日
        public static final int KOREAN_2_CHINESE = 4; // 韩->中
        public static final int CHINESE_2_KOREAN = 5; // 中->韩

    }

    public static class IotIRType {
        public static final int OCR = 1;//OCR decode
        public static final int SHAPE = 2;//物件识别
        /**
         * ALL is 3, the bitwise OR of OCR (1) and SHAPE (2), so a test like (type & OCR) != 0 is
         * true for both OCR and ALL.
         */
        public static final int ALL = 3;//IOT通道全开
    }

    public static class SegmentMode {
        public static final int BINDER = 1; //binder方式超过最大大小限制不会进行分段
        public static final int SHARE = 2;//sharememory方式可以一直进行分段

    }
}
