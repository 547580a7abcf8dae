/*
 * Shows a list of study-coin records in a RecyclerView, one row per record with its time and
 * signed amount. The list passed to the constructor is held directly and is grown or replaced
 * through refreshData, which redraws everything. Taps on a row go to one optional ClickCallback,
 * which receives no row data.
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
import com.dralarex.bankexam.entity.MyStudyMoneyBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MyStudyMoneyAdapter extends RecyclerView.Adapter<MyStudyMoneyAdapter.ViewHolder> {
    private Context mContext;
    private List<MyStudyMoneyBean.ResponseBean.RowsBean> mList;

    /**
     * One LayoutParams instance, built once, is applied to every row, so all rows share a
     * full-width layout and a fixed height from DensityUtil.dip2px(mContext, 47).
     */
    private android.view.ViewGroup.LayoutParams vp;

    public MyStudyMoneyAdapter(Context mContext, List<MyStudyMoneyBean.ResponseBean.RowsBean> mData) {
        this.mContext = mContext;
        this.mList = mData;
        vp = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 47));
    }

    /*****刷新数据*/
    public void refreshData(List<MyStudyMoneyBean.ResponseBean.RowsBean> mData, boolean refresh) {
        // With refresh true the current rows are replaced by mData; with false mData is appended
        // after them. A null held list is first replaced by an empty one so the append has a
        // target.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (refresh) {
            mList.clear();
        }
        mList.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_study_money, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        if (viewHolder instanceof ViewHolder) {
            viewHolder.ll_layout.setLayoutParams(vp);
            MyStudyMoneyBean.ResponseBean.RowsBean bean = mList.get(index);
            viewHolder.tv_time.setText(bean.addTime);
            // Positive amounts get a leading plus, so 5 becomes "+5"; negative amounts keep the
            // minus sign that String.valueOf produces.
            viewHolder.tv_money.setText(bean.recordNum > 0 ? "+" + bean.recordNum : String.valueOf(bean.recordNum));

            // A zero amount overrides the text set just above and is shown as "-0.0".
            if (bean.recordNum == 0) {
                viewHolder.tv_money.setText("-0.0");
            }
            // The separator is hidden only on the final row, so it appears between rows but not
            // after the last one.
            viewHolder.tv_line.setVisibility(index == mList.size() - 1 ? View.GONE : View.VISIBLE);

            // The callback field is read at tap time, so a ClickCallback set after binding still
            // receives taps.
            viewHolder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.clcikItem();
                    }
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_line,tv_time,tv_money;
        protected RelativeLayout ll_layout;
        public ViewHolder(View v) {
            super(v);
            tv_line = v.findViewById(R.id.tv_line);
            tv_time = v.findViewById(R.id.tv_time);
            tv_money = v.findViewById(R.id.tv_money);
            ll_layout= v.findViewById(R.id.ll_layout);
        }
    }


    public interface ClickCallback {
        void clcikItem();
    }
    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
