/*
 * Shows the end-of-exam result grid from the static ExamBean.listAnswerSave, one numbered cell per
 * saved answer. Each cell's background drawable and text colour are chosen by
 * Apputils.getAnswerEndBg and Apputils.getAnswerEndTextColor from the AnswerBean. The cells have
 * no click handling.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;

import java.util.List;

public class AnswerEndCardAdapter extends BaseAdapter {

    private List<ExamBean.AnswerBean> list;
    private LayoutInflater layoutInflater;
    private Context context;
    private ViewGroup.LayoutParams vp;

    public List<ExamBean.AnswerBean> getList() {
        return this.list;
    }

    public AnswerEndCardAdapter(Context context) {
        this.context = context;
        // Holds the static list by reference; getCount reads its size on every call, so entries
        // added there show up once the adapter is notified.
        this.list = ExamBean.listAnswerSave;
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
        View convertView = layoutInflater.inflate(R.layout.item_grideview_answer_end, null);
        convertView.setLayoutParams(vp);

        ExamBean.AnswerBean item = list.get(position);

        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(String.valueOf(position+1));
        // All colouring is delegated to the two Apputils helpers, so changing how results look
        // means changing them, not this adapter.
        tvName.setBackground(context.getResources().getDrawable(Apputils.getAnswerEndBg(item)));
        tvName.setTextColor(Color.parseColor(Apputils.getAnswerEndTextColor(item)));

        return convertView;
    }
}
