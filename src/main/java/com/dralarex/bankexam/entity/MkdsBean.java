/*
 * Holds list rows of id, name, screen, begdate, enddate and singNum. Each row links an exam and a
 * video catalog.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 模考大赛 MKDS_LIST
 */
public class MkdsBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String id;
            public String name;
            public String screen;
            public String begdate;
            public String enddate;
            public String singNum;
            public ExamBean exam;
            public VideocatalogBean videocatalog;

            /**
             * Both nested types carry only an id. They are separate classes from the fuller
             * same-named types in MkDetailsBean.
             */
            public static class ExamBean {
                public String id;
            }

            public static class VideocatalogBean {
                public String id;
            }
        }
    }
}
