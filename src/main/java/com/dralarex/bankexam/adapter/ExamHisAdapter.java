/*
 * Shows a user's exam history as a list of rows, each giving progress as done over total, a
 * last-practice time and a click that reports the row. The tab name passed to the constructor
 * picks one layout for every row. When the tab is "智能组卷", rows show a score, a type and a free
 * marker; otherwise they show a correct rate worked out from finished, wrong and total counts.
 * Clicks go to the ClickCallback set through setClickCallback. refreshData changes the same list
 * the constructor received.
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
import com.dralarex.bankexam.entity.ExamHisBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class ExamHisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder for view type 0, built from item_exam_his_inner_smart; only this layout has the
     * score, type and free-marker views.
     */
    protected class ViewOneHolder extends RecyclerView.ViewHolder {
        protected TextView tv_current_pro;
        protected TextView tv_left_pro;
        protected TextView tv_score;
        protected LinearLayout ll_layout;
        protected TextView tv_name;
        protected TextView tv_type;
        protected RelativeLayout rl_free;
        protected TextView tv_title_time;

        public ViewOneHolder(View view) {
            super(view);
            tv_current_pro = view.findViewById(R.id.tv_current_pro);
            tv_left_pro = view.findViewById(R.id.tv_left_pro);
            tv_score = view.findViewById(R.id.tv_score);
            ll_layout = view.findViewById(R.id.ll_layout);
            tv_name = view.findViewById(R.id.tv_name);
            rl_free = view.findViewById(R.id.rl_free);
            tv_type = view.findViewById(R.id.tv_type);
            tv_title_time = view.findViewById(R.id.tv_title_time);
        }
    }

    /**
     * Holder for view type 1, built from item_exam_his_inner_true_percent; it adds tv_percent_true
     * and has no score, type or free-marker views.
     */
    protected class ViewTwoHolder extends RecyclerView.ViewHolder {
        protected TextView tv_current_pro;
        protected TextView tv_left_pro;
        protected LinearLayout ll_layout;
        protected TextView tv_name;
        protected TextView tv_title_time;
        protected TextView tv_percent_true;

        public ViewTwoHolder(View view) {
            super(view);
            tv_current_pro = view.findViewById(R.id.tv_current_pro);
            tv_left_pro = view.findViewById(R.id.tv_left_pro);
            ll_layout = view.findViewById(R.id.ll_layout);
            tv_name = view.findViewById(R.id.tv_name);
            tv_title_time = view.findViewById(R.id.tv_title_time);
            tv_percent_true = view.findViewById(R.id.tv_percent_true);
        }
    }


    private Context mContext;
    /**
     * Held by reference from the constructor, so refreshData edits the caller's own list.
     * getItemCount calls size() on it directly, so a null list passed in would throw there.
     */
    private List<ExamHisBean.ResponseBean.RowsBean> mList;
    /**
     * Must not be null, because getItemViewType calls equals on it.
     */
    private String tabName;

    public ExamHisAdapter(Context context, List<ExamHisBean.ResponseBean.RowsBean> list, String tabName) {
        mList = list;
        this.tabName = tabName;
        mContext = context;
        vp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The result depends only on tabName and never on position, so one adapter instance always
        // uses a single layout for all of its rows.
        if (tabName.equals("智能组卷")) {
            return 0;//带得分和时间
        } else {
            return 1;//带百分比正确率和时间 （tv_percent_true）
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 0 gets the score layout; any other value, which here can only be 1, gets the
        // correct-rate layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_his_inner_smart, parent, false);
            return new ViewOneHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_his_inner_true_percent, parent, false);
            return new ViewTwoHolder(view);
        }
    }

    private ViewGroup.LayoutParams vp;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click listeners below capture this rowsBean, so a click reports the row that was
        // bound here.
        ExamHisBean.ResponseBean.RowsBean rowsBean = mList.get(position);

        if (holder instanceof ViewOneHolder) {
            ViewOneHolder viewOneHolder = (ViewOneHolder) holder;
            viewOneHolder.tv_title_time.setText(Apputils.getTitleTime(rowsBean.LastRepracticeDateTime));
            viewOneHolder.tv_name.setText(rowsBean.name);
            // The free marker is visible only when price is exactly 0; any other price, negative
            // included, hides it.
            viewOneHolder.rl_free.setVisibility(rowsBean.price != 0 ? View.GONE : View.VISIBLE);
            viewOneHolder.tv_type.setText(rowsBean.infotype);

            viewOneHolder.tv_left_pro.setText(String.valueOf(rowsBean.finishNum));//已做
            // With finishNum 3 and totalNum 10, the two views read "3" and "/10".
            viewOneHolder.tv_current_pro.setText("/" + rowsBean.totalNum);//总数
            viewOneHolder.tv_score.setText("得分：" + rowsBean.totalScore);


            // A new listener is set on each bind, so a recycled holder reports the row it was last
            // bound to. clickCallback is read when the click happens, so setClickCallback may be
            // called after binding.
            viewOneHolder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.examHisItemClick(rowsBean.id, rowsBean.lastExamOutlineInfoId, rowsBean.name);
                    }
                }
            });
        } else {

            if (holder instanceof ViewTwoHolder) {
                ViewTwoHolder viewTwoHolder = (ViewTwoHolder) holder;
                viewTwoHolder.tv_title_time.setText(Apputils.getTitleTime(rowsBean.LastRepracticeDateTime));
                viewTwoHolder.tv_name.setText(rowsBean.name);
                viewTwoHolder.tv_left_pro.setText(String.valueOf(rowsBean.finishNum));//已做
                viewTwoHolder.tv_current_pro.setText("/" + rowsBean.totalNum);//总数
                //正确率 = (已做 - 错题) / 总数 * 100
                String ratio = "" + Apputils.multiplyOrDivide(String.valueOf(rowsBean.finishNum - rowsBean.cuotiNum), String.valueOf(rowsBean.totalNum), false);
                // ratio is divided by totalNum, not finishNum, so unanswered questions lower the
                // rate. With finishNum 10, cuotiNum 2 and totalNum 20, ratio is 8 / 20 = 0.4, and
                // this line scales it by 100 to about 40%. Per the formula above, false is the
                // division and true is the multiplication.
                String percent = "" + Apputils.multiplyOrDivide("" + ratio, "100", true);

                // The text is whatever string multiplyOrDivide returns, with the label in front
                // and "%" after it. No rounding is done here.
                viewTwoHolder.tv_percent_true.setText("正确率：" + percent + "%");


                viewTwoHolder.ll_layout.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (clickCallback != null) {
                            clickCallback.examHisItemClick(rowsBean.id, rowsBean.lastExamOutlineInfoId, rowsBean.name);
                        }
                    }
                });
            }
        }
    }

    /**
     * isRemoveAll true replaces the contents; false appends, as for a further page. list must
     * not be null, since addAll throws on null. The whole list is redrawn afterwards.
     */
    public void refreshData(List<ExamHisBean.ResponseBean.RowsBean> list, boolean isRemoveAll) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isRemoveAll) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Null until setClickCallback is called; row clicks do nothing while it is null.
     */
    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Gets the row id, its lastExamOutlineInfoId and its name.
     */
    public interface ClickCallback {
        void examHisItemClick(String id, String outlineInfoId, String name);
    }
}
