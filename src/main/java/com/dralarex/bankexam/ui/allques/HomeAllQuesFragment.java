/*
 * Builds the question-bank home screen: it binds the summary, score and progress views, wires each
 * entry area to open its own activity, and fills the views from one request. initClick routes
 * eight entry points through DoubleClickListener to changeAct with no extras. loadData calls
 * getPageData only when the inherited isLoadDataCompleted flag is set; on success it fills the
 * counts, the scores, the chapter progress and a card for the last practice session. Tapping that
 * card runs getExamSjQues, which fetches the question ids of that exam, stores them through
 * ExamBean and then starts ExamActivity.
 */
package com.dralarex.bankexam.ui.allques;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.TikuDataBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.allques.cc.CcExamActivity;
import com.dralarex.bankexam.ui.allques.errorexam.HomeErrorExamActivity;
import com.dralarex.bankexam.ui.allques.examhis.ExamHisActivity;
import com.dralarex.bankexam.ui.allques.smartexam.HomeSmartExamActivity;
import com.dralarex.bankexam.ui.allques.zjexam.HomeZjExamActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.ui.home.everydayexam.EveryDayExamActivity;
import com.dralarex.bankexam.ui.home.notify.NotifyActivity;
import com.dralarex.bankexam.ui.home.search.HomeSearchActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.ShadowContainer;

/**
 * 题库首页
 */
public class HomeAllQuesFragment extends BaseLazyLoadFragment {

    private TextView tv_type;//最新一次考试的名称

    /**
     * Filled with bean.totalTaoNum as returned, without formatting.
     */
    private TextView tv_totalTaoNum;

    private TextView tv_totalTiNum;//试题总数量

    private TextView tv_okNum;//回答正确数量

    private TextView tv_true_percent;//正确率

    private TextView tv_maxScore;//最高得分

    private TextView tv_minScore;//最低得分


    private TextView tv_averageScore;//平均得分

    /**
     * Set only when the response carries a changeScore; its container below is hidden otherwise.
     */
    private TextView tv_change_score;

    /**
     * Set to INVISIBLE rather than GONE when there is no score change, so the space it takes stays
     * in the layout.
     */
    private LinearLayout ll_change_score_layout;
    /**
     * 最近一次考试成绩
     */
    private TextView tv_latestScore;

    /**
     * 章节完成进度
     */
    private TextView tv_zj_total_num;

    /**
     * 章节完成进度
     */
    private TextView tv_zj_finish_num;
    /**
     * 章节完成进度
     */
    private ProgressBar progress_current;

    /**
     * 历史已做
     */
    private TextView tv_has_make_num;

    /**
     * 错题
     */
    private TextView tv_errNum;

    /**
     * Shown only when the last exam id is non-empty and not "0", and hidden (GONE) otherwise.
     */
    private ShadowContainer tv_continue;

    /**
     * 上次刷题题数
     */
    private TextView tv_last_all_num;
    /**
     * 上次刷题完成题数
     */
    private TextView tv_last_finish_num;

    /**
     * 上次刷题名称
     */
    private TextView tv_last_ques_name;

    private LinearLayout ll_search;

    /**
     * 章节练习
     */
    private RelativeLayout rl_zj_exam;
    /**
     * 智能练习
     */
    private RelativeLayout rl_smart_exam;
    /**
     * 错题练习
     */
    private RelativeLayout rl_error_exam;
    /**
     * 历史考试
     */
    private RelativeLayout rl_exam_his;

    private ImageView img_notify;

    /**
     * Card for resuming the last practice session. It is INVISIBLE when lastExamId is empty, and
     * its click listener is installed only when that id is non-empty and not "0".
     */
    private RelativeLayout rl_last_ques;

    private RelativeLayout rl_every_day_exam;

    private RelativeLayout rl_exam_cc;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_all_ques;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        // Each id must exist in fragment_home_all_ques; findViewById returns null for a missing
        // id, and the later setText or setOnClickListener call on that view would throw.
        tv_type = view.findViewById(R.id.tv_type);
        tv_totalTaoNum = view.findViewById(R.id.tv_totalTaoNum);
        tv_totalTiNum = view.findViewById(R.id.tv_totalTiNum);
        tv_okNum = view.findViewById(R.id.tv_okNum);
        tv_true_percent = view.findViewById(R.id.tv_true_percent);
        tv_maxScore = view.findViewById(R.id.tv_maxScore);
        tv_minScore = view.findViewById(R.id.tv_minScore);
        tv_averageScore = view.findViewById(R.id.tv_averageScore);
        tv_change_score = view.findViewById(R.id.tv_change_score);
        ll_change_score_layout = view.findViewById(R.id.ll_change_score_layout);
        tv_latestScore = view.findViewById(R.id.tv_latestScore);
        tv_zj_total_num = view.findViewById(R.id.tv_zj_total_num);
        tv_zj_finish_num = view.findViewById(R.id.tv_zj_finish_num);
        progress_current = view.findViewById(R.id.progress_current);
        tv_has_make_num = view.findViewById(R.id.tv_has_make_num);
        tv_errNum = view.findViewById(R.id.tv_errNum);
        tv_continue = view.findViewById(R.id.tv_continue);
        tv_last_all_num = view.findViewById(R.id.tv_last_all_num);
        tv_last_finish_num = view.findViewById(R.id.tv_last_finish_num);
        tv_last_ques_name = view.findViewById(R.id.tv_last_ques_name);
        ll_search = view.findViewById(R.id.ll_search);
        rl_zj_exam = view.findViewById(R.id.rl_zj_exam);
        rl_smart_exam = view.findViewById(R.id.rl_smart_exam);
        rl_error_exam = view.findViewById(R.id.rl_error_exam);
        rl_exam_his = view.findViewById(R.id.rl_exam_his);
        img_notify = view.findViewById(R.id.img_notify);
        rl_last_ques = view.findViewById(R.id.rl_last_ques);
        rl_every_day_exam = view.findViewById(R.id.rl_every_day_exam);
        rl_exam_cc = view.findViewById(R.id.rl_exam_cc);
    }


    @Override
    public void initClick() {
        // Every entry in this method passes null as changeAct's first argument and differs only in
        // the activity class it opens.
        ll_search.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, HomeSearchActivity.class);
            }
        });
        rl_error_exam.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, HomeErrorExamActivity.class);
            }
        });
        rl_zj_exam.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, HomeZjExamActivity.class);
            }
        });
        rl_smart_exam.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, HomeSmartExamActivity.class);
            }
        });
        rl_exam_his.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, ExamHisActivity.class);
            }
        });
        img_notify.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, NotifyActivity.class);
            }
        });
        rl_every_day_exam.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, EveryDayExamActivity.class);
            }
        });
        rl_exam_cc.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, CcExamActivity.class);
            }
        });
    }

    @Override
    public void loadData() {
        // isLoadDataCompleted is inherited from BaseLazyLoadFragment; while it is false this call
        // sends no request and the views keep whatever they last showed.
        if (isLoadDataCompleted) {
            getPageData();
        }
    }

    /**
     * Takes no arguments, so no Bundle is attached; all content comes from the TIKU_DATA request.
     */
    public static HomeAllQuesFragment newInstance() {
        HomeAllQuesFragment fragment = new HomeAllQuesFragment();
        return fragment;
    }

    /**
     * 题库首页数据
     */
    private void getPageData() {
        // Only the session key is sent; the whole screen is built from the single row in the
        // response.
        OkGo.<ResponseDataModel<TikuDataBean>>post(HttpAddress.TIKU_DATA)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .execute(new JsonCallback<ResponseDataModel<TikuDataBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<TikuDataBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            // On code 200 the code reads data.response.row and its fields
                            // directly, without checking any of them for null.
                            TikuDataBean.ResponseBean.RowBean bean = response.body().data.response.row;
                            // An id of "0" still leaves the card VISIBLE, but the else branch
                            // below labels it "暂无记录" and hides the continue marker.
                            rl_last_ques.setVisibility(Apputils.isEmpty(bean.lastExamId) ? View.INVISIBLE : View.VISIBLE);
                            if (!Apputils.isEmpty(bean.lastExamId) && !bean.lastExamId.equals("0")) {
                                tv_continue.setVisibility(View.VISIBLE);
                                tv_type.setText(bean.latestExamName);
                                tv_last_ques_name.setText(bean.lastExamName);
                                tv_last_finish_num.setText(bean.lastFinishNum);
                                tv_last_all_num.setText("/" + bean.lastTotalNum);
                                // The listener captures this response's bean, so a tap reopens the
                                // exam id, outline id and name from the latest load.
                                rl_last_ques.setOnClickListener(new DoubleClickListener() {
                                    @Override
                                    public void clickCallback() {
                                        getExamSjQues(bean.lastExamId, bean.lastExamOutlineInfoId, bean.lastExamName);
                                    }
                                });
                            } else {
                                tv_last_ques_name.setText("暂无记录");
                                tv_continue.setVisibility(View.GONE);
                            }
                            tv_errNum.setText("收录：" + bean.errNum + "题");
                            // Two chained Apputils.multiplyOrDivide calls: the first on the
                            // chapter finished and total counts with false, the second on that
                            // result and "100" with true. The result is turned into a string,
                            // parsed as a float and truncated to int for the progress bar, so
                            // "33.3" gives 33. A non-numeric result makes Float.parseFloat throw
                            // NumberFormatException.
                            String cPercent = "" + Apputils.multiplyOrDivide("" + Apputils.multiplyOrDivide(bean.zjlxFinishNum, bean.zjlxTotalNum, false), "100", true);
                            progress_current.setProgress((int) Float.parseFloat(cPercent));
                            tv_has_make_num.setText(bean.historyFinishNum);
                            tv_latestScore.setText(bean.latestScore);
                            tv_zj_finish_num.setText(bean.zjlxFinishNum);
                            tv_zj_total_num.setText("/" + bean.zjlxTotalNum);
                            // The text is set only when a changeScore is present; with an empty
                            // value the layout is hidden and its text is left unchanged.
                            ll_change_score_layout.setVisibility(Apputils.isEmpty(bean.changeScore) ? View.INVISIBLE : View.VISIBLE);
                            if (!Apputils.isEmpty(bean.changeScore)) {
                                tv_change_score.setText(bean.changeScore);

                            }
                            // The three score values go through Apputils.stringDelectZero before
                            // display, unlike latestScore above, which is shown as returned.
                            tv_averageScore.setText(Apputils.stringDelectZero(bean.averageScore));
                            tv_maxScore.setText(Apputils.stringDelectZero(bean.maxScore));
                            tv_minScore.setText(Apputils.stringDelectZero(bean.minScore));
                            // An empty accuracy shows as "0%"; otherwise the server's value gets a
                            // percent sign appended.
                            tv_true_percent.setText((!Apputils.isEmpty(bean.accuracy) ? bean.accuracy : "0") + "%");
                            tv_okNum.setText(bean.okNum);
                            tv_totalTiNum.setText(bean.totalTiNum);
                            tv_totalTaoNum.setText(bean.totalTaoNum);
                        } else {
                            // Same error path as the other requests: the first server message, or
                            // null when the body is missing or has no messages.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<TikuDataBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 根据试卷获取试题列表 id
     */
    private void getExamSjQues(String sjExamId, String sjExamOutlineInfoId, String lastExamName) {
        // When the exam id is "1", the outline info id replaces it, both in the request and as the
        // key under which the ids are stored.
        if (sjExamId.equals("1")) {
            //说明是章节试题
            sjExamId = sjExamOutlineInfoId;
        }
        // Final copy of the possibly reassigned sjExamId. The anonymous callback below can capture
        // only effectively final locals, and sjExamId is not one after the reassignment.
        String examId = sjExamId;
        OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("examId", sjExamId)
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            // An empty exam only shows a toast: nothing is stored and ExamActivity
                            // is not started.
                            if (response.body().data.response.count == 0) {
                                ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                return;
                            }
                            // The id list is stored under examId with the "题库" label before
                            // ExamActivity starts, and the activity receives only the exam name.
                            ExamBean.saveExamIdsList(examId, response.body().data.response.rows, "题库");
                            ExamActivity.startExamActivity(getActivity(), lastExamName);
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        // On a network error the exam screen is not opened and the toast is given
                        // no message.
                        Apputils.toastApiError(null);
                    }
                });
    }

}
