/*
 * Shows order records from MyOrderBean in a RecyclerView, one item_my_order row each, with the fee
 * date, the abstract text, a fixed "已兑换" state and the coin amount as a negative figure. Rows are
 * appended or replaced through refreshData, which clears the list first when isRefresh is true and
 * then notifies the adapter to rebind.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.MyOrderBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ViewHolder>{
    private Context mContext;
    private List<MyOrderBean.ResponseBean.RowsBean> mList;
    private ViewGroup.LayoutParams vp;


    public MyOrderAdapter(Context context, List<MyOrderBean.ResponseBean.RowsBean> list) {
        this.mContext = context;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * With 8 rows held, a page of 8 with isRefresh false leaves 16 rows, and with isRefresh true
     * leaves 8. A null list from the constructor is replaced by an empty one before the append,
     * and the constructor's list is the object being cleared.
     */
    public void refreshData(List<MyOrderBean.ResponseBean.RowsBean> list,boolean isRefresh) {
        if(mList == null)
            mList = new ArrayList<>();
        if(isRefresh){
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_order, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final MyOrderBean.ResponseBean.RowsBean bean = mList.get(position);

            holder.tv_time.setText(bean.feeDate);
            // The state text is the same for every row; no field of the bean decides it.
            holder.tv_state.setText("已兑换");
            holder.tv_content.setText(bean.aAbstract);
            // String concatenation puts a minus sign before the coin value, so a coin of 30 shows
            // as "-30".
            holder.tv_money.setText("-" + bean.coin);
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {

                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout ll_layout;
        protected TextView tv_time;
        protected RoundImageView img_pic;
        protected TextView tv_state;
        protected TextView tv_content; protected TextView tv_money;
        public ViewHolder(View itemView) {
            super(itemView);
            ll_layout = itemView.findViewById(R.id.ll_layout);
            tv_time = itemView.findViewById(R.id.tv_time);
            img_pic = itemView.findViewById(R.id.img_pic);
            // The corner rounding is set once per holder here, so it stays in force for every row
            // the holder is rebound to.
            img_pic.setRoundPx(9);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_money = itemView.findViewById(R.id.tv_money);
        }
    }
}
