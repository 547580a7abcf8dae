/*
 * Shows the user's own invite code, invite count and coin total, plus a list of invited friends;
 * it also lets the user enter an inviter's code, copy their own code, or open a share popup.
 * initView wires the views and starts two independent POST requests, getMyYqInfo and getYqList,
 * each sending the session key. Submitting an inviter code posts it and then re-runs getMyYqInfo,
 * which locks the input once the server reports an inviter. Sharing goes through a permission
 * check: the popup opens directly if storage read/write is granted, and otherwise only after
 * EasyPermissions re-invokes the annotated check method.
 */
package com.dralarex.bankexam.ui.my;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.YqAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.entity.MyYqInfoBean;
import com.dralarex.bankexam.entity.YqListBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.pop.ShareMyCodePop;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions can report grant and deny results for the
 * share flow back to this screen.
 */
public class MyYaoQingActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {

    private TextView tv_submit;
    private RecyclerView recyclerView;
    private EditText et_input;
    private TextView tv_fz;
    private TextView tv_my_yq_code;
    private TextView tv_jf_num;//总学币
    private TextView tv_friend_num;//邀请好友数
    private ShareMyCodePop shareMyCodePop;
    private RelativeLayout rl_share;
    private RelativeLayout rl_null_data;
    private YqAdapter yqAdapter;
    public static final int WRITE_READ_PHOTO = 1;

    @Override
    protected int getViewId() {
        return R.layout.activity_my_yao_qing;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "我的邀请";
    }

    @Override
    protected void initView() {
        tv_submit=findViewById(R.id.tv_submit);
        recyclerView=findViewById(R.id.rv);
        et_input=findViewById(R.id.et_input);
        tv_jf_num=findViewById(R.id.tv_jf_num);
        tv_friend_num=findViewById(R.id.tv_friend_num);
        tv_my_yq_code=findViewById(R.id.tv_my_yq_code);
        rl_share=findViewById(R.id.rl_share);
        rl_null_data=findViewById(R.id.rl_null_data);
        tv_fz=findViewById(R.id.tv_fz);
        // Set before the requests return, so the adapter attached in getYqList lays out its rows
        // immediately.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both requests run at the same time, and nothing orders which callback fires first; each
        // one fills only its own views.
        getMyYqInfo();
        getYqList();
    }

    @Override
    protected void click() {
        tv_fz.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // An empty code means getMyYqInfo has not filled the view, because it failed or is
                // still pending, so there is nothing to copy.
                if (Apputils.isEmpty(tv_my_yq_code.getText().toString().trim())){
                    ToastUtils.showShort("网络异常，暂未获取到您的邀请信息");
                    return;
                }
                Apputils.fzContent(MyYaoQingActivity.this,tv_my_yq_code.getText().toString().trim());
            }
        });
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Trimming first means input made only of whitespace is rejected here, not sent.
                if (Apputils.isEmpty(et_input.getText().toString().trim())){
                    ToastUtils.showShort("请填写邀请码");
                    return;
                }
                invoteFriend(et_input.getText().toString().trim());
            }
        });
        // Sharing is routed through the permission check rather than opening the popup directly.
        rl_share.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                checkExternalStoragePermissions();
            }
        });
    }

    private void showSharePop(){
        // A fresh popup is built on every call and the field is overwritten, keeping only the
        // latest instance.
        shareMyCodePop=new ShareMyCodePop();
        shareMyCodePop.show(getSupportFragmentManager(),"share");
    }

    /**
     * Posts the entered code with the session key; on success the info is re-fetched rather than
     * updated locally.
     */
    private void invoteFriend(String inviteCode){
        PostRequest<ResponseDataModel<BaseBean>> inviteFriendsRequest = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.INPUT_YQ_CODE)
                .tag(this)
                .params("inviteCode", inviteCode)
                .params("sessionKey", UserUtils.getSessionkey(this));
        inviteFriendsRequest.execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                // Failure path covers a null body or any code other than 200; the first server
                // message is shown if one exists, else toastApiError gets null.
                if (response.body()==null||response.body().code!=200) {
                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                    return;
                }
                ToastUtils.showShort("邀请人填写成功");
                // The refresh brings back inviteUserReferralCode, which makes the input read-only,
                // and updated counts.
                getMyYqInfo();
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    private void getMyYqInfo(){
        PostRequest<ResponseDataModel<MyYqInfoBean>> myYqInfoRequest = OkGo.<ResponseDataModel<MyYqInfoBean>>post(HttpAddress.MY_YQ_INFO)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this));
        myYqInfoRequest.execute(new DialogCallback<ResponseDataModel<MyYqInfoBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<MyYqInfoBean>> response) {
                if (response.body()==null||response.body().code!=200) {
                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                    return;
                }
                tv_my_yq_code.setText(response.body().data.response.myReferralCode);
                tv_friend_num.setText(response.body().data.response.inviteNum);
                tv_jf_num.setText(response.body().data.response.inviteStudyCoinNum);
                // Once the server reports an inviter code, the field shows it and is disabled and
                // unfocusable, so it can no longer be edited.
                if (!Apputils.isEmpty(response.body().data.response.inviteUserReferralCode)){
                    et_input.setText(response.body().data.response.inviteUserReferralCode);
                    et_input.setEnabled(false);
                    et_input.setFocusable(false);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<MyYqInfoBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    private void getYqList(){
        PostRequest<ResponseDataModel<YqListBean>> yqListRequest = OkGo.<ResponseDataModel<YqListBean>>post(HttpAddress.YQ_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this));
        yqListRequest.execute(new DialogCallback<ResponseDataModel<YqListBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<YqListBean>> response) {
                if (response.body()==null||response.body().code!=200) {
                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                    return;
                }
                // Each successful response builds a new adapter that replaces the previous one,
                // rather than appending rows.
                yqAdapter=new YqAdapter(MyYaoQingActivity.this,response.body().data.response.rows);
                recyclerView.setAdapter(yqAdapter);
                // Visibility follows the row count: with 0 rows the list is GONE and rl_null_data
                // shows; with 3 rows the list shows and the placeholder hides.
                recyclerView.setVisibility(yqAdapter.getItemCount()>0?View.VISIBLE:View.GONE);
                rl_null_data.setVisibility(yqAdapter.getItemCount()>0?View.GONE:View.VISIBLE);
            }

            @Override
            public void onError(Response<ResponseDataModel<YqListBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /**
     * When every permission under request code 1 is granted, EasyPermissions calls this method
     * again, so showSharePop runs after the grant without code in onPermissionsGranted.
     */
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        // Both permissions must be held; hasPermissions is false if either one is missing.
        String perms[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            showSharePop();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "分享功能需要用到读写权限", WRITE_READ_PHOTO, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding is required for the annotated method and the grant/deny callbacks to fire at
        // all.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Called when any requested permission is refused; the popup is not shown in that case.
        showToast("您已拒绝访问相册的相关权限");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the superclass handling runs; this screen processes no activity results itself.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
