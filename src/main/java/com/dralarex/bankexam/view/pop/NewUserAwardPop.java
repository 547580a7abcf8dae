/*
 * Shows a promotional image in a centered dialog and, when the image is tapped, opens a screen
 * chosen by the advert's jumpType. setDate stores the advert bean as JSON in the fragment
 * arguments, and onViewCreated parses it back into bean, loads the image and sets up three tap
 * listeners. For jumpType "2" a web page opens and for "5" a course detail screen opens, both at
 * once. For "4" the tap first posts a request for the exam's question ids, saves them through
 * ExamBean and only then starts ExamActivity. setDate must be called before the dialog is shown,
 * because onViewCreated reads the "bean" argument without checking for it.
 */
package com.dralarex.bankexam.view.pop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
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

/**
 * @Describe 活动图片 弹出框，点击图片按跳转类型打开页面
 */
public class NewUserAwardPop extends DialogFragment {

    /**
     * Set through setDate before the dialog is shown, and read back from the arguments in
     * onViewCreated (a re-created dialog gets no setDate call).
     */
    private HomeApiBean.ResponseBean.SytpAdvsBean bean;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is set by this point because onCreateDialog runs before onCreateView; the
        // window spans the full width while its height follows the inflated layout.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT); // 宽度铺满，高度自适应
        window.setGravity(Gravity.CENTER);         //重点:居中显示
        return inflater.inflate(R.layout.pop_new_activity, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
        // The arguments are restored when the dialog is re-created, so bean is parsed from the
        // JSON string each time the view is built rather than kept from the setDate parameter.
        bean = new Gson().fromJson(getArguments().getString("bean"), HomeApiBean.ResponseBean.SytpAdvsBean.class);

        ImageView imgActivity = view.findViewById(R.id.img_activity);
        // The image URL comes from the parsed bean, so it reflects whatever setDate was given.
        GlideUtils.glideBannerBg(getContext(), bean.imgUrl, imgActivity);
        //点击背景关闭
        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        view.findViewById(R.id.img_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        imgActivity.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // jumpType is compared as a string; any value other than "2", "4" or "5" makes the
                // tap do nothing, and no branch dismisses the dialog.
                if (bean.jumpType.equals("2")) {
                    WebActivity.jumpWebActivity(getActivity(), bean.title, bean.jumpInfo, true);

                } else if (bean.jumpType.equals("4")) {
                    // Here jumpInfo carries the exam id, and the tap starts a network request
                    // instead of navigating straight away.
                    getExamIds(bean.jumpInfo, getActivity(), bean.title);

                } else if (bean.jumpType.equals("5")) {
                    Bundle bundle = new Bundle();
                    // For jump type "5", jumpInfo is passed on as the course id under the key
                    // "kc_id".
                    bundle.putString("kc_id", bean.jumpInfo);
                    Apputils.changeAct(bundle, getActivity(), KcDetailsActivity.class);
                }
            }
        });
    }


    /**
     * Posts the session key and exam_id, tagged with this dialog. On a reply with code 200 it
     * either shows a toast that the exam has no questions, or saves the returned id rows under
     * exam_id with the source label "首页" and then opens ExamActivity titled pageName.
     */
    private void getExamIds(String exam_id, Activity activity, String pageName) {
        OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(activity))
                .params("examId", exam_id)
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(activity) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            // A count of 0 means the exam has no questions, so nothing is saved
                            // and no screen opens.
                            if (response.body().data.response.count == 0) {
                                ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                            } else {
                                // The ids are saved under exam_id before ExamActivity is started.
                                ExamBean.saveExamIdsList(exam_id, response.body().data.response.rows, "首页");
                                ExamActivity.startExamActivity(activity, pageName);
                            }
                        } else {
                            // The server's first message is shown when a body exists and carries
                            // at least one message; otherwise toastApiError receives null.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        // Transport or parsing failures also end in toastApiError, always called
                        // with null.
                        Apputils.toastApiError(null);
                    }
                });
    }

    /*************************************************************
     * 设置实体
     ************************************************************/
    public NewUserAwardPop setDate(HomeApiBean.ResponseBean.SytpAdvsBean bean) {
        // Replaces any earlier arguments with a JSON copy of the bean and returns this, so the
        // call can be chained before show.
        Bundle bundle = new Bundle();
        bundle.putString("bean", new Gson().toJson(bean));
        setArguments(bundle);
        return this;
    }

}
