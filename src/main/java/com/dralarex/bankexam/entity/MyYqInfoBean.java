/*
 * Flat holder of four strings: myReferralCode, inviteNum, inviteStudyCoinNum and
 * inviteUserReferralCode. The counts are strings too.
 */
package com.dralarex.bankexam.entity;

/**
 * 邀请信息 MY_YQ_INFO
 */
public class MyYqInfoBean {
    public ResponseBean response;

    public static class ResponseBean {
        public String myReferralCode;
        public String inviteNum;
        public String inviteStudyCoinNum;
        public String inviteUserReferralCode;
    }
}
