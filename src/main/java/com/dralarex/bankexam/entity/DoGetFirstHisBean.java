/*
 * Holds a recursive tree. Each node has an ID, a Name, DoCount and TCount ints, and a child list
 * of its own type.
 */
package com.dralarex.bankexam.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 章节树 DO_GET_FIRST_HIS
 */
public class DoGetFirstHisBean {
    public ResponseBean response;

    public static class ResponseBean {
        public List<ListOutLineInfo> rows;

        public static class ListOutLineInfo implements Serializable {
            public String ID;
            public String Name;
            public int DoCount;
            public int TCount;
            /**
             * Children are of the node's own type, so the nesting depth is not bounded here.
             */
            public List<ListOutLineInfo> list_outlineinfo;
        }
    }
}
