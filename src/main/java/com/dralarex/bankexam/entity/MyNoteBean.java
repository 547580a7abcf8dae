/*
 * Holds note rows. Each row carries the full set of question fields and an option list alongside
 * the note text.
 */
package com.dralarex.bankexam.entity;

import java.util.List;

/**
 * 我的笔记 MY_BJ
 */
public class MyNoteBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<RowsBean> rows;

        public static class RowsBean {
            public String ID;
            public String Title;
            /**
             * The note text field is spelled Nate here, whereas GetBjBean names it note.
             */
            public String Nate;
            public String QType;
            public String Content;
            public String QPoint;
            public String material;
            public String Solution;
            public String BadAnswer;
            public String UserTime;
            public String isOK;
            public String analysis;
            public List<ListTitleListBean> list_TitleList;

            /**
             * Same fields as the option type in AllQuesDetailsBean, but a separate class.
             */
            public static class ListTitleListBean {
                public String Single;
                public String sList;
            }
        }
    }
}
