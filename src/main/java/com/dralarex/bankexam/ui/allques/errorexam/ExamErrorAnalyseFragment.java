/*
 * Shows one question of the error-analysis pager, taken by position from the list held in
 * ExamErrorAnalyseActivity. newInstance stores the position in the arguments, and initViews reads
 * it back and pulls the question from the host activity, so the fragment works only inside that
 * activity and only once its list is filled. loadData renders the stem and material, builds the
 * option rows marked as correct, wrong or unchosen, and fills the answer and analysis panes. Three
 * header rows switch panes through changeTab. Choosing the third pane loads the saved note from
 * the server, and tapping the note text opens InputBjPop, whose callback posts the new note and
 * shows it once the server accepts it.
 */
package com.dralarex.bankexam.ui.allques.errorexam;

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

public class ExamErrorAnalyseFragment extends BaseLazyLoadFragment {
    /**
     * Question rendered by every later step; it stays null when the fragment was created without
     * arguments.
     */
    private AllQuesDetailsBean.ResponseBean.RowsBean quesData;
    /**
     * Position in the host activity's parallel lists; it also numbers the stem, so position 0 is
     * shown as "1、".
     */
    private int index = 0;
    /**
     * Argument key shared by newInstance and initViews.
     */
    private static final String INDEX = "index";
    private LollipopFixedWebView web_des;
    private TextView tv_ques_type;
    private TextView tv_title;
    private LollipopFixedWebView web_content;
    private GroupLayoutGroup group_answer;
    private RelativeLayout rl_answer;
    private TextView tv_answer;
    private TextView tv_answer_line;
    private RelativeLayout rl_analyse;
    private TextView tv_analyse;
    private TextView tv_analyse_line;
    private RelativeLayout rl_bj;
    private TextView tv_bj;
    private TextView tv_bj_line;
    private LollipopFixedWebView tv_ana_content;
    private TextView et_bj;
    private TextView tv_true_answer;
    private TextView tv_bad_answer;
    private TextView tv_use_time;
    private TextView tv_all_ques_num;
    private TextView tv_all_ok_num;
    private TextView tv_all_error_num;
    private LinearLayout ll_answer;

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        // Arguments exist only when the fragment is built through newInstance; the cast expects
        // the host to be ExamErrorAnalyseActivity and the index to lie within listAllData.
        if (getArguments() != null) {
            index = getArguments().getInt(INDEX);
            quesData = ((ExamErrorAnalyseActivity) getActivity()).listAllData.get(index);
        }
        web_des = view.findViewById(R.id.web_des);
        tv_ques_type = view.findViewById(R.id.tv_ques_type);
        tv_title = view.findViewById(R.id.tv_title);
        web_content = view.findViewById(R.id.web_content);
        group_answer = view.findViewById(R.id.group_answer);
        rl_answer = view.findViewById(R.id.rl_answer);
        tv_answer = view.findViewById(R.id.tv_answer);
        tv_answer_line = view.findViewById(R.id.tv_answer_line);
        et_bj = view.findViewById(R.id.et_bj);
        rl_analyse = view.findViewById(R.id.rl_analyse);
        tv_analyse = view.findViewById(R.id.tv_analyse);
        tv_analyse_line = view.findViewById(R.id.tv_analyse_line);
        tv_bj = view.findViewById(R.id.tv_bj);
        tv_bj_line = view.findViewById(R.id.tv_bj_line);
        tv_true_answer = view.findViewById(R.id.tv_true_answer);
        tv_bad_answer = view.findViewById(R.id.tv_bad_answer);
        tv_use_time = view.findViewById(R.id.tv_use_time);
        tv_all_ques_num = view.findViewById(R.id.tv_all_ques_num);
        tv_all_ok_num = view.findViewById(R.id.tv_all_ok_num);
        tv_all_error_num = view.findViewById(R.id.tv_all_error_num);
        ll_answer = view.findViewById(R.id.ll_answer);
        tv_ana_content = view.findViewById(R.id.tv_ana_content);
        rl_bj = view.findViewById(R.id.rl_bj);
        // In TYPE_ZXLX mode the third header row is hidden, so the user cannot pick the note pane
        // from it.
        if (ExamBean.jumpType == ExamBean.TYPE_ZXLX) {
            rl_bj.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exam_error_analyse;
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
        // The text view only displays the note; a new note is entered in the dialog and submitted
        // through addQuesBj from the dialog's callback.
        et_bj.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                InputBjPop inputBjPop = new InputBjPop();
                inputBjPop.setClickCallback(new InputBjPop.ClickCallback() {
                    @Override
                    public void addBj(String content) {
                        addQuesBj(content);
                    }
                });
                inputBjPop.show(getFragmentManager(), "addbj");
            }
        });
    }

    @Override
    public void loadData() {
        // All three steps read quesData, so this must run after initViews has set it.
        showSingleQuesData();
        initAnswerGroup();
        initTabData();
    }

    public static ExamErrorAnalyseFragment newInstance(int index) {
        ExamErrorAnalyseFragment fragment = new ExamErrorAnalyseFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    private void showSingleQuesData() {
        // Header reads the type in brackets, and the title line is the content followed by QPoint
        // in parentheses.
        tv_ques_type.setText("【" + quesData.QType + "】");
        tv_title.setText(quesData.Content + " (" + quesData.QPoint + ")");
        // The material web view is made visible only for non-empty material; otherwise it keeps
        // the visibility from the layout.
        if (!Apputils.isEmpty(quesData.material)) {
            web_des.setVisibility(View.VISIBLE);
            Apputils.loadWebSetting(web_des, quesData.material);
        }
        // The stem gets a 1-based number, so index 2 is shown as "3、" before the title.
        Apputils.loadWebSetting(web_content, (index + 1) + "、" + quesData.Title);
    }

    private void initAnswerGroup() {
        // Rows from an earlier render are cleared so that a repeated loadData does not duplicate
        // the options.
        if (group_answer.getChildCount() > 0) {
            group_answer.removeAllViews();
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String trueAnswer = quesData.Solution;
        String badAnswer = quesData.BadAnswer;
        for (int i = 0; i < quesData.list_TitleList.size(); i++) {
            View tagView = LayoutInflater.from(getActivity()).inflate(R.layout.group_layout_answer, null, false);
            String singleAns = quesData.list_TitleList.get(i).Single;
            TextView tv_answer_index = tagView.findViewById(R.id.tv_answer_index);
            tv_answer_index.setText(singleAns);
            int ansMode;
            // Options are classified by substring match. With Solution "AC", BadAnswer "AB" and
            // options A to D, A and C get mode 1, B gets mode 2 and D gets mode 3. The correct
            // check runs first, so a letter found in both strings is shown as correct. Both
            // strings are expected to be non-null.
            if (trueAnswer.contains(singleAns)) {
                //正确答案
                ansMode = 1;
            } else if (badAnswer.contains(singleAns)) {
                //错误答案
                ansMode = 2;
            } else {
                //未选择
                ansMode = 3;
            }
            Apputils.setAnswerAnalyseMode(tv_answer_index, ansMode, getActivity());
            // Each row's content view is looked up inside the inflated row, not as the fragment's
            // own web_content.
            Apputils.loadWebSetting((LollipopFixedWebView) tagView.findViewById(R.id.web_content), quesData.list_TitleList.get(i).sList);
            group_answer.addView(tagView, layoutParams);
        }
    }

    /**
     * Mode 0 is the answer pane, 1 the analysis and 2 the note. Only the matching header gets the
     * bold style, dark colour and underline, and only its pane is visible. Any other value greys
     * every header and hides all three panes.
     */
    private void changeTab(int mode) {
        tv_answer.setTextColor(Color.parseColor(mode == 0 ? "#333333" : "#a8b0b8"));
        tv_answer.setTypeface(Typeface.defaultFromStyle(mode == 0 ? Typeface.BOLD : Typeface.NORMAL));
        tv_answer_line.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        ll_answer.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        tv_analyse.setTextColor(Color.parseColor(mode == 1 ? "#333333" : "#a8b0b8"));
        tv_analyse.setTypeface(Typeface.defaultFromStyle(mode == 1 ? Typeface.BOLD : Typeface.NORMAL));
        tv_analyse_line.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        tv_ana_content.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        tv_bj.setTextColor(Color.parseColor(mode == 2 ? "#333333" : "#a8b0b8"));
        tv_bj.setTypeface(Typeface.defaultFromStyle(mode == 2 ? Typeface.BOLD : Typeface.NORMAL));
        tv_bj_line.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        et_bj.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        // The note is fetched again each time this pane is chosen, so the text shown follows the
        // server's copy.
        if (mode == 2) {
            getQuesBj();
        }
    }

    private void initTabData() {
        // Answer values come straight from the question, while the statistics come from the
        // activity's parallel lists at the same index.
        tv_true_answer.setText(quesData.Solution);
        tv_bad_answer.setText(quesData.BadAnswer);
        // Any exception here, such as an index outside a list, a non-numeric time or a host of
        // another type, is caught and leaves the remaining statistic views unset. The analysis
        // still loads because it sits outside the try.
        try {
            // An empty time string becomes "0", so getAllUseTime receives 0 instead of parseInt
            // failing on it.
            String timeStr = Apputils.isEmpty(((ExamErrorAnalyseActivity) getActivity()).UserTimeList.get(index)) ? "0" : ((ExamErrorAnalyseActivity) getActivity()).UserTimeList.get(index);
            tv_use_time.setText(Apputils.getAllUseTime(Integer.parseInt(timeStr)));
            tv_all_ques_num.setText(((ExamErrorAnalyseActivity) getActivity()).TotalCountList.get(index));
            tv_all_ok_num.setText(((ExamErrorAnalyseActivity) getActivity()).RightCountList.get(index));
            tv_all_error_num.setText(((ExamErrorAnalyseActivity) getActivity()).ErrCountList.get(index));
        } catch (Exception e) {

        }
        Apputils.loadWebSetting(tv_ana_content, quesData.analysis);
    }

    /**
     * 获取当前试题笔记
     */
    private void getQuesBj() {
        // Posts the session key and question ID; the request is tagged with this fragment so OkGo
        // can cancel it by that tag.
        OkGo.<ResponseDataModel<GetBjBean>>post(HttpAddress.GET_QUES_BJ)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("titleInfoID", quesData.ID)
                .execute(new DialogCallback<ResponseDataModel<GetBjBean>>(getActivity()) {

                    @Override
                    public void onSuccess(Response<ResponseDataModel<GetBjBean>> response) {
                        // A non-200 code or an empty body leaves the current text unchanged and
                        // shows no message.
                        if (response.body() != null && response.body().code == 200) {
                            // A missing level in the data.response.row chain throws and falls back
                            // to the prompt text; a null note by itself does not throw.
                            try {
                                et_bj.setText(response.body().data.response.row.note);
                            } catch (Exception e) {
                                et_bj.setText("可点击添加笔记内容");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<GetBjBean>> response) {
                        // A network or parse failure shows the generic API error.
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 提交当前试题笔记
     *
     * @param content 笔记内容
     */
    private void addQuesBj(final String content) {
        // Sends the note as a multipart request, with the params also spliced into the URL.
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
                            // On success the submitted text is shown locally rather than fetched
                            // again.
                            et_bj.setText(content);
                            ToastUtils.showShort("笔记添加成功");
                        } else {
                            // A non-200 reply shows the server's first message when there is one,
                            // and the generic error otherwise.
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
