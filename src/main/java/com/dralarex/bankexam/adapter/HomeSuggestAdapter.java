/*
 * Lists hot-recommended items with a rounded cover and a title, and routes each tap by the item's
 * jumpType. Every tap first notifies ClickCallback, then opens a web page, starts an exam paper or
 * opens course details, depending on the type. The exam route calls getExamSjQues, which posts the
 * session key and exam id to the server. When the paper has questions, it saves their ids through
 * ExamBean before starting ExamActivity. refreshData refills the list in place and redraws.
 */
package com.dralarex.bankexam.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dralarex.bankexam.entity.HomeApiBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.ui.other.WebActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeSuggestAdapter extends RecyclerView.Adapter<HomeSuggestAdapter.ViewHolder> {

    /**
     * Must be an Activity, because each jump casts it to start a screen or to show the request's
     * dialog.
     */
    private Context mContext;
    private List<HomeApiBean.ResponseBean.HotRecommendsBean> mList;
    private ViewGroup.LayoutParams vp;
    /**
     * Optional; when it is null, taps still navigate.
     */
    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public HomeSuggestAdapter(Context context, List<HomeApiBean.ResponseBean.HotRecommendsBean> list) {
        this.mContext = context;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_suggest, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // The play icon is hidden on every bind, so no row here ever shows it.
            holder.img_play.setVisibility(View.GONE);
            final HomeApiBean.ResponseBean.HotRecommendsBean bean = mList.get(position);
            GlideUtils.glideNormalImage(mContext, bean.imgUrl, holder.img_icon);
            holder.tv_content.setText(bean.title);

            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Runs before the jump, for every jumpType, including values that match no
                    // branch below.
                    if (clickCallback != null) {
                        clickCallback.clickHot();
                    }
                    // A jumpType other than "2", "4" or "5" opens no screen; only clickCallback
                    // fires.
                    if (bean.jumpType.equals("2")) {//网页
                        WebActivity.jumpWebActivity((Activity) mContext, bean.title, bean.jumpInfo, true);
                    } else if (bean.jumpType.equals("4")) {//试卷
                        // jumpInfo means something different for each type: the web target for
                        // type 2, an exam id here, and a course id for type 5.
                        getExamSjQues(bean.jumpInfo, (Activity) mContext, bean.title);
                    } else if (bean.jumpType.equals("5")) {//课程详情
                        Bundle bundle = new Bundle();
                        bundle.putString("kc_id", bean.jumpInfo);
                        Apputils.changeAct(bundle, (Activity) mContext, KcDetailsActivity.class);
                    }
                }
            });
        }
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView img_play;
        protected LinearLayout ll_layout;
        protected RoundImageView img_icon;
        protected TextView tv_content;

        public ViewHolder(View view) {
            super(view);
            img_play = view.findViewById(R.id.img_play);
            ll_layout = view.findViewById(R.id.ll_layout);
            tv_content = view.findViewById(R.id.tv_content);
            img_icon = view.findViewById(R.id.img_icon);
            img_icon.setRoundPx(10);
        }
    }


    /*--查询试卷题目列表--*/
    private void getExamSjQues(final String examId, final Activity context, final String pageTile) {
        // tag(this) labels the request with this adapter, which OkGo can use to cancel requests by
        // tag.
        OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)//
                .tag(this)//
                .params(("sessionKey"), UserUtils.getSessionkey(context))//
                .params("examId", examId)//
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(context) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        // Only a body with code 200 counts as success. Any other code shows the
                        // error toast, with the server's first message when one exists.
                        if (response.body() != null && response.body().code == 200) {
                            // A paper with a count of 0 only shows a toast and stays on the
                            // current screen.
                            if (response.body().data.response.count == 0) {
                                ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                            } else {
                                // The ids are stored under examId with the "首页" label first; the
                                // exam screen is then started with only the page title.
                                ExamBean.saveExamIdsList(examId, response.body().data.response.rows, "首页");
                                ExamActivity.startExamActivity(context, pageTile);
                            }
                        } else {
                            // Passes null when the body is missing or has no messages, which
                            // leaves toastApiError to choose the text.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        // Network or parse failures show the same toast, with no server message.
                        Apputils.toastApiError(null);
                    }
                });
    }

    public void refreshData(List<HomeApiBean.ResponseBean.HotRecommendsBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Clears and refills the same list object instead of swapping it, so the caller's list
        // changes too.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }


    public interface ClickCallback {
        void clickHot();
    }

}
