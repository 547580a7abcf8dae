/*
 * Lists exams in a RecyclerView, each tagged as redeemed or paid and priced in study coins. A tap
 * on a redeemed exam (isPay true) posts the exam id with the user's session key, stores the
 * returned question ids through ExamBean and opens ExamActivity. A tap on an unpaid exam only
 * hands the exam id and price to the ClickBack listener. getAllQuesList is a separate public
 * request that stores practice question ids in a similar way but opens no screen. Both requests
 * run through OkGo with a DialogCallback bound to the hosting Activity.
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
import com.lzy.okgo.request.PostRequest;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.AllQuesIdListZxlxBean;
import com.dralarex.bankexam.entity.CcExamBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class PayNeedExamAdapter extends RecyclerView.Adapter<PayNeedExamAdapter.ViewHolder> {
    private Context mContext;
    private List<CcExamBean.ResponseBean.RowsBean> mList;


    public PayNeedExamAdapter(Context mContext, List<CcExamBean.ResponseBean.RowsBean> mData) {
        this.mContext = mContext;
        this.mList = mData;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_free, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        if (viewHolder instanceof ViewHolder) {
            CcExamBean.ResponseBean.RowsBean bean = mList.get(index);
            List<String> list = new ArrayList<>();
            // The tag list holds a single label. Style 1 is used for redeemed exams and style 3
            // for unpaid ones, as passed to TagTextView.setContentAndTag.
            if (bean.isPay) {
                list.add("已兑换");
                viewHolder.tv_content.setContentAndTag(bean.name, list, 1);
            } else {
                list.add("付费");
                viewHolder.tv_content.setContentAndTag(bean.name, list, 3);
            }
            // The price label is made visible on every bind and shows the price joined directly to
            // the coin unit text.
            viewHolder.tv_bi_num.setVisibility(View.VISIBLE);
            viewHolder.tv_bi_num.setText(bean.price + "学习币");
            viewHolder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Nothing happens on a tap until a ClickBack is set, even for redeemed exams,
                    // which do not otherwise use the listener.
                    if (clickBack != null) {
                        if (bean.isPay) {
                            getExamSjQues(bean.id, (Activity) mContext, bean.name);
                        } else {
                            clickBack.clickItemExam(bean.id, bean.price);
                        }
                    }
                }
            });
        }
    }


    /*****刷新数据*/
    public void refreshData(List<CcExamBean.ResponseBean.RowsBean> mData, boolean refresh) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (refresh) {
            mList.clear();
        }
        mList.addAll(mData);
        notifyDataSetChanged();
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TagTextView tv_content;
        protected TextView tv_bi_num;
        protected LinearLayout ll_layout;

        public ViewHolder(View v) {
            super(v);
            tv_content = v.findViewById(R.id.tv_content);
            ll_layout = v.findViewById(R.id.ll_layout);
            tv_bi_num = v.findViewById(R.id.tv_bi_num);

        }
    }


    /***获取组卷*/
    public void getAllQuesList(final String id) {
        // tag(this) labels the request with this adapter, so OkGo can cancel it by that tag.
        // mContext must be an Activity for the session key lookup and the dialog callback.
        PostRequest<ResponseDataModel<AllQuesIdListZxlxBean>> postRequest = OkGo.<ResponseDataModel<AllQuesIdListZxlxBean>>post(HttpAddress.GET_PRATICE_EXAM_LIST).tag(this);
        postRequest = postRequest.params("sessionKey", UserUtils.getSessionkey((Activity) mContext));
        postRequest = postRequest.params("practiceid", id);

        postRequest.execute(new DialogCallback<ResponseDataModel<AllQuesIdListZxlxBean>>((Activity) mContext) {
            @Override
            public void onSuccess(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                // Only a non-null body with code 200 counts as success; a count of 0 then shows a
                // toast and stores nothing.
                if (response.body() != null && response.body().code == 200) {
                    if (response.body().data.response.count == 0) {
                        ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                        return;
                    }
                    // The rows are saved under the practice id with the label "组卷"; no screen is
                    // started here.
                    ExamBean.savePracticeList(id, response.body().data.response.rows, "组卷");

                } else {
                    // On failure the first server message is shown when one exists; otherwise
                    // toastApiError gets null.
                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                // Request failures call toastApiError with no message.
                Apputils.toastApiError(null);
            }
        });
    }

    //考试获取试卷id
    private void getExamSjQues(final String id, final Activity mActivity, final String title) {
        // Takes the Activity as a parameter rather than casting mContext, and passes the title on
        // only to ExamActivity.
        PostRequest<ResponseDataModel<AllQuesIdListByExamIdBean>> postRequest = OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST).tag(this);
        postRequest = postRequest.params("sessionKey", UserUtils.getSessionkey(mActivity));
        postRequest = postRequest.params("examId", id);

        postRequest.execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(mActivity) {
            @Override
            public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                if (response.body() != null && response.body().code == 200) {
                    if (response.body().data.response.count == 0) {
                        ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                        return;
                    }

                    // Saving happens before ExamActivity is started; the ids are stored under the
                    // exam id with the label "首页".
                    ExamBean.saveExamIdsList(id, response.body().data.response.rows, "首页");
                    ExamActivity.startExamActivity(mActivity, title);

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
    /**
     * Receives the exam id and price of an unpaid exam the user tapped.
     */
    public interface ClickBack {
        void clickItemExam(String examId, double price);
    }
    private ClickBack clickBack;

    public void setClickBack(ClickBack clickCallback) {
        this.clickBack = clickCallback;
    }
}
