/*
 * Keeps in-memory progress snapshots keyed by linkId, so that an unfinished session can be
 * resumed. saveExam records the position, the timer and a new list that holds the same answer-card
 * objects as ExamBean.listAnswer. Because the cards are not copied, later edits to a card also
 * show up in the snapshot.
 */
package com.dralarex.bankexam.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 *     desc   : 考试记录保存
 * </pre>
 */
public class ExamSaveBean {

    /**
     * Keyed by linkId; saving again under the same linkId replaces the earlier snapshot.
     */
    public static HashMap<String, SingleExamSaveBean> hashMapExamHis = new HashMap<>();

    //单次考试的保存数据
    public static class SingleExamSaveBean {
        //题目进度
        public int progress;
        //答题数
        public int finishNum;
        //时间秒数
        public int timerTime;
        //当前答题索引
        public int endAnswerIndex;
        //答题卡
        public List<ExamBean.SingleExamAnswerBean> listAnswer = new ArrayList<>();
    }


    //保存考试数据
    public static void saveExam(int endAnswerIndex, String linkId, int timerTime, int progress, int finishNum) {
        SingleExamSaveBean singleExamSaveBean = new SingleExamSaveBean();
        singleExamSaveBean.progress = progress;
        singleExamSaveBean.finishNum = finishNum;
        singleExamSaveBean.timerTime = timerTime;
        singleExamSaveBean.endAnswerIndex = endAnswerIndex;
        singleExamSaveBean.listAnswer =new ArrayList<>();
        // Copies the references only, so both lists share each SingleExamAnswerBean.
        for (int i = 0; i < ExamBean.listAnswer.size(); i++) {
            singleExamSaveBean.listAnswer.add(ExamBean.listAnswer.get(i));
        }
        hashMapExamHis.put(linkId, singleExamSaveBean);
    }


    public static void clearExamHis(String linkId) {
        // Nothing happens when linkId has no snapshot.
        if (hashMapExamHis.containsKey(linkId)) {
            hashMapExamHis.remove(linkId);
        }
    }


}
