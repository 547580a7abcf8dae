/*
 * Shows the signed-in user's avatar, nickname and invitation code on a card in a dialog, with
 * buttons to save the card as an image or share it to WeChat and QQ. All user data comes from the
 * static MyFragment.userBean, so that field must be filled before the dialog is shown. Nothing is
 * passed through arguments, so a re-created dialog reads the same static field again. The save and
 * share handlers match those of the course share dialog and work on one ScrollView.
 */
package com.dralarex.bankexam.view.pop;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.my.MyFragment;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.utils.ShareUtils;
import com.dralarex.bankexam.view.CircleImageView;

public class ShareMyCodePop extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Full width, with the height following the card layout.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT); // 宽度铺满，高度自适应
        window.setGravity(Gravity.CENTER);         //重点:居中显示
        return inflater.inflate(R.layout.pop_shape_my_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CircleImageView imgUser = view.findViewById(R.id.img_user);
        // The values are read once when the view is created, so later changes to userBean do not
        // update a dialog that is already open.
        GlideUtils.glideNormalImage(getContext(), MyFragment.userBean.avatar, imgUser);

        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(MyFragment.userBean.nickName);

        TextView tvMyYqCode = view.findViewById(R.id.tv_my_yq_code);
        // The code follows a fixed label; a null code would be shown as the text "null" through
        // string concatenation.
        tvMyYqCode.setText("我的邀请码： " + MyFragment.userBean.myReferralCode);

        //点击背景关闭
        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });


        // The background and the cancel text both close the dialog without saving or sharing
        // anything.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        // Looked up once and shared by the save listener and the four share listeners, so all of
        // them capture the same rendered card.
        ScrollView scrollview = view.findViewById(R.id.scrollview);

        LinearLayout llSavePic = view.findViewById(R.id.ll_save_pic);
        llSavePic.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The bitmap is taken from the ScrollView at tap time and saved to the gallery
                // through Apputils.
                Bitmap bitmap = Apputils.getBitmapByView(scrollview);
                Apputils.saveBitmapInXc(getActivity(), bitmap);
            }
        });

        LinearLayout llShareWx = view.findViewById(R.id.ll_share_wx);
        llShareWx.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // true and false are the only difference between the two WeChat buttons.
                ShareUtils.shareToWxZone(getActivity(), scrollview, true);
            }
        });

        LinearLayout llShareWxZone = view.findViewById(R.id.ll_share_wx_zone);
        llShareWxZone.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                ShareUtils.shareToWxZone(getActivity(), scrollview, false);
            }
        });

        LinearLayout llShareqQq = view.findViewById(R.id.ll_share_qq);
        llShareqQq.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // 2 and 3 are the only difference between the QQ and QQ zone buttons.
                ShareUtils.shareToQq(getActivity(), scrollview, 2);
            }
        });

        LinearLayout llShareqQqZone = view.findViewById(R.id.ll_share_qq_zone);
        llShareqQqZone.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                ShareUtils.shareToQq(getActivity(), scrollview, 3);
            }
        });

    }


}
