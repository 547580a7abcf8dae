/*
 * Holds one flattened outline row: its display text and counts, its depth, and the flags that
 * drive expanding and collapsing. It also has helpers that write rows or strings to the Android
 * log at error level.
 */
package com.dralarex.bankexam.utils.tree;

import android.util.Log;

import java.util.List;

public class ZjExamItemBean {
    public String ID = "";//章节id
    public String Name = "";//章节名称
    public String TCount = "";//题量
    public String DoCount = "";//完成量
    /**
     * True when the row can expand: always for level-1 rows, and for deeper rows only when they
     * had children.
     */
    public boolean isNode;
    public boolean isNodeOpen;//该节点展开了吗
    public int leavl;//层次
    /**
     * Set when a node has no deeper row directly after it.
     */
    public boolean nodeIsNoData=false;

    public void logToString() {
        Log.e("测试数据", "name=" + this.Name + ",isNode=" + this.isNode+",isNodeOpen="+this.isNodeOpen+",leavl="+this.leavl+",nodeIsNoData="+this.nodeIsNoData);
    }

    public static void logListData(List<ZjExamItemBean> mList) {
        for (int i = 0; i < mList.size(); i++) {
            Log.e("测试数据", "name=" + mList.get(i).Name + ",isNode=" + mList.get(i).isNode+",isNodeOpen="+mList.get(i).isNodeOpen+",leavl="+mList.get(i).leavl+",nodeIsNoData="+mList.get(i).nodeIsNoData);
        }
    }
    
    public static void logList(List<String>mList){
        Log.e("集合数据大小: ",""+"="+mList.size());
        for (int i=0; i<mList.size();i++){
            Log.e("集合数据: ","="+mList.get(i));
        }
    }

}
