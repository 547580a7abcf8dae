/*
 * Shows the signed-in user's profile screen. initViews binds the layout's views to fields, and
 * initClick wires each tappable view to open another screen. loadData fetches the profile only
 * when the inherited isLoadDataCompleted flag is set. getMyInfo posts the session key; on a
 * code-200 reply it stores the profile in the static userBean and fills the avatar, name, img_hy
 * icon and three statistic texts, and any other reply or a transport error shows an error toast.
 * Both the click handlers and the success callback use fields assigned in initViews, so initViews
 * must have run first.
 */
package com.dralarex.bankexam.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.MyInfoBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.allques.errorexam.HomeErrorExamActivity;
import com.dralarex.bankexam.ui.allques.smartexam.HomeSmartExamActivity;
import com.dralarex.bankexam.ui.home.notify.NotifyActivity;
import com.dralarex.bankexam.ui.home.specialexam.SpecialExamActivity;
import com.dralarex.bankexam.ui.my.bj.MyBjActivity;
import com.dralarex.bankexam.ui.my.myexam.MyExamActivity;
import com.dralarex.bankexam.ui.my.mysc.MyScActivity;
import com.dralarex.bankexam.ui.my.mysj.MySjActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.view.CircleImageView;

/**
 * 我的
 */
public class MyFragment extends BaseLazyLoadFragment {

    /**
     * View references bound once in initViews; they stay null until then, so no listener or
     * callback may touch them earlier.
     */
    private LinearLayout ll_bj;
    private ImageView img_my_kf;
    private RelativeLayout rl_error_exam;
    private ImageView img_notify;
    private TextView tv_name;
    private RelativeLayout rl_zx_exam;
    private RelativeLayout rl_info;
    private CircleImageView img_user;
    private LinearLayout ll_my_sc;
    private LinearLayout ll_my_sj;
    private RelativeLayout rl_smart_exam;
    private ImageView img_hy;
    private LinearLayout ll_my_exam;
    private TextView tv_study_day;
    private TextView tv_hour;
    private TextView tv_sj_num;
    private RelativeLayout rl_my_order;
    private RelativeLayout rl_today_data;
    private RelativeLayout rl_my_yq;
    private RelativeLayout rl_study_money;
    private ImageView img_my_setting;

    /**
     * Each field's type must match the view type declared in the layout for that id, or binding
     * throws ClassCastException; img_user in particular must be a CircleImageView.
     */
    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        ll_bj = rootView.findViewById(R.id.ll_bj);
        img_my_kf = rootView.findViewById(R.id.img_my_kf);
        rl_error_exam = rootView.findViewById(R.id.rl_error_exam);
        img_notify = rootView.findViewById(R.id.img_notify);
        tv_name = rootView.findViewById(R.id.tv_name);
        rl_zx_exam = rootView.findViewById(R.id.rl_zx_exam);
        img_user = rootView.findViewById(R.id.img_user);
        tv_hour = rootView.findViewById(R.id.tv_hour);
        tv_sj_num = rootView.findViewById(R.id.tv_sj_num);
        tv_study_day = rootView.findViewById(R.id.tv_study_day);
        img_hy = rootView.findViewById(R.id.img_hy);
        rl_info = rootView.findViewById(R.id.rl_info);
        ll_my_sc = rootView.findViewById(R.id.ll_my_sc);
        ll_my_sj = rootView.findViewById(R.id.ll_my_sj);
        rl_smart_exam = rootView.findViewById(R.id.rl_smart_exam);
        ll_my_exam = rootView.findViewById(R.id.ll_my_exam);
        rl_my_order = rootView.findViewById(R.id.rl_my_order);
        rl_today_data = rootView.findViewById(R.id.rl_today_data);
        rl_my_yq = rootView.findViewById(R.id.rl_my_yq);
        rl_study_money = rootView.findViewById(R.id.rl_study_money);
        img_my_setting = rootView.findViewById(R.id.img_my_setting);
    }

    /**
     * Every listener is a DoubleClickListener whose clickCallback does the work; all but img_my_kf
     * open an activity through changeAct with null as the first argument.
     */
    @Override
    public void initClick() {
        rl_info.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, SelfInfoActivity.class);
            }
        });

        // The avatar leads to the same SelfInfoActivity as rl_info, so either tap reaches that
        // screen.
        img_user.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, SelfInfoActivity.class);
            }
        });

        img_my_setting.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, SettingActivity.class);
            }
        });

        ll_my_exam.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyExamActivity.class);
            }
        });

        ll_my_sj.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MySjActivity.class);
            }
        });

        ll_my_sc.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyScActivity.class);
            }
        });

        ll_bj.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyBjActivity.class);
            }
        });

        rl_my_order.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyOrderActivity.class);
            }
        });

        rl_study_money.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyStudyMoneyActivity.class);
            }
        });

        rl_my_yq.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, MyYaoQingActivity.class);
            }
        });

        rl_smart_exam.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, HomeSmartExamActivity.class);
            }
        });

        rl_zx_exam.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, SpecialExamActivity.class);
            }
        });

        img_notify.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, NotifyActivity.class);
            }
        });

        rl_error_exam.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, HomeErrorExamActivity.class);
            }
        });

        // Unlike the other handlers this one names no activity here; it passes the host activity
        // to Apputils.lineQQ.
        img_my_kf.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.lineQQ(getActivity());
            }
        });
    }

    /**
     * Fetches only when isLoadDataCompleted, a flag inherited from BaseLazyLoadFragment, is true;
     * when it is false the call does nothing and the views keep whatever they currently show.
     */
    @Override
    public void loadData() {
        if (isLoadDataCompleted) {
            getMyInfo();
        }
    }

    /**
     * Static, so it is shared by every MyFragment instance and outlives any one of them; it is
     * null until the first successful getMyInfo, replaced by each later success, and left as it
     * was when a request fails.
     */
    public static MyInfoBean.ResponseBean userBean;

    /**
     * 获取个人信息
     */
    public void getMyInfo() {
        // The request is tagged with this fragment, which in OkGo lets pending calls be cancelled
        // by that tag; DialogCallback is given the host activity as returned by getActivity() when
        // the request is built.
        OkGo.<ResponseDataModel<MyInfoBean>>post(HttpAddress.GET_MY_INFO).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .execute(new DialogCallback<ResponseDataModel<MyInfoBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyInfoBean>> response) {
                        // Success needs both a body and code 200; a delivered reply with any other
                        // code, e.g. 500, falls to the else branch and only shows a toast, leaving
                        // userBean and the views unchanged.
                        if (response.body() != null && response.body().code == 200) {
                            // The same response object feeds userBean and every view below, so the
                            // stored copy and the screen reflect one reply.
                            userBean = response.body().data.response;
                            GlideUtils.glideUserIconImage(getContext(), response.body().data.response.avatar, img_user);
                            tv_name.setText(response.body().data.response.nickName);
                            // vipFlag must be exactly 1 to show img_hy; 0, 2 or any other value
                            // hides it with GONE, which also frees its layout space.
                            img_hy.setVisibility(response.body().data.response.vipFlag == 1 ? View.VISIBLE : View.GONE);
                            tv_study_day.setText(response.body().data.response.statsJcxx);
                            tv_hour.setText(response.body().data.response.statsJrks);
                            tv_sj_num.setText(response.body().data.response.statsJrsj);
                        } else {
                            // The toast text is the first entry of messages when the body has at
                            // least one; with no body, or messages of size 0, null is passed to
                            // toastApiError.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyInfoBean>> response) {
                        // A transport failure carries no server message, so null is passed and
                        // neither the views nor userBean change.
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * Takes no arguments and sets none, so each instance starts empty and fills itself through
     * loadData.
     */
    public static MyFragment newInstance() {
        return new MyFragment();
    }
}
