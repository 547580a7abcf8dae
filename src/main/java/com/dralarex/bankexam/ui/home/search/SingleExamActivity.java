/*
 * Question-detail screen titled 题目详情 with the black title bar, laid out by activity_single_exam.
 * initView looks up each web view, text view, layout and the answer option group from that layout
 * and keeps them in fields for the rest of the class to use. click adds no listeners.
 */
package com.dralarex.bankexam.ui.home.search;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.view.GroupLayoutGroup;
import com.dralarex.bankexam.view.LollipopFixedWebView;

public class SingleExamActivity extends BaseTitleActivity {
    private LollipopFixedWebView web_des;
    private TextView tv_ques_type,tv_title;
    private LollipopFixedWebView web_content;
    private GroupLayoutGroup group_answer;
    private RelativeLayout rl_answer;
    private TextView tv_answer,tv_answer_line;
    private TextView et_bj;
    private RelativeLayout rl_analyse;
    private TextView tv_analyse,tv_analyse_line,tv_true_answer,tv_bad_answer,tv_use_time,tv_all_ques_num,tv_all_ok_num,tv_all_error_num;
    private RelativeLayout rl_bj;
    private TextView tv_bj,tv_bj_line;
    private LinearLayout ll_answer;
    private LollipopFixedWebView tv_ana_content;//解析内容

    /**
     * Every id that initView looks up must exist in this layout, or that field is left null by
     * findViewById.
     */
    @Override
    protected int getViewId() {
        return R.layout.activity_single_exam;
    }

    @Override
    protected String setTitle() {
        return "题目详情";
    }

    /**
     * Returning true turns on the base class's black title bar option for this screen.
     */
    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    /**
     * Only binds views. It must run after the layout is set, since each lookup searches the
     * inflated content.
     */
    @Override
    protected void initView() {
        web_des=findViewById(R.id.web_des);
        tv_ques_type=findViewById(R.id.tv_ques_type);
        tv_title=findViewById(R.id.tv_title);
        web_content=findViewById(R.id.web_content);
        group_answer=findViewById(R.id.group_answer);
        rl_answer=findViewById(R.id.rl_answer);
        tv_answer=findViewById(R.id.tv_answer);
        tv_answer_line=findViewById(R.id.tv_answer_line);
        et_bj=findViewById(R.id.et_bj);
        rl_analyse=findViewById(R.id.rl_analyse);
        tv_analyse=findViewById(R.id.tv_analyse);
        tv_analyse_line=findViewById(R.id.tv_analyse_line);
        rl_bj=findViewById(R.id.rl_bj);
        tv_bj=findViewById(R.id.tv_bj);
        tv_bj_line=findViewById(R.id.tv_bj_line);
        tv_true_answer=findViewById(R.id.tv_true_answer);
        tv_bad_answer=findViewById(R.id.tv_bad_answer);
        tv_use_time=findViewById(R.id.tv_use_time);
        tv_all_ques_num=findViewById(R.id.tv_all_ques_num);
        tv_all_ok_num=findViewById(R.id.tv_all_ok_num);
        tv_all_error_num=findViewById(R.id.tv_all_error_num);
        ll_answer=findViewById(R.id.ll_answer);
        tv_ana_content=findViewById(R.id.tv_ana_content);
    }

    @Override
    protected void click() {

    }
}
