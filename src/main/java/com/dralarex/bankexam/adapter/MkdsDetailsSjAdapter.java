/*
 * Lists the exam papers of a subject detail in a RecyclerView. Each row shows the name and
 * infotype, plus a tv_price marker that is shown only when price is zero. A row tap passes the
 * paper's id and name to ClickCallback.clickExam when a callback is set. Rows come only from the
 * constructor's list.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.MkDetailsBean;
import com.dralarex.bankexam.listener.DoubleClickListener;

import java.util.List;

/**
 * @Description：（科目详情试卷适配器）
 */

public class MkdsDetailsSjAdapter extends RecyclerView.Adapter<MkdsDetailsSjAdapter.ViewHolder> {


    private List<MkDetailsBean.ResponseBean.RowBean.ExamBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;

    /**
     * May stay unset; taps then do nothing.
     */
    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public MkdsDetailsSjAdapter(Context context, List<MkDetailsBean.ResponseBean.RowBean.ExamBean> list) {
        mContext = context;
        mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList ==null?0:mList.size() ;
    }

    @Override
    public MkdsDetailsSjAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mkds_details_sj, parent, false);
        return new MkdsDetailsSjAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MkdsDetailsSjAdapter.ViewHolder holder, final int position) {
        if (holder instanceof MkdsDetailsSjAdapter.ViewHolder) {
            final MkDetailsBean.ResponseBean.RowBean.ExamBean bean = mList.get(position);
            holder.tv_name.setText(bean.name);
            holder.tv_type.setText(bean.infotype);
            // Shown when price is 0 and GONE otherwise, so the marker takes no space on priced
            // papers.
            holder.tv_price.setVisibility(bean.price==0?View.VISIBLE:View.GONE);
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.clickExam(bean.id,bean.name);
                    }
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both are RelativeLayouts, so the price marker is shown or hidden as a whole container.
         */
        protected RelativeLayout tv_price, ll_layout;
        protected TextView tv_type, tv_name;

        public ViewHolder(View view) {
            super(view);
            this.tv_price = view.findViewById(R.id.tv_price);
            this.tv_type = view.findViewById(R.id.tv_type);
            this.tv_name = view.findViewById(R.id.tv_name);
            this.ll_layout = view.findViewById(R.id.ll_layout);
        }
    }

    /**
     * Receives the tapped paper's id and name.
     */
    public interface ClickCallback {
        void clickExam(String id, String exanName);
    }

}
