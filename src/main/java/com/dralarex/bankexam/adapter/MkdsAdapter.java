/*
 * Shows MkdsBean rows in a RecyclerView with a rounded image loaded through GlideUtils, a name,
 * the singNum value and a start-to-end date label. A row tap sends ClickCallback the row id plus
 * the ids of its nested exam and videocatalog, each replaced by an empty string when that object
 * is null. refreshData replaces or appends rows and then rebinds all of them.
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
import com.dralarex.bankexam.entity.MkdsBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：（科目详情适配器）
 */

public class MkdsAdapter extends RecyclerView.Adapter<MkdsAdapter.ViewHolder> {


    /**
     * Backing list; when it is non-null, refreshData changes this same object, and so the list
     * given to the constructor.
     */
    private List<MkdsBean.ResponseBean.RowsBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;

    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public MkdsAdapter(Context context, List<MkdsBean.ResponseBean.RowsBean> list) {
        mContext = context;
        mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size() ;
    }

    @Override
    public MkdsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mkds, parent, false);
        return new MkdsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MkdsAdapter.ViewHolder holder, final int position) {
        if (holder instanceof MkdsAdapter.ViewHolder) {
            final MkdsBean.ResponseBean.RowsBean bean = mList.get(position);
            GlideUtils.glideNormalImage(mContext,bean.screen,holder.img_icon);
            holder.tv_name.setText(bean.name);
            // Concatenating with "" makes a String, so setText shows the value as text.
            holder.tv_num.setText(bean.singNum+"");
            // The date part before the first space is kept, with dashes turned into dots, and 至 is
            // appended only after a start date. With no start date the label goes straight from
            // the prefix to the end date, and with neither date it is the prefix alone.
            String time = "起止日期：";
            if ( !Apputils.isEmpty(bean.begdate)){
                time += bean.begdate.split(" ")[0].replaceAll("-",".")+"至";
            }
            if ( !Apputils.isEmpty(bean.enddate)){
                 time += bean.enddate.split(" ")[0].replaceAll("-",".");
            }
            holder.tv_time.setText(time);
            holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        // Null exam or videocatalog objects are sent as empty strings, so the
                        // receiver never gets null for those two ids; bean.id is passed as it is.
                        clickCallback.clcikItem(bean.id,bean.exam!=null?bean.exam.id:"",bean.videocatalog!=null?bean.videocatalog.id:"");
                    }
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_layout;
        protected TextView tv_num, tv_time, tv_name;
        protected RoundImageView img_icon;

        public ViewHolder(View view) {
            super(view);
            this.rl_layout = view.findViewById(R.id.rl_layout);
            this.tv_num = view.findViewById(R.id.tv_num);
            this.tv_time = view.findViewById(R.id.tv_time);
            this.tv_name = view.findViewById(R.id.tv_name);
            this.img_icon = view.findViewById(R.id.img_icon);
            // Corner radius is set once per inflated row rather than on every bind.
            this.img_icon.setRoundPx(8);
        }
    }

    /**
     * Receives the row id, then the exam id, then the video catalog id, in that order.
     */
    public interface ClickCallback {
        void clcikItem(String id,String exanID,String videoId);
    }

    /**
     * isRefresh true clears the rows first, and false appends. list must be non-null for addAll,
     * and a new list is made only when none exists yet.
     */
    public void refreshData(List<MkdsBean.ResponseBean.RowsBean> list, boolean isRefresh) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }
}
