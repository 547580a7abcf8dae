/*
 * Lists outline entries, each with its name, progress as DoCount over TCount, and a finished or
 * unfinished label. A tap on the row asks to drill into the entry's child outlines through
 * clickItem; a toast appears instead when there are none. A tap on the start icon asks to start an
 * exam for the entry's ID through clickStartExam. refreshData either replaces or appends rows.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.DoGetFirstHisBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ZjExamInnerAdapter extends RecyclerView.Adapter<ZjExamInnerAdapter.ViewHolder> {
    private List<DoGetFirstHisBean.ResponseBean.ListOutLineInfo> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    /**
     * Public and also set through setClickCallback; while it is null, every tap is ignored,
     * including the no-children toast.
     */
    public ClickCallback clickCallback;

    public ZjExamInnerAdapter(Context context, List<DoGetFirstHisBean.ResponseBean.ListOutLineInfo> data) {
        this.mList = data;
        this.mContext = context;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * With refresh true the rows are replaced, otherwise list is appended; list must not be null.
     * mList can be the same object the caller passed to the constructor, so clearing it also
     * empties the caller's list.
     */
    public void refreshData(List<DoGetFirstHisBean.ResponseBean.ListOutLineInfo> list, boolean refresh){
        if (mList==null){
            mList=new ArrayList<>();
        }
        if (refresh)
            mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_zj_inner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            DoGetFirstHisBean.ResponseBean.ListOutLineInfo item = mList.get(position);
            holder.tv_name.setText(item.Name);
            // The label reads unfinished ("未完成") while DoCount < TCount, and finished ("已完成")
            // otherwise. For example, 3 of 10 is unfinished, while 10 of 10, or a DoCount above
            // TCount, counts as finished.
            holder.tv_score.setText("得分："+(item.DoCount<item.TCount?"未完成":"已完成"));
            // Together with the next line, 3 of 10 renders as "3" and "/10".
            holder.tv_left_pro.setText(String.valueOf(item.DoCount));
            holder.tv_current_pro.setText("/"+item.TCount);

            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback!=null){
                        // A null or empty child list shows a toast saying there is no lower-level
                        // outline data, so clickItem is only ever called with a non-empty list.
                        if (item.list_outlineinfo==null||item.list_outlineinfo.size()==0){
                            ToastUtils.showShort("暂无下级分类提纲数据");
                        }else {
                            clickCallback.clickItem(item.list_outlineinfo,item.Name);
                        }
                    }
                }
            });

            // The start icon forwards the ID and Name whatever the progress, so finished entries
            // can be started too.
            holder.img_zjlx_start.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback!=null){
                        clickCallback.clickStartExam(item.ID,item.Name);
                    }
                }
            });


        }
    }

    public void setClickCallback(ClickCallback callback) {
        clickCallback = callback;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tv_left_pro;
        protected TextView tv_current_pro;
        protected TextView tv_name;
        protected TextView tv_score;
        protected LinearLayout ll_layout;
        protected ImageView img_zjlx_start;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_left_pro = itemView.findViewById(R.id.tv_left_pro);
            tv_current_pro = itemView.findViewById(R.id.tv_current_pro);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_score = itemView.findViewById(R.id.tv_score);
            ll_layout = itemView.findViewById(R.id.ll_layout);
            img_zjlx_start = itemView.findViewById(R.id.img_zjlx_start);
        }
    }

    public interface ClickCallback {
        /**
         * Receives the tapped entry's child outlines and its Name.
         */
        void clickItem(List<DoGetFirstHisBean.ResponseBean.ListOutLineInfo> data,String name);

        /**
         * Receives the entry's ID as oid, with its Name.
         */
        void clickStartExam(String oid,String name);
    }

}
