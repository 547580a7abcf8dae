/*
 * Shows the post-exam answer report built from the static exam state held in ExamBean. initView
 * binds every view and then fills it from ExamBean's type title, question list size and total time
 * used, and attaches an answer-card grid. The click handlers either close the screen or hand off
 * to ExamBean to redo the wrong questions or to open analysis of the wrong or all questions. The
 * activity keeps only view references, so the report shows whatever ExamBean holds when the screen
 * is built.
 */
package com.dralarex.bankexam.ui.exam;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.AnswerEndCardAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.view.MyGridView;

public class ExamEndInfoShowActivity extends BaseTitleActivity {

    private LinearLayout ll_bottom_back;

    private TextView tv_score,tv_type,tv_true_num,tv_all_num,tv_all_time;

    private LinearLayout rl_re_error_ques;

    private TextView tv_error_analyse,tv_all_analyse;
    private MyGridView gridview;

    @Override
    protected int getViewId() {
        return R.layout.activity_exam_bg;
    }

    private TextView tv_type_title;

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }

    @Override
    protected String setTitle() {
        return "答题报告";
    }

    @Override
    protected void initView() {
        tv_type_title = findViewById(R.id.tv_type_title);
        rl_re_error_ques = findViewById(R.id.rl_re_error_ques);
        tv_error_analyse = findViewById(R.id.tv_error_analyse);
        tv_all_analyse = findViewById(R.id.tv_all_analyse);
        tv_type = findViewById(R.id.tv_type);
        tv_score = findViewById(R.id.tv_score);
        tv_all_time = findViewById(R.id.tv_all_time);
        tv_true_num = findViewById(R.id.tv_true_num);
        gridview = findViewById(R.id.gridview);
        tv_all_num = findViewById(R.id.tv_all_num);
        ll_bottom_back = findViewById(R.id.ll_bottom_back);
        // setData writes into the views found above, so it has to run after every findViewById
        // here.
        setData();
    }

    @Override
    protected void click() {
        ll_bottom_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });
        rl_re_error_ques.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                reAnswerErrorQues();
            }
        });

        tv_error_analyse.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                analyseQues(false);
            }
        });

        tv_all_analyse.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                analyseQues(true);
            }
        });

    }

    private void setData(){
        // The two practice modes, daily practice and chapter practice, are labelled as an accuracy
        // rate; every other exam type is labelled as a score.
        tv_type_title.setText(ExamBean.typeTitle.equals("每日一练") || ExamBean.typeTitle.equals("章节练习")?"正确率":"得分");

        // Same condition as the label above; both must change together, or the label and the
        // number format will disagree.
        boolean isPercent = ExamBean.typeTitle.equals("每日一练") || ExamBean.typeTitle.equals("章节练习");
        ExamBean.setAnswerEndData(tv_score, tv_type, tv_true_num,isPercent);

        // Shown as the denominator next to the correct count, e.g. a 20-question list gives "/20".
        tv_all_num.setText("/"+ExamBean.list.size());

        tv_all_time.setText(Apputils.getAllUseTime(ExamBean.allUseTime));


        AnswerEndCardAdapter adapter = new AnswerEndCardAdapter(this);
        gridview.setAdapter(adapter);
    }

    private void reAnswerErrorQues(){
        // ExamBean starts the redo flow from this context, and then the report screen is finished.
        ExamBean.reAnswerErrorQuesReport(this);
        finishSelf();
    }

    private void analyseQues(boolean allQues) {
        // allQues is true for the "all analysis" button and false for the "wrong-answer analysis"
        // button, as wired in click().
        ExamBean.analyseQuesReport(this, allQues);
    }



}
