/*
 * Flat profile holder with avatar, nickName, mobile, cityName, applyBank, myReferralCode, three
 * stats strings and vipRights. vipFlag is an int that is 0 on a new instance.
 */
package com.dralarex.bankexam.entity;

/**
 * 我的信息 GET_MY_INFO
 */
public class MyInfoBean {
    public ResponseBean response;

    public static class ResponseBean {
        public String avatar;
        public String nickName;
        public String mobile;
        public String cityName;
        public String applyBank;
        public String myReferralCode;
        public int vipFlag;
        public String statsJcxx;
        public String statsJrks;
        public String statsJrsj;
        public String vipRights;
    }
}
