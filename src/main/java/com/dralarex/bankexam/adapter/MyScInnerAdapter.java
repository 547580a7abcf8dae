/*
 * Lists collected entries from MyScQuesBean in a RecyclerView, one item_my_inner_sc row each
 * showing ftype and fdate, and forwards a tap to a registered ClickCallback with the row's id and
 * linkid. It also holds two OkGo requests that fetch question id lists, one by practice id and one
 * by exam id, and on success store the rows through ExamBean under the "题目收藏" label. Both requests
 * cast the Context to an Activity for the session key and the dialog callback, so the adapter must
 * be built with an Activity. The type string from the constructor is read only by jumpExam.
 */
package com.dralarex.bankexam.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.AllQuesIdListZxlxBean;
import com.dralarex.bankexam.entity.MyScQuesBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyScInnerAdapter extends RecyclerView.Adapter<MyScInnerAdapter.ViewHolder> {
    private Context mContext;
    private List<MyScQuesBean.ResponseBean.RowsBean> mList;
    private String type;
    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public MyScInnerAdapter(Context context, List<MyScQuesBean.ResponseBean.RowsBean> list, String type) {
        this.type = type;
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Same append-or-replace rule as the other lists: isRefresh true clears before appending,
     * false adds after the existing rows, and the adapter then rebinds all visible rows.
     */
    public void refreshData(List<MyScQuesBean.ResponseBean.RowsBean> list, boolean isRefresh) {
        if (mList == null)
            mList = new ArrayList<>();
        if (isRefresh) {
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
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_inner_sc, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final MyScQuesBean.ResponseBean.RowsBean bean = mList.get(position);
            holder.tv_name.setText(bean.ftype);
            holder.tv_time.setText(bean.fdate);

            // The callback receives only the two ids, not the bean; a tap does nothing when no
            // callback is registered. The listener is reset on each bind so recycled rows report
            // their current ids.
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback!=null){
                        clickCallback.clcikItem(bean.id,bean.linkid);
                    }
                }
            });
        }
    }

    public interface ClickCallback{
        void clcikItem(String id,String linkId);
    }

    private void jumpExam(MyScQuesBean.ResponseBean.RowsBean bean) {
        if (type.equals("智能组卷")) {
        }
    }


    /**
     * Posts the session key and practiceid to GET_PRATICE_EXAM_LIST, tagging the request with this
     * adapter so OkGo can cancel it by that tag. On code 200 with a nonzero count the rows are
     * saved under practiceInfoId; a count of 0 shows a toast and saves nothing. Any other code
     * passes the first server message to toastApiError, or null when the body is missing or has no
     * messages, and a transport failure goes to onError with null.
     */
    public void getAllQuesList(final String practiceInfoId) {
        OkGo.<ResponseDataModel<AllQuesIdListZxlxBean>>post(HttpAddress.GET_PRATICE_EXAM_LIST)//
                .tag(this)//
                .params("sessionKey", UserUtils.getSessionkey((Activity) mContext))
                .params("practiceid", practiceInfoId)
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListZxlxBean>>((Activity) mContext) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            //将响应信息存入
                            if (response.body().data.response.count == 0) {
                                ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                return;
                            }
                            ExamBean.savePracticeList(practiceInfoId,
                                    response.body().data.response.rows, "题目收藏");
                        } else {
                            // The conditional checks for a null body and an empty message list
                            // before reading messages.get(0), so neither case can reach that call.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }



    /**
     * Same flow as getAllQuesList, but keyed by examId against GET_EXAM_INNER_SJ_LIST, and a
     * non-empty result is saved with ExamBean.saveExamIdsList under the given id.
     */
    private void getExamSjQues(final String id) {
        OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)//
                .tag(this)//
                .params("sessionKey", UserUtils.getSessionkey((Activity) mContext))
                .params("examId", id)
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>((Activity) mContext) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            //将响应信息存入
                            if (response.body().data.response.count == 0) {
                                // Returning here on a zero count skips the save, so this call
                                // leaves ExamBean untouched for this id.
                                ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                return;
                            }
                            ExamBean.saveExamIdsList(id, response.body().data.response.rows, "题目收藏");
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_time;
        protected TextView tv_name;
        protected LinearLayout ll_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_layout = itemView.findViewById(R.id.ll_layout);
        }
    }
}
