/*
 * Lists the user's saved exam papers. When a row is tapped it fetches that paper's question ids
 * from the server, stores them and opens ExamActivity. Rows come from the constructor list or
 * refreshData, and onBindViewHolder wires each row to getExamSjQues with the row's linkid and
 * aabstract. getExamSjQues casts mContext to Activity for the session key, the request callback
 * and the launch, so the adapter must be built with an Activity context. Only a 200 reply with a
 * non-zero count leads to the exam screen; every other outcome ends in a toast.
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
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.MySjBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SjInnerAdapter extends RecyclerView.Adapter<SjInnerAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference and changed in place by refreshData.
     */
    private List<MySjBean.ResponseBean.RowsBean> mList;
    private Context mContext;
    private ClickCallback clickCallback;

    private ViewGroup.LayoutParams layoutParams;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public SjInnerAdapter(Context context, List<MySjBean.ResponseBean.RowsBean> lists) {
        this.mContext=context;
        this.mList=lists;
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * isDel true swaps in the new rows, and false appends them after the current ones. A null
     * backing list is created empty first, and lists must be non-null.
     */
    public void refreshData(List<MySjBean.ResponseBean.RowsBean> lists, boolean isDel) {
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
            MySjBean.ResponseBean.RowsBean rowsBean = mList.get(position);
            holder.tv_title_time.setText(Apputils.getTitleTime(rowsBean.updateTime));
            holder.tv_name.setText(rowsBean.aabstract);
            // intro must be non-null. The free badge appears only when intro equals that exact
            // literal; otherwise it is hidden.
            holder.rl_free.setVisibility(rowsBean.intro.equals("免费")?View.VISIBLE:View.GONE);
            holder.tv_type.setText(rowsBean.ptype);
            // Counts are turned into text with String.valueOf, so finishNum 4 and totalNum 25 show
            // as 4 and /25.
            holder.tv_left_pro.setText(String.valueOf(rowsBean.finishNum));
            holder.tv_current_pro.setText("/"+String.valueOf(rowsBean.totalNum));
            holder.tv_score.setText("得分："+rowsBean.totalScore);
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Sends linkid as the examId and uses aabstract as the exam screen title.
                    getExamSjQues(rowsBean.linkid,rowsBean.aabstract);
                }
            });

        }
    }

    private void getExamSjQues(String id,String pageTitle) {

        // Tagging the request with this adapter lets requests from it be cancelled together by
        // that tag through OkGo.
        OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey((Activity) mContext))
                .params("examId", id)
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>((Activity) mContext) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        // A null body falls to the else branch. Otherwise code must be 200 before
                        // data.response is read.
                        if (response.body() != null && response.body().code == 200) {
                            // A paper with zero questions stops here with a toast and never
                            // reaches ExamBean or ExamActivity.
                            if(response.body().data.response.count==0){
                                ToastUtils.showShort( "暂无试题，快去看看其它试卷吧~");
                                return;
                            }
                            // The ids are saved under this exam id with a fixed label before
                            // ExamActivity is launched, so storing always precedes the launch.
                            ExamBean.saveExamIdsList(id,response.body().data.response.rows,"我的试卷");
                            ExamActivity.startExamActivity((Activity) mContext,pageTitle);
                        } else {
                            // Uses the first server message when the body has one. Otherwise null
                            // is passed and Apputils.toastApiError decides what to show.
                            String errMsg = null;
                            if (response.body() != null && response.body().messages.size() > 0) {
                                errMsg = response.body().messages.get(0).message;
                            }
                            Apputils.toastApiError(errMsg);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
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
