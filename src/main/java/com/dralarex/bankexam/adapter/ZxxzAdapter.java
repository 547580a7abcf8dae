/*
 * Lists rows, each with a name, a creation date and an image loaded through GlideUtils into a
 * rounded image view. A tap on a row hands the whole row object to ClickCallback, so the receiver
 * reads any field it needs. refreshData either replaces or appends rows and redraws the whole
 * list.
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
import com.dralarex.bankexam.entity.BkznBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ZxxzAdapter extends RecyclerView.Adapter<ZxxzAdapter.ViewHolder>{

    private List<BkznBean.ResponseBean.RowsBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;
    private ClickCallback clickCallback;


    /**
     * Listeners read the field when a tap happens, so setting or replacing the callback later
     * affects rows that are already bound.
     */
    public void setClickCallback(ClickCallback callback) {
        clickCallback = callback;
    }

    public ZxxzAdapter(Context context, List<BkznBean.ResponseBean.RowsBean> data) {
        this.mContext=context;
        this.mList=data;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * With refresh true the rows are replaced, otherwise list is appended; list must not be null.
     * mList can be the caller's own list from the constructor, so clearing it also clears theirs.
     */
    public void refreshData(List<BkznBean.ResponseBean.RowsBean> list, boolean refresh){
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_zxxz, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            BkznBean.ResponseBean.RowsBean item = mList.get(position);

            holder.tv_name.setText(item.name);
            holder.tv_time.setText(item.createdate);
            // The row's screen field is the image source passed to GlideUtils for this row's icon.
            GlideUtils.glideNormalImage(mContext,item.screen,holder.img_icon);
            holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback!=null){
                        // Hands over the item read at bind time. A tap is ignored while no
                        // callback is set.
                        clickCallback.clcikItem(item);
                    }
                }
            });

        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout rl_layout;
        protected RoundImageView img_icon;
        protected TextView tv_name;
        protected TextView tv_time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            rl_layout =  itemView.findViewById(R.id.rl_layout);
            img_icon =  itemView.findViewById(R.id.img_icon);
            tv_name =  itemView.findViewById(R.id.tv_name);
            tv_time =  itemView.findViewById(R.id.tv_time);
            // Rounding is set once per holder here rather than on each bind, because each holder
            // is reused across rows.
            img_icon.setRoundPx(8);

        }
    }

    public interface ClickCallback{

        /**
         * Receives the full row, not just its position.
         */
        void clcikItem(BkznBean.ResponseBean.RowsBean item);

    }

}
