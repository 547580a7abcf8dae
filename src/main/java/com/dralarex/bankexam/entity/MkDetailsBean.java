/*
 * Holds a single row with vType, name, dates, intro, singNum and an isApply flag. It also holds
 * two nested objects, a video catalog and an exam, each with its own id.
 */
package com.dralarex.bankexam.entity;

/**
 * 模考大赛详情 MK_DETAILS
 */
public class MkDetailsBean {
    public ResponseBean response;

    public static class ResponseBean {
        public RowBean row;

        public static class RowBean {
            /**
             * Camel-cased here, while the nested VideocatalogBean spells the field vtype.
             */
            public String vType;
            public String name;
            public String mdate;
            public String begdate;
            public String enddate;
            public String intro;
            public String singNum;
            public boolean isApply;
            /**
             * A plain-string id kept next to the videocatalog object, which has its own id field.
             * Nothing here keeps the two equal.
             */
            public String videocatalogid;
            public VideocatalogBean videocatalog;
            public ExamBean exam;

            public static class VideocatalogBean {
                public String id;
                public String name;
                public String vtype;
                public String imgUrl;
                public boolean isPay;
                public double price;
            }

            public static class ExamBean {
                public String id;
                public String name;
                public String infotype;
                public double price;
            }
        }
    }
}
