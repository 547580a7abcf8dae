/*
 * Flattens the outline tree from the server into one list of ZjExamItemBean rows, ordered depth
 * first, with levels numbered from 1, and then works out which rows an adapter should show.
 * dealResultData builds the full list once and marks the nodes that have nothing to reveal.
 * getAdapterInitData picks the level-1 rows for the first display. getDataWhenNodeChanged reads
 * each row's isNodeOpen flag to rebuild the visible rows. The beans are shared between the full
 * list and every visible list, so a flag set on a shown row is seen by the next rebuild.
 */
package com.dralarex.bankexam.utils.tree;

import com.dralarex.bankexam.entity.DoGetFirstHisBean;

import java.util.ArrayList;
import java.util.List;

public class TreeQueryUtils {
    /**
     * 处理返回树形层次结构的逻辑
     * @param mlistData
     * @return
     */
    public static List<ZjExamItemBean> dealResultData(List<DoGetFirstHisBean.ResponseBean.ListOutLineInfo> mlistData){
        List<ZjExamItemBean> mList=new ArrayList<>();

        for (int i=0;i<mlistData.size();i++){
            // Top-level entries are always marked as nodes, even when their child list is empty;
            // nodeIsNoData flags those later.
            addSingleDealData(mList,mlistData.get(i),true,1);//第一层
            getRecurrenceData(mList,mlistData.get(i),1);//递归
        }

        return nodeIsNoData(mList);
    }

    /**
     * 计算每个node是否为查看无数据的提示框
     * @param mList
     * @return
     */
    private static List<ZjExamItemBean> nodeIsNoData(List<ZjExamItemBean> mList){
        for (int i=0;i<mList.size();i++){

            if (mList.get(i).isNode){
                int next=i+1;
                // A node in the last position has no rows after it to reveal.
                if (next==mList.size()){
                    mList.get(i).nodeIsNoData=true;
                }else{
                    // Example: a level-1 node followed by another level-1 row gives 1>=1, so it is
                    // flagged; a level-1 node followed by a level-2 row is not flagged, because it
                    // has rows to show.
                    if (mList.get(i).leavl>=mList.get(next).leavl&&next<mList.size()){
                        //表明下个节点比本节点的层次小或者同等 或者 本节点本来就已经是数据尾部了，那么这个节点是含有查看无数据内容的
                        mList.get(i).nodeIsNoData=true;
                    }
                }
            }
        }
        return mList;
    }

    /**
     * 方法递归
     * @param mList
     * @param bean
     * @param leavl
     */
    private static void getRecurrenceData(List<ZjExamItemBean> mList,DoGetFirstHisBean.ResponseBean.ListOutLineInfo bean, int leavl){
        // A null list_outlineinfo would throw here, so every entry must carry a list, even an
        // empty one.
        if (bean.list_outlineinfo.size()>0){
            for (int i=0;i<bean.list_outlineinfo.size();i++){
                int childLeavl=leavl+1;
                addSingleDealData(mList,bean.list_outlineinfo.get(i),bean.list_outlineinfo.get(i).list_outlineinfo.size()>0?true:false,childLeavl);//该节点的集合是否大于0，大于0就有子节点,大于0就该节点能展开
                if (bean.list_outlineinfo.get(i).list_outlineinfo.size()>0){
                    // Grandchildren are added one level deeper without descending into them. Since
                    // dealResultData starts at level 1, rows deeper than level 3 never reach the
                    // flat list, and a grandchild with children is still marked as a node.
                    childLeavl++;
                    //孙子节点直接添加进来,不再递归
                    for (int j=0;j<bean.list_outlineinfo.get(i).list_outlineinfo.size();j++){
                        addSingleDealData(mList,bean.list_outlineinfo.get(i).list_outlineinfo.get(j),bean.list_outlineinfo.get(i).list_outlineinfo.get(j).list_outlineinfo.size()>0?true:false,childLeavl);
                    }
                }else{
                    //重复调用自己
                    getRecurrenceData(mList,bean.list_outlineinfo.get(i),childLeavl);
                }
            }

        }
    }

    /**
     * 部分重复性的代码提取成方法
     * @param mList
     * @param bean
     * @param isNode
     * @param leavl
     */
    private static void addSingleDealData(List<ZjExamItemBean> mList,DoGetFirstHisBean.ResponseBean.ListOutLineInfo bean,boolean isNode,int leavl){
        ZjExamItemBean mBean=new ZjExamItemBean();
        mBean.ID=bean.ID;
        mBean.Name=bean.Name;
        // Counts are stored as decimal text.
        mBean.TCount=String.valueOf(bean.TCount);
        mBean.DoCount=String.valueOf(bean.DoCount);
        mBean.isNode=isNode;//该节点的集合是否大于0，大于0就有子节点
        // Every row starts collapsed, which is why only the level-1 rows are visible at first.
        mBean.isNodeOpen=false;
        mBean.leavl=leavl;
        mBean.logToString();
        mList.add(mBean);
    }

    /**
     * 构造适配器的适配数据,就是转成一维数据集合
     * @param mList
     * @return
     */
    public static List<ZjExamItemBean> getAdapterInitData(List<ZjExamItemBean> mList){
        List<ZjExamItemBean> mDatas=new ArrayList<>();
        for (int i=0;i<mList.size();i++){
            if (mList.get(i).leavl==1){//层次 为 第一层 的 数据 就是 默认需要显示的
                mDatas.add(mList.get(i));
            }
        }
        return mDatas;
    }

    /**
     * 展开或者收缩之后,需要重新构造适配器的数据,也就是转成一维数据集合
     * @param mList
     * @return
     */
    public static List<ZjExamItemBean> getDataWhenNodeChanged(List<ZjExamItemBean> mList){
        List<ZjExamItemBean> mRealData=new ArrayList<>();

        //1.开始递归
        List<ZjExamItemBean> mTempType=getSameData(mList);//确保不改变原始数据集合
        // This guard keeps the recursion from reading index 0 of an empty list.
        if (mTempType.size()>0){
            List<ZjExamItemBean> mmDatas=new ArrayList<>();
            getRecurrenceDataWhenNodeChanged(mTempType,mmDatas);
            mRealData.addAll(0,mmDatas);
        }
        ZjExamItemBean.logListData(mRealData);//测试 数据集合
        return mRealData;
    }

    /**
     * 递归获取显示的数据集合
     */
    public static List<ZjExamItemBean> getRecurrenceDataWhenNodeChanged(List<ZjExamItemBean> mTempType,List<ZjExamItemBean> mmDatas){
        // Each call takes the head row and always shows it. After an open head, it shows leaves
        // and open nodes up to the first closed node, which becomes the next head. After a closed
        // head, it skips rows deeper than the head up to one at the same or a shallower level.
        // Example: A(1,open), B(2,closed), C(3), D(1,closed) gives [A, B, D].
        int maxLeavl=mTempType.get(0).leavl;
        boolean isNodeOpen=mTempType.get(0).isNodeOpen;
        mmDatas.add(mTempType.get(0));//1.该 无论是 哪一层的 任何类型数据 都需要显示
        mTempType.remove(0);//判断过了就删除掉该数据
        int real=0;
        for (int i=0;i<mTempType.size();i++){
            if (isNodeOpen){//该节点展开了,需要展开一个层次的数据
                if (!mTempType.get(i).isNode||mTempType.get(i).isNodeOpen){//不是节点或者是已展开的节点,可以显示的数据
                    mmDatas.add(mTempType.get(i));
                }else{
                    real=i;
                    break;
                }
            }else{//该节点收缩了,跳过层次比它深的数据
                if (mTempType.get(i).leavl<=maxLeavl){
                    real=i;
                    break;
                }
            }
            // Row i was either shown or skipped, so the cut moves past it; if the loop finishes,
            // real equals the size and nothing is left.
            real=i+1;//无论是因为第几层其它的原因 需要重新切割集合,都是绕不开该逻辑
        }
        // subList is a view, so the remove(0) in the next call shortens the same backing copy.
        List<ZjExamItemBean> mNewType= mTempType.subList(real,mTempType.size());//保存切割后面的集合
        if (mNewType.size()>0){
            return getRecurrenceDataWhenNodeChanged(mNewType,mmDatas);//4.重复调用自己
        }else{
            return mmDatas;
        }
    }

    /**
     * 获取集合中的最大层次数
     * @param mList
     * @param max
     * @return
     */
    public static int getMaxLeavlValue(List<ZjExamItemBean> mList,int max){
        // Returns the larger of max and every row's level; an empty list returns max unchanged.
        for (int i=0;i<mList.size();i++){
            if (mList.get(i).leavl>max){
                max=mList.get(i).leavl;
            }
        }
        return max;
    }

    /**
     * 获取一串相同的但是又不会改变 原始的 数据集合
     * @param mList
     * @return
     */
    public static List<ZjExamItemBean> getSameData(List<ZjExamItemBean> mList){
        List<ZjExamItemBean> mNewList=new ArrayList<>();
        for (int i=0;i<mList.size();i++){
            mNewList.add(mList.get(i));
        }
        return mNewList;
    }
}
