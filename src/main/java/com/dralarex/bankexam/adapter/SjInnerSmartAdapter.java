/*
 * Lists the user's generated practice papers. When one is tapped it loads that practice's question
 * list from the server, stores it and opens ExamActivity. It shares the row layout with the
 * saved-paper list, but always hides the free badge and binds title, ptype, score and progress
 * counts. The tap handler calls the public getAllQuesList with the row's id and title. That method
 * needs mContext to be an Activity because it casts it for the session key, the callback and the
 * launch. Only a 200 reply with at least one question opens the exam; every other reply ends in a
 * toast.
 */
package com.dralarex.bankexam.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListZxlxBean;
import com.dralarex.bankexam.entity.MySjSmartBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SjInnerSmartAdapter extends RecyclerView.Adapter<SjInnerSmartAdapter.ViewHolder> {

    /**
     * The caller's list, kept by reference and changed in place by refreshData.
     */
    private List<MySjSmartBean.ResponseBean.RowsBean> mList;
    private Context mContext;
    private ClickCallback clickCallback;

    private ViewGroup.LayoutParams layoutParams;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public SjInnerSmartAdapter(Context context, List<MySjSmartBean.ResponseBean.RowsBean> lists) {
        this.mContext=context;
        this.mList=lists;
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Clears the list first when isDel is true and appends otherwise. A null backing list is
     * created empty, and lists must be non-null.
     */
    public void refreshData(List<MySjSmartBean.ResponseBean.RowsBean> lists, boolean isDel) {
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_exam_his_inner, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            MySjSmartBean.ResponseBean.RowsBean rowsBean = mList.get(position);
            holder.tv_title_time.setText(Apputils.getTitleTime(rowsBean.updateTime));
            holder.tv_name.setText(rowsBean.title);
            // Generated papers never show the free badge, unlike the saved-paper rows that use the
            // same layout.
            holder.rl_free.setVisibility(View.GONE);
            holder.tv_type.setText(rowsBean.ptype);
            holder.tv_score.setText("得分："+String.valueOf(rowsBean.totalScore));
            // Progress reads finished then /total, so finishNum 7 and totalNum 30 show as 7 and
            // /30 side by side.
            holder.tv_left_pro.setText(String.valueOf(rowsBean.finishNum));
            holder.tv_current_pro.setText("/"+String.valueOf(rowsBean.totalNum));
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // The row's id becomes the practiceid request parameter, and its title becomes
                    // the exam screen title.
                    getAllQuesList(rowsBean.id,rowsBean.title);
                }
            });

        }
    }

    /**
     * Public, so a caller can also load a practice directly without a tap.
     */
    public void getAllQuesList(String practiceInfoId,String pageTitle) {

        // Tagged with this adapter so the pending request can be cancelled through OkGo by that
        // tag.
        OkGo.<ResponseDataModel<AllQuesIdListZxlxBean>>post(HttpAddress.GET_PRATICE_EXAM_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey((Activity) mContext))
                .params("practiceid", practiceInfoId)
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListZxlxBean>>((Activity) mContext) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            // A count of 0 ends with a toast, so ExamBean is not written and no
                            // exam screen opens.
                            if(response.body().data.response.count==0){
                                ToastUtils.showShort( "暂无试题，快去看看其它试卷吧~");
                                return;
                            }
                            // The rows are saved under the practice id with a fixed label, and
                            // only then is ExamActivity launched.
                            ExamBean.savePracticeList(practiceInfoId,response.body().data.response.rows,"组卷");
                            ExamActivity.startExamActivity((Activity) mContext,pageTitle);
                        } else {
                            // errMsg stays null when the body is missing or has no messages;
                            // otherwise the first message is shown.
                            String errMsg = null;
                            if (response.body() != null && response.body().messages.size() > 0) {
                                errMsg = response.body().messages.get(0).message;
                            }
                            Apputils.toastApiError(errMsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                        // No server message is read on this path, so null is passed.
                        Apputils.toastApiError(null);
                    }

                });
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_title_time,tv_current_pro,tv_left_pro,tv_score,tv_name,tv_type;
        protected RelativeLayout rl_free;

        protected LinearLayout ll_layout;

        public ViewHolder(View view) {
            super(view);
            this.tv_current_pro= view.findViewById(R.id.tv_current_pro);
            this.tv_left_pro= view.findViewById(R.id.tv_left_pro);
            this.tv_score= view.findViewById(R.id.tv_score);
            this.ll_layout= view.findViewById(R.id.ll_layout);
            this.tv_name= view.findViewById(R.id.tv_name);
            this.rl_free= view.findViewById(R.id.rl_free);
            this.tv_type= view.findViewById(R.id.tv_type);
            this.tv_title_time= view.findViewById(R.id.tv_title_time);

        }
    }

    public interface ClickCallback {
    }
}
