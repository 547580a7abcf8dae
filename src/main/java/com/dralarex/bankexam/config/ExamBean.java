/*
 * Holds one quiz session in static fields that several screens share, with only one session's data
 * kept at a time. The save methods and the retry methods reset the timers and rebuild three
 * parallel lists: question ids, favourite flags and answer cards, all of the same length. Each tap
 * goes to SingleExamAnswerBean.refreshAnswer, which records the pick and the seconds spent on it.
 * Before getSubmitJson grades the cards, listQuesData must hold the same number of questions as
 * the cards; the graded results go into listAnswerSave. The result and report methods then read
 * listAnswerSave to fill views or to open a retry or analysis screen.
 */
package com.dralarex.bankexam.config;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dralarex.bankexam.entity.AllQuesDetailsBean;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.AllQuesIdListZxlxBean;
import com.dralarex.bankexam.entity.ErrorHisDetailsBean;
import com.dralarex.bankexam.entity.ExamYypeInnerListBean;
import com.dralarex.bankexam.entity.GetZjInnerListBean;
import com.dralarex.bankexam.ui.allques.errorexam.ExamErrorAnalyseActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.ui.exam.ExamAnalyseActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.TimePickUtils;
import com.dralarex.bankexam.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 本地实体
 * </pre>
 */
public class ExamBean {

    public static String pageTitle;//页面title
    public static String typeTitle;//专项练习/模块真题/历年真题/模拟考试
    /**
     * savePracticeList is the only method that sets TYPE_ZXLX; the other save methods set
     * TYPE_EXAM, and reAnswerErrorQuesCardReport takes the value from its caller.
     */
    public static int jumpType = 1;//1 专项练习/2 考试
    public static final int TYPE_ZXLX = 1;//专项练习
    public static final int TYPE_EXAM = 2;//考试
    public static String linkId = "";
    /**
     * listBj, list and listAnswer are parallel, so index i in each refers to the same question;
     * every method that resets them rebuilds all three together.
     */
    public static List<Boolean> listBj = new ArrayList<>();//是否收藏
    public static List<SingleExamBean> list = new ArrayList<>();
    public static List<SingleExamAnswerBean> listAnswer = new ArrayList<>();
    /**
     * Stays null until getSubmitJson first runs; setAnswerEndData returns early in that case.
     */
    public static List<AnswerBean> listAnswerSave;//做完后捕抓拿出来用的
    //做完试题后放这里面的数据
    public static List<AllQuesDetailsBean.ResponseBean.RowsBean> listQuesData = new ArrayList<>();

    //!只保存一份，当前活跃用户的数据
    public static String finishQuesNum = "0";//当前完成题数
    public static int allUseTime = 0;//做完一道题目的做题用时 当前页面做题所有用时
    /**
     * The timer value at the previous pick; refreshAnswer subtracts it from the current value to
     * get the time spent, so picks at 30 and 45 record 30 and then 15.
     */
    public static int leftNum = 0;//当前做题的剩余数目id

    //保存专项练习list
    public static void savePracticeList(String linkId
            , List<AllQuesIdListZxlxBean.ResponseBean.RowsBean> list,String typeTitle) {
        ExamBean.typeTitle = typeTitle;
        allUseTime = 0;
        leftNum = 0;
        ExamBean.linkId = linkId;
        ExamBean.jumpType = TYPE_ZXLX;
        ExamBean.list = new ArrayList<>();
        listBj = new ArrayList<>();
        //做题答题卡
        listAnswer = new ArrayList<>();
        // One id, one false flag and one empty answer card are added per row, which keeps the
        // three lists the same length.
        for (int i = 0; i < list.size(); i++) {
            listBj.add(false);
            ExamBean.list.add(new SingleExamBean(list.get(i).id));
            listAnswer.add(new SingleExamAnswerBean());
        }
    }

    //保存模块真题list/历年真题列表
    public static void saveExamIdsList(String linkId
            , List<AllQuesIdListByExamIdBean.ResponseBean.RowsBean> list,String typeTitle) {
        ExamBean.typeTitle = typeTitle;
        allUseTime = 0;
        leftNum = 0;
        ExamBean.linkId = linkId;
        ExamBean.jumpType = TYPE_EXAM;
        ExamBean.list = new ArrayList<>();
        listBj = new ArrayList<>();
        listAnswer = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            listBj.add(false);
            ExamBean.list.add(new SingleExamBean(list.get(i).ID));
            listAnswer.add(new SingleExamAnswerBean());
        }
    }

    //保存模拟考试
    public static void saveZjlxList(String linkId
            , List<GetZjInnerListBean.ResponseBean.RowsBean> list,String typeTitle) {
        ExamBean.typeTitle = typeTitle;
        allUseTime = 0;
        leftNum = 0;
        ExamBean.linkId = linkId;
        ExamBean.jumpType = TYPE_EXAM;
        ExamBean.list = new ArrayList<>();
        listBj = new ArrayList<>();
        listAnswer = new ArrayList<>();
        // A mock exam uses at most 20 questions: 12 rows are all kept in order, while 35 rows are
        // shuffled and the first 20 are taken.
        if (list.size() <= 20) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 20)
                    break;
                listBj.add(false);
                ExamBean.list.add(new SingleExamBean(list.get(i).ID));
                listAnswer.add(new SingleExamAnswerBean());
            }
        } else {
            // Shuffles the caller's own list in place, so the caller sees the new order.
            Collections.shuffle(list);
            List<GetZjInnerListBean.ResponseBean.RowsBean> listDate = list.subList(0, 20);
            for (int i = 0; i < listDate.size(); i++) {
                listBj.add(false);
                ExamBean.list.add(new SingleExamBean(listDate.get(i).ID));
                listAnswer.add(new SingleExamAnswerBean());
            }
        }
    }

    //保存模块真题list/历年真题列表
    public static void saveZjlxExamIdsList(String linkId
            , List<ExamYypeInnerListBean.ResponseBean.RowsBean> list,String typeTitle) {
        ExamBean.typeTitle = typeTitle;
        allUseTime = 0;
        leftNum = 0;
        ExamBean.linkId = linkId;
        ExamBean.jumpType = TYPE_EXAM;
        ExamBean.list = new ArrayList<>();
        listBj = new ArrayList<>();
        listAnswer = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            listBj.add(false);
            ExamBean.list.add(new SingleExamBean(list.get(i).id));
            listAnswer.add(new SingleExamAnswerBean());
        }
    }

    //保存搜索到的单个试题
    public static void saveExamSearchIdsList(String linkId, String id,String typeTitle) {
        ExamBean.typeTitle = typeTitle;
        allUseTime = 0;
        leftNum = 0;
        ExamBean.linkId = linkId;
        ExamBean.jumpType = TYPE_EXAM;
        ExamBean.list = new ArrayList<>();
        listBj = new ArrayList<>();
        listAnswer = new ArrayList<>();
        listBj.add(false);
        ExamBean.list.add(new SingleExamBean(id));
        listAnswer.add(new SingleExamAnswerBean());
    }

    //以逗号隔开的id列表
    public static String getIds() {
        // Joins the ids and drops the trailing comma, so ids a and b give "a,b"; an empty list
        // gives "".
        String ids = "";
        for (int i = 0; i < list.size(); i++) {
            ids = ids + list.get(i).id + ",";
        }
        if (ids.endsWith(",")) {
            ids = ids.substring(0, (ids.length() - 1));
        }
        return ids;
    }

    //按试题数据更换id和答题卡长度
    public static void refreshIdsAndAnswerListSize() {
        // Sizes the three lists to listQuesData, as getSubmitJson requires; any answers already
        // given are discarded.
        list = new ArrayList<>();
        listBj = new ArrayList<>();
        listAnswer = new ArrayList<>();
        for (int i = 0; i < ExamBean.listQuesData.size(); i++) {
            list.add(new SingleExamBean(listQuesData.get(i).ID));
            listBj.add(false);
            listAnswer.add(new SingleExamAnswerBean());
        }
    }

    //每答完一题进行回调
    public static class SingleExamAnswerBean {

        public boolean isSingleSelect = true;
        /**
         * Keyed by option letter, with one entry per option currently selected.
         */
        public HashMap<String, AnswerBean> answerMap = new HashMap<String, AnswerBean>();

        /**
         * @param key  答案ABCD
         * @param isSingle 单选时集合当前只会有一个
         *             多选和判断，进行对集合进行添加或者删除元素操作
         * @param time 当前lefttime
         */
        public void refreshAnswer(String key, boolean isSingle, int time) {
            // Single choice clears the map first, so picking A and then B leaves only B.
            if (isSingle) {//单选是true,进行删除添加操作
                answerMap.clear();
                answerMap.put(key, new AnswerBean(key, (time - leftNum), TimePickUtils.getNowTime()));
                leftNum = time;
            } else {//多选和判断
                // Multiple choice toggles: picking A a second time removes it.
                if (answerMap.containsKey(key)) {
                    answerMap.remove(key);
                } else {
                    answerMap.put(key, new AnswerBean(key, (time - leftNum), TimePickUtils.getNowTime()));
                }
                // leftNum advances even when a pick is removed, so the next pick's time counts
                // from the removal.
                leftNum = time;
            }
        }
    }

    public static class SingleExamBean {
        public String id;

        public SingleExamBean(String id) {
            this.id = id;
        }
    }

    /**
     * Serves both as the record of one pick inside answerMap and as the merged, graded result for
     * a question; Gson uses the field names as the JSON keys.
     */
    public static class AnswerBean {
        public String GetScore;//获得分
        public String ID;//试题id
        public String isOK;//是否正确
        public int UserTime = 0;//做题用时
        public String Answer = "";//ABCD
        public String ATime;//做完题的系统时间

        public AnswerBean() {
        }

        public AnswerBean(String Answer, int UserTime, String ATime) {
            this.ATime = ATime;
            this.Answer = Answer;
            this.UserTime = UserTime;
        }


        public void fixApiInfo(String GetScore, String ID, String isOK) {
            this.GetScore = GetScore;
            this.ID = ID;
            this.isOK = isOK;
        }
    }


    //提交答案
    public static String getSubmitJson() {
        // Stays "[]" when the three sizes differ or when an exception is caught; in the size case
        // listAnswerSave keeps its previous value.
        String json = "[]";
        try {
            if (ExamBean.list.size() == listAnswer.size() && listAnswer.size() == listQuesData.size()) {
                List<AnswerBean> list = new ArrayList<>();
                listAnswerSave = new ArrayList<>();
                for (int i = 0; i < listAnswer.size(); i++) {
                    AnswerBean answerBean = new AnswerBean();
                    List<String> listAList = new ArrayList<>();
                    // HashMap order is unspecified, so two picks may join as "BA" or "AB";
                    // UserTime sums the seconds of all picks, and ATime ends up as the time of
                    // whichever entry is iterated last.
                    for (Map.Entry<String, AnswerBean> setMap : listAnswer.get(i).answerMap.entrySet()) {
                        AnswerBean ans = setMap.getValue();
                        answerBean.UserTime = answerBean.UserTime + ans.UserTime;
                        answerBean.ATime = ans.ATime;
                        answerBean.Answer += ans.Answer;
                        listAList.add(ans.Answer);
                    }
                    answerBean.ID = ExamBean.list.get(i).id;
                    //从Solution中去掉所选选项，剩余为空即算答对
                    String solution = listQuesData.get(i).Solution;
                    // Grading by remainder: with Solution "AB", picks A and B leave "" (right), A
                    // alone leaves "B" (wrong), and A plus C leaves "BC" (wrong); replaceAll
                    // treats each pick as a regular expression.
                    for (int j = 0; j < listAList.size(); j++) {
                        // A pick not in Solution stays in the remainder and makes the answer wrong.
                        solution = solution.contains(listAList.get(j)) ? solution.replaceAll(listAList.get(j), "") : solution + listAList.get(j);
                    }
                    // Trimming means stray spaces in Solution do not block a correct answer.
                    solution = solution.trim();

                    String isOK;//是否正确
                    if (Apputils.isEmpty(solution)) {
                        isOK = "是";
                    } else {
                        isOK = "否";
                    }
                    answerBean.isOK = isOK;
                    // A right answer earns the question's Score string and a wrong one "0".
                    answerBean.GetScore = isOK.equals("是") ? listQuesData.get(i).Score : "0";//是否正确

                    // Questions without an answer are left out of the submitted JSON, but they are
                    // still added to listAnswerSave, so index i there still matches question i.
                    if (!Apputils.isEmpty(answerBean.Answer)) {//没有答案的不管
                        list.add(answerBean);
                    }

                    // This runs after the bean was added to list, but it is the same object and
                    // serialization happens after the loop, so the submitted JSON carries the
                    // adjusted time.
                    if (!Apputils.isEmpty(answerBean.Answer)) {
                        //做了题但是用时为0 计为1
                        answerBean.UserTime = answerBean.UserTime == 0 ? 1 : answerBean.UserTime;
                    }

                    //做完之后本地捕抓的数据赋值
                    listAnswerSave.add(answerBean);
                }
                json = new Gson().toJson(list);
                Log.e("okgo: ", "答题卡提交内容=" + json);
            }
        } catch (Exception e) {
            Log.e("okgo: ", "答题卡提交内容,错误e=" + e.toString());
        }
        return json;
    }


    //做完试题保存答案后
    public static void setAnswerEndData(TextView tv_score, TextView tv_end, TextView tv_true_num, boolean isCard) {
        if (listAnswerSave == null) {
            return;
        }
        tv_end.setText("返回" + ExamBean.typeTitle);
        int trueNum = 0;
        double getScore = 0;
        // Counts only answered questions marked "是" and adds up their GetScore values parsed as
        // doubles, so scores "2" and "1.5" give 3.5.
        for (int i = 0; i < listAnswerSave.size(); i++) {
            Log.e("测试okgo: ", "listAnswerSave.get(i).Answer=" + listAnswerSave.get(i).Answer);
            if (!Apputils.isEmpty(listAnswerSave.get(i).Answer)) {
                if (listAnswerSave.get(i).isOK.trim().equals("是")) {
                    trueNum = trueNum + 1;
                    if (!Apputils.isEmpty(listAnswerSave.get(i).GetScore)) {
                        getScore = getScore + (Double.parseDouble(listAnswerSave.get(i).GetScore));
                    }
                    Log.e("测试okgo ", "对trueNum=" + trueNum + "   getScore=" + getScore);
                } else {
                    Log.e("测试okgo: ", "错");
                }
            }
        }

        tv_score.setText(String.valueOf(getScore));//分数
        tv_true_num.setText(String.valueOf(trueNum));//正确数目


        //做答题报告
        if (isCard) {
            // The score text is replaced by a value built by Apputils.multiplyOrDivide from
            // trueNum, the session's question count and 100, tidied by stringDelectZero and shown
            // with a percent sign.
            String right = "" + Apputils.multiplyOrDivide(
                    "" + Apputils.multiplyOrDivide(String.valueOf(trueNum), String.valueOf(list.size()), false),
                    "100", true);
            tv_score.setText(Apputils.stringDelectZero(right) + "%");
        }

    }

    //做完试题保存答案后-错题解析
    public static void setAnswerEndAnalyseData(TextView tv_all_num, TextView tv_true_num, TextView tv_error_num) {
        // The total includes unanswered questions, and wrong is total minus right minus blank, so
        // 10 questions with 6 right and 1 blank show 3 wrong.
        tv_all_num.setText(String.valueOf(listAnswerSave.size()));//总题量

        int right = 0;
        int emptyAnswer = 0;
        for (int i = 0; i < listAnswerSave.size(); i++) {
            if (Apputils.isEmpty(listAnswerSave.get(i).Answer)) {
                emptyAnswer = emptyAnswer + 1;
            } else {
                if (listAnswerSave.get(i).isOK.trim().equals("是")) {
                    right = right + 1;
                }
            }
        }
        tv_true_num.setText(String.valueOf(right));//正确数
        tv_error_num.setText(String.valueOf(listAnswerSave.size() - right - emptyAnswer));//答错数
    }


    //做完试题保存答案后-错题解析
    public static void setAnswerErrorAnalyseData(TextView tv_all_num, TextView tv_true_num, TextView tv_error_num) {
        // Uses the same counting as setAnswerEndAnalyseData.
        tv_all_num.setText(String.valueOf(listAnswerSave.size()));//总题量

        int right = 0;
        int emptyAnswer = 0;
        for (int i = 0; i < listAnswerSave.size(); i++) {
            if (Apputils.isEmpty(listAnswerSave.get(i).Answer)) {
                emptyAnswer = emptyAnswer + 1;
            } else {
                if (listAnswerSave.get(i).isOK.trim().equals("是")) {
                    right = right + 1;
                }
            }
        }
        tv_true_num.setText(String.valueOf(right));//正确数
        tv_error_num.setText(String.valueOf(listAnswerSave.size() - right - emptyAnswer));//答错数
    }



    //错题分析-重新做错题
    public static void reAnswerErrorQuesReport(Activity mContext) {
        // Only questions that were answered and marked wrong count; blank questions are never
        // retried here.
        boolean hasError = false;//记录用户此次是否有答错的题
        for (int i = 0; i < listAnswerSave.size(); i++) {
            if (listAnswerSave.get(i).isOK.equals("否") && !Apputils.isEmpty(listAnswerSave.get(i).Answer)) {
                hasError = true;
                break;
            }
        }
        if (!hasError) {
            ToastUtils.showShort("您本次答题尚未发现错题");
            return;
        }

        allUseTime = 0;
        leftNum = 0;

        ExamBean.list = new ArrayList<>();
        listBj = new ArrayList<>();
        listAnswer = new ArrayList<>();
        // listQuesData is emptied, so the exam screen must load question data again before
        // getSubmitJson can pass its size check.
        listQuesData = new ArrayList<>();
        for (int i = 0; i < listAnswerSave.size(); i++) {
            if (listAnswerSave.get(i).isOK.equals("否")
                    && !Apputils.isEmpty(listAnswerSave.get(i).Answer)) {
                ExamBean.list.add(new SingleExamBean(listAnswerSave.get(i).ID));
            }
        }
        // Cleared only after the wrong ids have been read from it.
        listAnswerSave = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            listBj.add(false);
            //做题答题卡
            listAnswer.add(new SingleExamAnswerBean());
        }
        // Opens the exam screen with the static pageTitle; typeTitle, linkId and jumpType keep
        // their values from the previous session.
        ExamActivity.startExamActivity(mContext, pageTitle);


    }


    //错题分析-重新做题
    public static void reAnswerErrorQuesCardReport(Activity mContext, List<ErrorHisDetailsBean
            .ResponseBean.RowsBean> listBean, int jumpType, String pageTitle) {
        // Rebuilds the session from an error-history list, retrying every row.
        ExamBean.jumpType = jumpType;
        allUseTime = 0;
        leftNum = 0;

        ExamBean.list = new ArrayList<>();
        listBj = new ArrayList<>();
        listAnswer = new ArrayList<>();
        listQuesData = new ArrayList<>();
        listAnswerSave = new ArrayList<>();
        for (int i = 0; i < listBean.size(); i++) {
            ExamBean.list.add(new SingleExamBean(listBean.get(i).id));
            listBj.add(false);
            //做题答题卡
            listAnswer.add(new SingleExamAnswerBean());
        }
        // Uses the pageTitle parameter, which shadows the static field and leaves that field
        // unchanged.
        ExamActivity.startExamActivity(mContext, pageTitle);


    }

    //进入错题分析
    public static void analyseQuesReport(Activity mContext, boolean isAllAnalyse) {
        // Unless every question is to be analysed, the screen opens only when at least one
        // answered question is wrong; otherwise a toast is shown and nothing is launched.
        if (!isAllAnalyse) {
            boolean hasError = false;
            for (int i = 0; i < listAnswerSave.size(); i++) {
                if (listAnswerSave.get(i).isOK.equals("否")
                        && !Apputils.isEmpty(listAnswerSave.get(i).Answer)) {
                    hasError = true;
                    break;
                }
            }
            if (!hasError) {
                ToastUtils.showShort("您本次答题尚未发现错题");
                return;
            }
        }

        //跳转错题
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_all_analyse", isAllAnalyse);
        Apputils.changeAct(bundle, mContext, ExamAnalyseActivity.class);
    }

    //进入错题分析
    public static void analyseQuesCardReport(Activity mContext, boolean isAllAnalyse, List<ErrorHisDetailsBean.ResponseBean
            .RowsBean> list, String examPraticeId, String lastExamOutlineInfoId) {
        //跳转错题
        Bundle bundle = new Bundle();
        // The list must be Serializable at run time, or this cast throws ClassCastException.
        bundle.putSerializable("beanlist", (Serializable) list);
        bundle.putBoolean("is_all_analyse", isAllAnalyse);
        bundle.putString("examPraticeId", examPraticeId);
        bundle.putString("lastExamOutlineInfoId", lastExamOutlineInfoId);
        Apputils.changeAct(bundle, mContext, ExamErrorAnalyseActivity.class);
    }
}
