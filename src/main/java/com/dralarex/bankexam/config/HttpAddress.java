/*
 * Holds every server endpoint as a string that joins BASE, the api/ prefix and the constant's own
 * name, plus one sns path. BASE is read from the bankexam.server system property once, when the
 * class is initialised, and falls back to the local default. Setting the property after that point
 * has no effect on the strings already built. Each constant is computed from BASE at class
 * initialisation, so BASE has to stay declared above the others.
 */
package com.dralarex.bankexam.config;

/**
 * 接口地址。服务器由系统属性 bankexam.server 指定，默认本机 8080 端口
 */
public class HttpAddress {
    /**
     * The value must end with a slash, because paths are appended with no separator. A value
     * ending in :9000 would give :9000api/LOGIN.
     */
    public static final String BASE = System.getProperty("bankexam.server", "http://127.0.0.1:8080/");

    /**
     * Each path segment is identical to its constant's name. If a constant is renamed, its string
     * must stay the same, or requests go to a different path.
     */
    public static final String ADD_ZJ = BASE + "api/ADD_ZJ";
    public static final String BING_UMENG = BASE + "api/BING_UMENG";
    public static final String BKZN_ZXXZ = BASE + "api/BKZN_ZXXZ";
    public static final String CANCEL_SC_PRATICE_SJ = BASE + "api/CANCEL_SC_PRATICE_SJ";
    public static final String CANCEL_SJ_KC = BASE + "api/CANCEL_SJ_KC";
    /**
     * Returns only a boolean flag (CheckImgCodeBean), while SEND_IMAGE_CODE returns an image URL
     * and imgId (GetImageCodeUrl).
     */
    public static final String CHECK_IMAGE_CODE = BASE + "api/CHECK_IMAGE_CODE";
    public static final String DAY_EXAM_LIST = BASE + "api/DAY_EXAM_LIST";
    public static final String DELECT_CODE = BASE + "api/DELECT_CODE";
    public static final String DO_GET_FIRST_HIS = BASE + "api/DO_GET_FIRST_HIS";
    public static final String ERROR_EXAM_DETAILS = BASE + "api/ERROR_EXAM_DETAILS";
    public static final String ERROR_LIST = BASE + "api/ERROR_LIST";
    public static final String EVERY_DAY_EXAM_DETAILS = BASE + "api/EVERY_DAY_EXAM_DETAILS";
    public static final String EVERY_DAY_LIST_EXAM = BASE + "api/EVERY_DAY_LIST_EXAM";
    public static final String EXAM_DATA_DETAILS = BASE + "api/EXAM_DATA_DETAILS";
    public static final String EXAM_TYPE_INNER_LIST = BASE + "api/EXAM_TYPE_INNER_LIST";
    public static final String FIX_INFO = BASE + "api/FIX_INFO";
    public static final String FIX_QUES_ANSWER = BASE + "api/FIX_QUES_ANSWER";
    public static final String GETCOURSECATS = BASE + "api/GETCOURSECATS";
    /**
     * The lower-case suffix is part of the path and must be kept as written.
     */
    public static final String GET_CC_EXAM_list = BASE + "api/GET_CC_EXAM_list";
    public static final String GET_CITH = BASE + "api/GET_CITH";
    public static final String GET_CODE = BASE + "api/GET_CODE";
    public static final String GET_EXAM_HIS_LIST = BASE + "api/GET_EXAM_HIS_LIST";
    /**
     * Shares its reply type, AllQuesDetailsBean, with GET_HIS_QUES_DETAILS.
     */
    public static final String GET_EXAM_INNER_QUES_ALL = BASE + "api/GET_EXAM_INNER_QUES_ALL";
    public static final String GET_EXAM_INNER_SJ_LIST = BASE + "api/GET_EXAM_INNER_SJ_LIST";
    public static final String GET_HIS_QUES_DETAILS = BASE + "api/GET_HIS_QUES_DETAILS";
    public static final String GET_KC_LIST = BASE + "api/GET_KC_LIST";
    public static final String GET_KC_PLAY_LIST = BASE + "api/GET_KC_PLAY_LIST";
    public static final String GET_MY_INFO = BASE + "api/GET_MY_INFO";
    public static final String GET_MY_NOTUFY = BASE + "api/GET_MY_NOTUFY";
    public static final String GET_PRATICE_EXAM_LIST = BASE + "api/GET_PRATICE_EXAM_LIST";
    public static final String GET_PRI = BASE + "api/GET_PRI";
    public static final String GET_QUES_BJ = BASE + "api/GET_QUES_BJ";
    public static final String GET_SINGLE_ML_INNER_SJ_LIST = BASE + "api/GET_SINGLE_ML_INNER_SJ_LIST";
    public static final String GET_VIDEO_DETAILS = BASE + "api/GET_VIDEO_DETAILS";
    public static final String GET_YEAR_EXAM_TRUE = BASE + "api/GET_YEAR_EXAM_TRUE";
    public static final String HAS_READ = BASE + "api/HAS_READ";
    public static final String HOME_API = BASE + "api/HOME_API";
    public static final String INPUT_QUES_BJ = BASE + "api/INPUT_QUES_BJ";
    public static final String INPUT_YQ_CODE = BASE + "api/INPUT_YQ_CODE";
    public static final String KC_DETAILS = BASE + "api/KC_DETAILS";
    /**
     * LOGIN, LOGIN_PASSWORD and REGISTER_LOGIN all reply with RegiestLoginBean, which has the same
     * three fields as the WX_LOGIN reply.
     */
    public static final String LOGIN = BASE + "api/LOGIN";
    public static final String LOGIN_OUT = BASE + "api/LOGIN_OUT";
    public static final String LOGIN_PASSWORD = BASE + "api/LOGIN_PASSWORD";
    public static final String MKDS_LIST = BASE + "api/MKDS_LIST";
    public static final String MK_BM = BASE + "api/MK_BM";
    public static final String MK_DETAILS = BASE + "api/MK_DETAILS";
    public static final String MY_BJ = BASE + "api/MY_BJ";
    public static final String MY_KC = BASE + "api/MY_KC";
    public static final String MY_ORDER = BASE + "api/MY_ORDER";
    public static final String MY_SC_KC = BASE + "api/MY_SC_KC";
    public static final String MY_SC_QUESS = BASE + "api/MY_SC_QUESS";
    public static final String MY_SJ = BASE + "api/MY_SJ";
    public static final String MY_SJ_SMART = BASE + "api/MY_SJ_SMART";
    public static final String MY_STUDY_MONEY = BASE + "api/MY_STUDY_MONEY";
    public static final String MY_YQ_INFO = BASE + "api/MY_YQ_INFO";
    public static final String PAY_KC = BASE + "api/PAY_KC";
    public static final String PRITICE_ANSWER_CARD_SUBMIT = BASE + "api/PRITICE_ANSWER_CARD_SUBMIT";
    public static final String REGISTER_LOGIN = BASE + "api/REGISTER_LOGIN";
    public static final String RE_SET_PASSWORD = BASE + "api/RE_SET_PASSWORD";
    public static final String SC_PRATICE_SJ = BASE + "api/SC_PRATICE_SJ";
    public static final String SEARCH_KC = BASE + "api/SEARCH_KC";
    public static final String SEARCH_SJ = BASE + "api/SEARCH_SJ";
    public static final String SEARCH_TM = BASE + "api/SEARCH_TM";
    public static final String SEND_IMAGE_CODE = BASE + "api/SEND_IMAGE_CODE";
    public static final String SJ_ANSWER_CARD_SUBMIT = BASE + "api/SJ_ANSWER_CARD_SUBMIT";
    public static final String SJ_KC = BASE + "api/SJ_KC";
    public static final String SPECIALEXERCISES = BASE + "api/SPECIALEXERCISES";
    public static final String START_ZX_EXAM = BASE + "api/START_ZX_EXAM";
    public static final String TECH_LIST = BASE + "api/TECH_LIST";
    public static final String TIKU_DATA = BASE + "api/TIKU_DATA";
    public static final String TJ_MSG = BASE + "api/TJ_MSG";
    public static final String UPDETA_VERSION = BASE + "api/UPDETA_VERSION";
    public static final String UP_PIC = BASE + "api/UP_PIC";
    public static final String VIDEO_PLAY = BASE + "api/VIDEO_PLAY";
    public static final String WX_AUTH = BASE + "api/WX_AUTH";
    public static final String WX_LOGIN = BASE + "api/WX_LOGIN";
    public static final String YEAR_EXAM_LIST = BASE + "api/YEAR_EXAM_LIST";
    public static final String YQ_LIST = BASE + "api/YQ_LIST";

    /** 微信 access_token 接口 */
    public static final String WX_ACCESS_TOKEN = BASE + "sns/oauth2/access_token";
}
