/*
 * Lists exam papers, each tagged "免费", and starts an exam when a row is tapped. A tap posts the
 * paper's id with the session key to GET_EXAM_INNER_SJ_LIST. A 200 response with a non-zero count
 * stores the returned question rows through ExamBean.saveExamIdsList and then opens ExamActivity
 * with the paper name as its title. getAllQuesList follows the same path for a practice id, using
 * GET_PRATICE_EXAM_LIST and ExamBean.savePracticeList. The Context is cast to Activity for
 * requests and navigation, so it must be an Activity.
 */
package com.dralarex.bankexam.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class FreeExamAdapter extends RecyclerView.Adapter<FreeExamAdapter.ViewHolder> {

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TagTextView tv_content;
        protected LinearLayout ll_layout;

        public ViewHolder(View view) {
            super(view);
            tv_content = view.findViewById(R.id.tv_content);
            ll_layout = view.findViewById(R.id.ll_layout);
        }
    }


    private Context mContext;
    private List<CcExamBean.ResponseBean.RowsBean> mList;

    public FreeExamAdapter(Context context, List<CcExamBean.ResponseBean.RowsBean> list) {
        mContext = context;
        mList = list;
        // The tag list is filled once here, and the same list goes to every row's TagTextView.
        tags.add("免费");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_free, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The field initializer runs before the constructor body, so this list already exists when the
     * constructor adds to it.
     */
    private List<String> tags = new ArrayList<>();

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            CcExamBean.ResponseBean.RowsBean ccBean = mList.get(position);
            holder.tv_content.setContentAndTag(ccBean.name, tags, 2);

            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Casts mContext to Activity when the tap happens, so a Context that is not an
                    // Activity throws ClassCastException here.
                    getExamSjQues(ccBean.id, (Activity) mContext, ccBean.name);
                }
            });
        }
    }

    /**
     * isRemoveAll true replaces the contents; false appends. list must not be null, since addAll
     * throws on null. The list is the caller's own, so the caller sees the change.
     */
    public void refreshData(List<CcExamBean.ResponseBean.RowsBean> list, boolean isRemoveAll) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isRemoveAll) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    //-------------------------------------------------练习开始做题----------------------------------------
    public void getAllQuesList(String practiceInfoId, String pageTile) {
        // tag(this) groups the request under this adapter in OkGo, so it can be cancelled by that
        // tag.
        PostRequest post = OkGo
                .<ResponseDataModel<AllQuesIdListZxlxBean>>post(HttpAddress.GET_PRATICE_EXAM_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey((Activity) mContext))
                .params("practiceid", practiceInfoId)
        ;
        post.execute(new DialogCallback<ResponseDataModel<AllQuesIdListZxlxBean>>((Activity) mContext) {
            @Override
            public void onSuccess(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                // A missing body or any code other than 200 stops here. The first server message
                // is shown if there is one; otherwise null goes to toastApiError.
                if (response.body() == null || response.body().code != 200) {
                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                    return;
                }


                // An empty result stops before anything is saved, so ExamActivity is not started
                // with no questions.
                if (response.body().data.response.count == 0) {
                    ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                    return;
                }

                // The rows are stored under the practice id, labelled "组卷", before ExamActivity is
                // started.
                ExamBean.savePracticeList(practiceInfoId, response.body().data.response.rows, "组卷");
                ExamActivity.startExamActivity((Activity) mContext, pageTile);
            }

            @Override
            public void onError(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                // A transport failure has no server message, so null is passed for the generic
                // error toast.
                Apputils.toastApiError(null);
            }
        });
    }

    /**
     * examId and pageTile come from the tapped row's id and name.
     */
    private void getExamSjQues(String examId, Activity mActivity, String pageTile) {
        PostRequest post = OkGo
                .<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(mActivity))
                .params("examId", examId)
        ;

        post.execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(mActivity) {
            @Override
            public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                if (response.body() == null || response.body().code != 200) {
                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                    return;
                }

                // A count of 0 only shows a toast; nothing is saved and no screen opens.
                if (response.body().data.response.count == 0) {
                    ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                    return;
                }


                // The rows are stored under examId, labelled "首页", before ExamActivity is started
                // with the paper name as its title.
                ExamBean.saveExamIdsList(examId, response.body().data.response.rows, "首页");
                ExamActivity.startExamActivity(mActivity, pageTile);
            }

            @Override
            public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

}
