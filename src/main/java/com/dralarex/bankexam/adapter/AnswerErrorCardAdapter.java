/*
 * Shows a result grid for a list of question rows the caller passes in, reusing the end-of-exam
 * cell layout. Each numbered cell is coloured by the two static helpers at the bottom. Unanswered
 * rows keep the light drawable with dark text. Rows whose isOK equals "是" get
 * shape_17_corner_3fb63b, and all other answered rows get shape_17_corner_ff4b4b. The helpers are
 * public and static, so other code can colour rows the same way without an instance.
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
import com.dralarex.bankexam.entity.AllQuesDetailsBean;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;

import java.util.List;

public class AnswerErrorCardAdapter extends BaseAdapter {

    private List<AllQuesDetailsBean.ResponseBean.RowsBean> list;
    private LayoutInflater layoutInflater;
    private Context context;
    private ViewGroup.LayoutParams vp;

    public List<AllQuesDetailsBean.ResponseBean.RowsBean> getList() {
        return this.list;
    }

    public AnswerErrorCardAdapter(Context context,List<AllQuesDetailsBean.ResponseBean.RowsBean> list) {
        this.context = context;
        this.list = list;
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

        // The row at this position drives both the background and the text colour below.
        AllQuesDetailsBean.ResponseBean.RowsBean item = list.get(position);

        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(String.valueOf(position+1));
        tvName.setBackground(context.getResources().getDrawable(getAnswerEndBg(item)));
        tvName.setTextColor(Color.parseColor(getAnswerEndTextColor(item)));

        return convertView;
    }

    /**
     * Answer's emptiness is tested before isOK is read, so an unanswered row never reaches isOK.
     * Examples: empty Answer gives shape_17_corner_f8f8f8; Answer "A" with isOK "是" gives
     * shape_17_corner_3fb63b; Answer "A" with any other isOK gives shape_17_corner_ff4b4b.
     */
    public static int getAnswerEndBg(AllQuesDetailsBean.ResponseBean.RowsBean rowsBean){
        int bgId = R.drawable.shape_17_corner_f8f8f8;
        if(Apputils.isEmpty(rowsBean.Answer)){
            bgId = R.drawable.shape_17_corner_f8f8f8;
        }else if(rowsBean.isOK.equals("是")){
            bgId = R.drawable.shape_17_corner_3fb63b;
        }else{
            bgId = R.drawable.shape_17_corner_ff4b4b;
        }
        return bgId;
    }

    /**
     * Only an unanswered row gets "#333333"; both answered branches return "#FFFFFF", so the text
     * colour depends only on whether Answer is empty.
     */
    public static String getAnswerEndTextColor(AllQuesDetailsBean.ResponseBean.RowsBean rowsBean){
        String textColor = "#FFFFFF";
        if(Apputils.isEmpty(rowsBean.Answer)){
            textColor = "#333333";
        }else if(rowsBean.isOK.equals("是")){
            textColor = "#FFFFFF";
        }else{
            textColor = "#FFFFFF";
        }
        return textColor;
    }
}
