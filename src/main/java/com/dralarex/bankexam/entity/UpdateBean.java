/*
 * Holds one parsed reply whose needUpdate and needForce are ints rather than booleans, beside url,
 * version and content strings.
 */
package com.dralarex.bankexam.entity;

/**
 * 版本更新 UPDETA_VERSION
 */
public class UpdateBean {
    public ResponseBean response;

    public static class ResponseBean {
        public int needUpdate;
        public int needForce;
        public String url;
        public String version;
        public String content;
    }
}
