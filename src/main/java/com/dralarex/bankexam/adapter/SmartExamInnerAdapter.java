/*
 * Lists generated papers and hands the tapped row's whole bean to a registered ClickCallback,
 * which decides how to start the exam. The constructor stores the context, the list and a type
 * name. refreshData later replaces or appends rows, and onBindViewHolder fills each row and sets
 * its tap listener. Unlike the other paper lists here, this one always shows the free badge and
 * cuts updateTime to its first ten characters.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.SmartExamBean;
import com.dralarex.bankexam.listener.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SmartExamInnerAdapter extends RecyclerView.Adapter<SmartExamInnerAdapter.ViewHolder> {

    /**
     * The caller's list, kept by reference and changed in place by refreshData.
     */
    private List<SmartExamBean.ResponseBean.RowsBean> mList;
    private Context mContext;
    private ClickCallback clickCallback;
    private String typeName="";
    private ViewGroup.LayoutParams layoutParams;

    public SmartExamInnerAdapter(Context context, List<SmartExamBean.ResponseBean.RowsBean> lists, String zujuanType) {
        this.mContext=context;
        this.typeName=zujuanType;
        this.mList=lists;
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * isDel true replaces the rows and false appends to them. lists must be non-null, and a null
     * mList becomes a new empty list first.
     */
    public void refreshData(List<SmartExamBean.ResponseBean.RowsBean> lists, boolean isDel) {
        if(mList==null){
            mList=new ArrayList<>();
        }
        if(isDel){
            mList.clear();
        }
        mList.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_exam_smart_inner, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            SmartExamBean.ResponseBean.RowsBean rowsBean = mList.get(position);
            // updateTime must be non-null and at least ten characters long, or substring throws. A
            // 19-character value keeps only characters 0 to 9.
            holder.tv_time.setText(rowsBean.updateTime.substring(0,10));
            holder.tv_name.setText(rowsBean.title);
            // The badge is shown on every row whatever the bean holds.
            holder.rl_free.setVisibility(View.VISIBLE);
            // The type text comes from each bean, not from the typeName given to the constructor.
            holder.tv_type.setText(rowsBean.zujuanType);
            holder.tv_score.setText("得分："+rowsBean.totalScore);
            holder.tv_precent.setText(rowsBean.finishNum);
            holder.tv_precent_all.setText("/"+rowsBean.totalNum);
            // clickCallback is looked up at tap time, so setting it after binding still works.
            // With none set, the tap does nothing.
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback!=null){
                        clickCallback.startExam(rowsBean);
                    }
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_score,tv_precent,tv_precent_all,tv_name,tv_type,tv_time;
        protected RelativeLayout rl_free;

        protected LinearLayout ll_layout;

        public ViewHolder(View view) {
            super(view);
            this.tv_precent_all= view.findViewById(R.id.tv_precent_all);
            this.tv_precent= view.findViewById(R.id.tv_precent);
            this.tv_score= view.findViewById(R.id.tv_score);
            this.tv_type= view.findViewById(R.id.tv_type);
            this.rl_free= view.findViewById(R.id.rl_free);
            this.tv_name= view.findViewById(R.id.tv_name);
            this.tv_time= view.findViewById(R.id.tv_time);
            this.ll_layout= view.findViewById(R.id.ll_layout);

        }
    }

    /**
     * startExam receives the full row, so the host can read the id, title and any other field it
     * needs.
     */
    public interface ClickCallback {
        void startExam(SmartExamBean.ResponseBean.RowsBean rowsBean);
    }
}
