/*
 * Supplies a grid of numbered answer-card cells, one per question row in a list the caller passes
 * in. Every cell gets the same filled background and white text, whatever the row holds. A tap on
 * a cell goes through DoubleClickListener and is passed on as the zero-based position to the
 * registered ClickCallback, if one is set.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.AllQuesDetailsBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.DensityUtil;

import java.util.List;

public class AnalyseAnswerCardAdapter extends BaseAdapter {

    private List<AllQuesDetailsBean.ResponseBean.RowsBean> listQuesData;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Layout params shared by all cells: full width and a height of 60 dp, converted to pixels
     * once here, with the same instance applied to each inflated cell.
     */
    private ViewGroup.LayoutParams vp;

    public List<AllQuesDetailsBean.ResponseBean.RowsBean> getList() {
        return this.listQuesData;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    private ClickCallback clickCallback;

    public AnalyseAnswerCardAdapter(Context context, List<AllQuesDetailsBean.ResponseBean.RowsBean> listQuesData) {
        this.context = context;
        this.listQuesData = listQuesData;
        layoutInflater = LayoutInflater.from(context);
        vp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 60));
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return listQuesData == null ? 0 : listQuesData.size();
    }

    @Override
    public Object getItem(int i) {
        return listQuesData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new cell is inflated on each call with no parent, so its layout params are set
        // explicitly on the next line.
        View convertView = layoutInflater.inflate(R.layout.item_grideview_answer_analyse, null);
        convertView.setLayoutParams(vp);

        AllQuesDetailsBean.ResponseBean.RowsBean item = listQuesData.get(position);

        TextView tvName = convertView.findViewById(R.id.tv_name);
        // Cells are labelled from 1, so position 0 shows "1".
        tvName.setText(String.valueOf(position+1));
        tvName.setBackground(context.getResources().getDrawable(R.drawable.shape_17_solid_1682ec));
        tvName.setTextColor(Color.parseColor("#ffffff"));
        RelativeLayout rl_select_answer = convertView.findViewById(R.id.rl_select_answer);


        rl_select_answer.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if(clickCallback!=null){
                    // position is captured when the cell is bound, so the callback receives that
                    // cell's index.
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
