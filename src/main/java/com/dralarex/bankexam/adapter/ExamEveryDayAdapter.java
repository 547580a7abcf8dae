/*
 * Lists daily exams with a name and a start-to-end date line, and reports a tapped row's id and
 * name to an optional ClickCallback. refreshData clears or appends to the list held from the
 * constructor and redraws all rows. Each bind reattaches the click listener, so a recycled holder
 * reports the row it currently shows.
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
import com.dralarex.bankexam.entity.EveryDayExamBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.view.ShadowContainer;

import java.util.ArrayList;
import java.util.List;

public class ExamEveryDayAdapter extends RecyclerView.Adapter<ExamEveryDayAdapter.ViewHolder> {

    private Context mContext;
    private List<EveryDayExamBean.ResponseBean.RowsBean> mList;
    private ViewGroup.LayoutParams vp;

    private ClickCallback clickCallback;

    public interface ClickCallback {
        void clickItem(String id, String name);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public ExamEveryDayAdapter(Context context, List<EveryDayExamBean.ResponseBean.RowsBean> list) {
        this.mContext = context;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        // Unlike a null-safe count, this reads mList directly, so the constructor's list must be
        // non-null until refreshData replaces it.
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_every_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            EveryDayExamBean.ResponseBean.RowsBean bean = mList.get(position);
            holder.tv_name.setText(bean.name);
            // Each date keeps only the text before its first space, with dashes turned into dots,
            // so a value shaped like yyyy-MM-dd HH:mm shows as yyyy.MM.dd.
            String startTime = "起止日期：";
            if (!Apputils.isEmpty(bean.begdate)) {
                // The separator follows the start date. With only a start date the line ends in 至,
                // with only an end date it shows that date alone, and with neither it is just the
                // label.
                startTime += bean.begdate.split(" ")[0].replaceAll("-", ".") + "至";
            }
            if (!Apputils.isEmpty(bean.enddate)) {
                startTime += bean.enddate.split(" ")[0].replaceAll("-", ".");
            }
            holder.tv_time.setText(startTime);
            holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Without a registered callback the tap does nothing.
                    if (clickCallback != null) {
                        clickCallback.clickItem(bean.id, bean.name);
                    }
                }
            });
        }
    }

    /**
     * isClear true replaces the rows and false appends them; a null list argument would fail in
     * addAll.
     */
    public void refreshData(List<EveryDayExamBean.ResponseBean.RowsBean> list, boolean isClear) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isClear) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_name,tv_time;
        private ShadowContainer tv_start_exam;
        protected RelativeLayout rl_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_layout = itemView.findViewById(R.id.rl_layout);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_start_exam = itemView.findViewById(R.id.tv_start_exam);
        }
    }
}
