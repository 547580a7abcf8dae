/*
 * Lists records, each with its addTime, a signed studyCoin amount and a divider line. The adapter
 * keeps the list passed to its constructor and has no method of its own to change it. A tap on any
 * row is forwarded to one ClickCallback with no argument, so the receiver is not told which row
 * was tapped.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.YqListBean;
import com.dralarex.bankexam.listener.DoubleClickListener;

import java.util.List;

public class YqAdapter extends RecyclerView.Adapter<YqAdapter.ViewHolder>{

    private List<YqListBean.ResponseBean.RowsBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    private ClickCallback clickCallback;

    /**
     * Listeners read the field when a tap happens, so a callback set after rows are bound still
     * receives their taps.
     */
    public void setClickCallback(ClickCallback callback) {
        clickCallback = callback;
    }

    public YqAdapter(Context context, List<YqListBean.ResponseBean.RowsBean> data) {
        this.mContext=context;
        this.mList=data;

        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public YqAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_yq, parent, false);
        return new YqAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YqAdapter.ViewHolder holder, int position) {
        if (holder instanceof YqAdapter.ViewHolder) {
            YqListBean.ResponseBean.RowsBean item = mList.get(position);
            holder. tv_name.setText(item.addTime);
            // Non-negative amounts get an explicit plus sign: 5 shows "+5" and 0 shows "+0", while
            // -3 shows "-3" because String.valueOf already includes the minus.
            holder.tv_money.setText(item.studyCoin >= 0 ? ("+"+item.studyCoin) : String.valueOf(item.studyCoin));
            // Hides the divider on the last row only: with 4 rows, position 3 is GONE and
            // positions 0 to 2 are VISIBLE.
            holder.tv_line.setVisibility(position==mList.size()-1?View.GONE:View.VISIBLE);
            holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // If no callback is set, taps are ignored.
                    if (clickCallback!=null){
                        clickCallback.clcikItem();
                    }
                }
            });

        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tv_name;
        protected TextView tv_line;
        protected TextView tv_money;
        protected RelativeLayout rl_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_name =  itemView.findViewById(R.id.tv_name);
            tv_line =  itemView.findViewById(R.id.tv_line);
            tv_money =  itemView.findViewById(R.id.tv_money);
            rl_layout =  itemView.findViewById(R.id.rl_layout);

        }
    }

    /**
     * The single method takes no arguments, so every row reports the same event.
     */
    public interface ClickCallback{

        void clcikItem();

    }

}
