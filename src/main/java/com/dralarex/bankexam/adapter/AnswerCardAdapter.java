/*
 * Builds the answer-card grid for an exam in progress from the static ExamBean.listAnswer, one
 * numbered cell per question. A cell is drawn filled with white text when its answerMap has at
 * least one key, and with the light background and dark text otherwise. A marker image shows when
 * the matching entry of ExamBean.listBj is true. Because the data lives in static state, callers
 * change it there and then refresh the adapter. Taps go through DoubleClickListener and are
 * reported as positions to ClickCallback.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.DensityUtil;

import java.util.List;

public class AnswerCardAdapter extends BaseAdapter {

    private List<ExamBean.SingleExamAnswerBean> list;
    private LayoutInflater layoutInflater;
    private Context context;
    private ViewGroup.LayoutParams vp;

    public List<ExamBean.SingleExamAnswerBean> getList() {
        return this.list;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    private ClickCallback clickCallback;

    public AnswerCardAdapter(Context context) {
        this.context = context;
        // Keeps a reference to the static list itself, so changes made through ExamBean.listAnswer
        // appear after the adapter is notified.
        this.list = ExamBean.listAnswer;
        layoutInflater = LayoutInflater.from(context);
        vp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 60));
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View convertView = layoutInflater.inflate(R.layout.item_grideview_answer, null);
        convertView.setLayoutParams(vp);

        // Ends up true when the question's answerMap has any key; an empty map leaves it false,
        // which selects the unanswered look below.
        boolean hasAnwer = false;

        for (String key : list.get(position).answerMap.keySet()) {
            hasAnwer = true;
        }

        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(String.valueOf(position+1));
        tvName.setBackground(context.getResources().getDrawable(hasAnwer ? R.drawable.shape_17_solid_1682ec : R.drawable.shape_17_corner_f8f8f8));
        tvName.setTextColor(Color.parseColor(hasAnwer ? "#ffffff" : "#333333"));
        RelativeLayout rl_select_answer = convertView.findViewById(R.id.rl_select_answer);
        ImageView img_more_ques_select = convertView.findViewById(R.id.img_more_ques_select);
        // ExamBean.listBj is read at the same position, so it must have at least as many entries
        // as listAnswer.
        img_more_ques_select.setVisibility(ExamBean.listBj.get(position)?View.VISIBLE:View.GONE);


        rl_select_answer.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(clickCallback!=null){
                    // The position bound to this cell is forwarded unchanged; nothing is sent when
                    // no callback is registered.
                    clickCallback.clickItem(position);
                }
            }
        });

        return convertView;
    }

    public interface ClickCallback{
        void clickItem(int position);
    }

}
