/*
 * Shows one question's review page inside ExamAnalyseActivity: the stem, the options marked by the
 * correct and wrong answers, and three tabs for answer statistics, written analysis and the user's
 * note. The question is found by the index stored in its arguments, taken from the host activity's
 * listQuesData and its parallel statistic lists. Views are bound in initViews, and loadData then
 * fills the stem, the option list and the tab contents. The note is fetched from the server each
 * time the note tab is chosen, and saved through InputBjPop and addQuesBj.
 */
package com.dralarex.bankexam.ui.exam;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesDetailsBean;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.entity.GetBjBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.GroupLayoutGroup;
import com.dralarex.bankexam.view.LollipopFixedWebView;
import com.dralarex.bankexam.view.pop.InputBjPop;

public class ExamAnalyseFragment extends BaseLazyLoadFragment {

    private static final String INDEX = "index";
    /**
     * Position of this page in the host's lists; it is also used as the displayed question number
     * (index + 1).
     */
    private int index = 0;

    private LollipopFixedWebView web_des;
    private TextView tv_ques_type;
    private TextView tv_title;
    private LollipopFixedWebView web_content;
    private GroupLayoutGroup group_answer;
    private RelativeLayout rl_answer;
    private TextView tv_answer;
    private TextView tv_answer_line;
    private TextView et_bj;
    private RelativeLayout rl_bj;
    private RelativeLayout rl_analyse;
    private TextView tv_analyse_line;
    private TextView tv_analyse;
    private TextView tv_bj;
    private TextView tv_bj_line;
    private TextView tv_true_answer;
    private TextView tv_bad_answer;
    private TextView tv_use_time;
    private TextView tv_all_ques_num;
    private TextView tv_all_ok_num;
    private TextView tv_all_error_num;
    private LinearLayout ll_answer;
    private LollipopFixedWebView tv_ana_content;

    private AllQuesDetailsBean.ResponseBean.RowsBean quesData;

    @Override
    public void initViews(Bundle savedInstanceState, View v) {
        // The host must be ExamAnalyseActivity, and its listQuesData must already hold the fetched
        // rows, which is true because the activity only creates pages after the detail request
        // succeeds.
        if (getArguments() != null) {
            index = getArguments().getInt(INDEX);
            quesData = ((ExamAnalyseActivity) getActivity()).listQuesData.get(index);
        }
        web_des = v.findViewById(R.id.web_des);
        tv_ques_type = v.findViewById(R.id.tv_ques_type);
        tv_title = v.findViewById(R.id.tv_title);
        web_content = v.findViewById(R.id.web_content);
        group_answer = v.findViewById(R.id.group_answer);
        rl_answer = v.findViewById(R.id.rl_answer);
        tv_answer = v.findViewById(R.id.tv_answer);
        tv_answer_line = v.findViewById(R.id.tv_answer_line);
        et_bj = v.findViewById(R.id.et_bj);
        rl_analyse = v.findViewById(R.id.rl_analyse);
        tv_analyse = v.findViewById(R.id.tv_analyse);
        tv_analyse_line = v.findViewById(R.id.tv_analyse_line);
        tv_bj = v.findViewById(R.id.tv_bj);
        tv_bj_line = v.findViewById(R.id.tv_bj_line);
        tv_true_answer = v.findViewById(R.id.tv_true_answer);
        tv_bad_answer = v.findViewById(R.id.tv_bad_answer);
        tv_use_time = v.findViewById(R.id.tv_use_time);
        tv_all_ques_num = v.findViewById(R.id.tv_all_ques_num);
        tv_all_ok_num = v.findViewById(R.id.tv_all_ok_num);
        tv_all_error_num = v.findViewById(R.id.tv_all_error_num);
        ll_answer = v.findViewById(R.id.ll_answer);
        tv_ana_content = v.findViewById(R.id.tv_ana_content);
        rl_bj = v.findViewById(R.id.rl_bj);
        // In ZXLX mode the note tab header is hidden, so changeTab(2) and the note requests can't
        // be reached there.
        if (ExamBean.jumpType == ExamBean.TYPE_ZXLX) {//jumpType 为 1 时隐藏笔记
            rl_bj.setVisibility(View.GONE);
        }
    }

    @Override
    public void initClick() {
        rl_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(0);
            }
        });
        rl_analyse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });
        rl_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(2);
            }
        });
        // Tapping the note text opens an input popup; the returned text is saved by addQuesBj.
        et_bj.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                InputBjPop pop = new InputBjPop();
                pop.setClickCallback(new InputBjPop.ClickCallback() {
                    @Override
                    public void addBj(String content) {
                        addQuesBj(content);
                    }
                });
                pop.show(getFragmentManager(), "addbj");
            }
        });
    }

    @Override
    public void loadData() {
        showSingleQuesData();
        initAnswerGroup();
        initTabData();
    }

    /**
     * The index goes into the arguments Bundle rather than a field, so the fragment can find its
     * question again when Android recreates it.
     */
    public static ExamAnalyseFragment newInstance(int index) {
        ExamAnalyseFragment fragment = new ExamAnalyseFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exam_analyse;
    }

    /**
     * 显示正文部分内容
     */
    private void showSingleQuesData() {
        tv_ques_type.setText("【" + quesData.QType + "】");
        tv_title.setText(quesData.Content + " (" + quesData.QPoint + ")");
        // The material view is made visible only when material is non-empty; otherwise it keeps
        // its layout visibility.
        if (!Apputils.isEmpty(quesData.material)) {//存在题材
            web_des.setVisibility(View.VISIBLE);
            Apputils.loadWebSetting(web_des, quesData.material);
        }
        // Numbering is 1-based, for example index 0 shows "1、" before the title.
        Apputils.loadWebSetting(web_content, (index + 1) + "、" + quesData.Title);
    }

    /**
     * 初始化加载ABCD+判断答案正确性
     */
    private void initAnswerGroup() {
        // Clearing first keeps the options from being added twice if loadData runs again on this
        // fragment.
        if (group_answer.getChildCount() > 0) {
            group_answer.removeAllViews();
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        String solution = quesData.Solution;
        String bad = quesData.BadAnswer;
        for (int i = 0; i < quesData.list_TitleList.size(); i++) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.group_layout_answer, null, false);
            String singleAns = quesData.list_TitleList.get(i).Single;
            TextView tv_answer_index = v.findViewById(R.id.tv_answer_index);
            tv_answer_index.setText(singleAns);
            // Each option letter is marked by a substring test, with the correct answer checked
            // first. For example, with Solution "AC", BadAnswer "B" and options A to D, A and C
            // get 1, B gets 2 and D gets 3. A letter found in both strings is shown as correct.
            int mode = 3;//1：正确 2：错误 3：其他
            if (solution.contains(singleAns)) {
                mode = 1;
            } else if (bad.contains(singleAns)) {
                mode = 2;
            }
            Apputils.setAnswerAnalyseMode(tv_answer_index, mode, getActivity());
            LollipopFixedWebView tv_content = v.findViewById(R.id.web_content);
            Apputils.loadWebSetting(tv_content, quesData.list_TitleList.get(i).sList);
            group_answer.addView(v, layoutParams);
        }
    }


    /**
     * 切换tab样式
     */
    private void changeTab(int index) {
        tv_answer.setTextColor(Color.parseColor(index == 0 ? "#333333" : "#a8b0b8"));
        tv_answer.setTypeface(Typeface.defaultFromStyle(index == 0 ? Typeface.BOLD : Typeface.NORMAL));
        tv_answer_line.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        ll_answer.setVisibility(index == 0 ? View.VISIBLE : View.GONE);

        tv_analyse.setTextColor(Color.parseColor(index == 1 ? "#333333" : "#a8b0b8"));
        tv_analyse.setTypeface(Typeface.defaultFromStyle(index == 1 ? Typeface.BOLD : Typeface.NORMAL));
        tv_analyse_line.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        tv_ana_content.setVisibility(index == 1 ? View.VISIBLE : View.GONE);

        tv_bj.setTextColor(Color.parseColor(index == 2 ? "#333333" : "#a8b0b8"));
        tv_bj.setTypeface(Typeface.defaultFromStyle(index == 2 ? Typeface.BOLD : Typeface.NORMAL));
        tv_bj_line.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        et_bj.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        // The note is fetched again every time its tab is chosen, so it shows the server's current
        // text.
        if (index == 2) {
            getQuesBj();
        }
    }

    /**
     * 初始化tab数据
     */
    private void initTabData() {
        tv_true_answer.setText(quesData.Solution);
        tv_bad_answer.setText(quesData.BadAnswer);
        try {
            // An empty time is treated as 0 seconds before parsing. An index past the end of a
            // statistics list, or a time that isn't an integer, throws; the catch then leaves the
            // remaining statistic views unchanged.
            String useTime = Apputils.isEmpty(((ExamAnalyseActivity) getActivity()).UserTimeList.get(index)) ? "0" : ((ExamAnalyseActivity) getActivity()).UserTimeList.get(index);
            tv_use_time.setText(Apputils.getAllUseTime(Integer.parseInt(useTime)));
            tv_all_ques_num.setText(((ExamAnalyseActivity) getActivity()).TotalCountList.get(index));
            tv_all_ok_num.setText(((ExamAnalyseActivity) getActivity()).RightCountList.get(index));
            tv_all_error_num.setText(((ExamAnalyseActivity) getActivity()).ErrCountList.get(index));
        } catch (Exception e) {
        }
        // Placed outside the try, so the analysis still loads when the statistics fail.
        Apputils.loadWebSetting(tv_ana_content, quesData.analysis);
    }


    /**
     * 获取笔记
     */
    private void getQuesBj() {
        OkGo.<ResponseDataModel<GetBjBean>>post(HttpAddress.GET_QUES_BJ)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("titleInfoID", quesData.ID)
                .execute(new DialogCallback<ResponseDataModel<GetBjBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<GetBjBean>> response) {
                        // A non-200 reply changes nothing and shows no message.
                        if (response.body() != null && response.body().code == 200) {
                            try {
                                // If any part of data.response.row is missing, the exception falls
                                // through to the placeholder prompt instead.
                                et_bj.setText(response.body().data.response.row.note);
                            } catch (Exception e) {
                                et_bj.setText("可点击添加笔记内容");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<GetBjBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 添加笔记
     */
    private void addQuesBj(String content) {
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.INPUT_QUES_BJ)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("titleInfoID", quesData.ID)
                .params("note", content)
                .isMultipart(true)
                .isSpliceUrl(true)
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            // On success the text just entered is shown directly; the server is
                            // not queried again until the note tab is chosen next.
                            et_bj.setText(content);
                            ToastUtils.showShort("笔记添加成功");
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }
}
