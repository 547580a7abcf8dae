/*
 * Holds one parsed reply nested three levels deep: response, one row, and that row's videoMore
 * object.
 */
package com.dralarex.bankexam.entity;

/**
 * 视频详情 GET_VIDEO_DETAILS
 */
public class VideoDetailsBean {
    public ResponseBean response;

    public static class ResponseBean {
        public RowBean row;

        public static class RowBean {
            public String id;
            public String catalogid;
            public String name;
            public String points;
            /**
             * Null until set, so check it before reading coverUrl or videoUrl.
             */
            public VideoMoreBean videoMore;

            public static class VideoMoreBean {
                public String coverUrl;
                public String videoUrl;
            }
        }
    }
}
