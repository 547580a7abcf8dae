/*
 * Renders one exam question as a pager page and records the user's choices into
 * ExamBean.listAnswer at the same index. The index comes from the arguments set by newInstance,
 * and initViews uses it to take the question from the host ExamActivity's listQuesData, so the
 * fragment must sit in an ExamActivity whose list and ExamBean.listAnswer both already cover that
 * index. loadData draws the type, title, optional material, body and one row per option. Tapping a
 * row asks the host whether answering is allowed, updates the stored answer, redraws every row
 * from that stored state, moves to the next question for single-choice types and refreshes the
 * host's progress.
 */
package com.dralarex.bankexam.ui.exam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.entity.AllQuesDetailsBean;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.view.GroupLayoutGroup;
import com.dralarex.bankexam.view.LollipopFixedWebView;

public class ExamFragment extends BaseLazyLoadFragment {

    private LollipopFixedWebView web_des;
    private TextView tv_ques_type;
    private TextView tv_title;
    private LollipopFixedWebView web_content;
    private GroupLayoutGroup group_answer;

    /**
     * Position of this question in both the host's question list and ExamBean.listAnswer; it stays
     * 0 when no arguments were set.
     */
    private int index = 0;
    private boolean isSingleSelect = true;
    private AllQuesDetailsBean.ResponseBean.RowsBean quesData;

    private static final String INDEX = "index";

    public void initViews(Bundle savedInstanceState, View rootView) {
        if (getArguments() != null){
            index = getArguments().getInt(INDEX);
            quesData = ((ExamActivity)getActivity()).listQuesData.get(index);
            // A question is multi-choice when its type text contains "多选" (multiple choice); any
            // other type is single-choice, and the flag is also written into the shared answer
            // entry.
            isSingleSelect = !quesData.QType.contains("多选");
            ExamBean.listAnswer.get(index).isSingleSelect = isSingleSelect;

        }




        web_des = rootView.findViewById(R.id.web_des);
        tv_ques_type = rootView.findViewById(R.id.tv_ques_type);
        tv_title = rootView.findViewById(R.id.tv_title);
        web_content = rootView.findViewById(R.id.web_content);
        group_answer = rootView.findViewById(R.id.group_answer);
    }

    @Override
    public void initClick() {
    }

    @Override
    public void loadData() {
        showSingleQuesData();
    }

    /**
     * The index travels in the arguments Bundle under INDEX, which is what initViews reads back.
     */
    public static ExamFragment newInstance(int index) {
        ExamFragment fragment = new ExamFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX, index);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exam;
    }

    /** 展示单个题目信息 **/

    private void showSingleQuesData() {


        tv_ques_type.setText("【"+quesData.QType+"】");
        // The title is the content followed by the question's points in parentheses.
        tv_title.setText(quesData.Content+" ("+quesData.QPoint+")");

        // The material view is only made visible when material exists; otherwise its visibility is
        // left as the layout set it.
        if(!Apputils.isEmpty(quesData.material)){
            web_des.setVisibility(View.VISIBLE);
            Apputils.loadWebSetting(web_des, quesData.material);
        }

        // Numbering is 1-based, so index 0 shows "1、" before the title.
        Apputils.loadWebSetting(web_content, (index+1) + "、" + quesData.Title);
        initAnswerGroup();
    }

    private void initAnswerGroup() {
        // Clears the previous rows so the redraw after each tap replaces the options instead of
        // adding a second set.
        if (group_answer.getChildCount() > 0){
            group_answer.removeAllViews();
        }
        ViewGroup.LayoutParams layoutParams= new ViewGroup.LayoutParams (
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0;i < quesData.list_TitleList.size(); i++){
            View groupView = LayoutInflater.from(getActivity()).inflate(R.layout.group_layout_answer,null,false );
            String answerSlect = quesData.list_TitleList.get(i).Single;
            // An option is highlighted when its label (Single) is a key in the stored answer map,
            // so the display always follows the stored answer rather than the last tap.
            boolean isSelect = ExamBean.listAnswer.get(index).answerMap.containsKey(answerSlect);
            TextView tv_answer_index = groupView.findViewById(R.id.tv_answer_index);

            tv_answer_index.setText(answerSlect);
            Apputils.setAnswerMode(tv_answer_index,isSelect,getActivity());//设置字体是否选中色

            LollipopFixedWebView webView = groupView.findViewById(R.id.web_content);
            Apputils.loadWebSetting(webView, quesData.list_TitleList.get(i).sList);

            // The loop variable is copied into a final local so the click listener can capture it.
            final int finalI = i;
            groupView.findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the host refuses answering, the tap changes nothing.
                    if (!((ExamActivity)getActivity()).judgeCanAnswer())
                        return;


                    // The host's currentNum is passed along with the option label and the
                    // single/multi flag.
                    ExamBean.listAnswer.get(index).refreshAnswer(quesData.list_TitleList.get(finalI).Single, isSingleSelect, ((ExamActivity)getActivity()).currentNum);
                    // Rebuilds all rows so the highlight reflects the answer just stored,
                    // including any option deselected by this tap.
                    initAnswerGroup();
                    if (isSingleSelect)//是单选题自动切换考题
                        ((ExamActivity)getActivity()).changeNextQues(true);

                    ((ExamActivity)getActivity()).setCurrentAnswerPercent();
                }
            });

            group_answer.addView(groupView,layoutParams);
        }
    }

}
