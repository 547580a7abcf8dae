/*
 * Renders a course summary card inside a dialog and offers saving it as an image or sharing it to
 * WeChat and QQ. The constructor stores the course row as JSON in the arguments, and onViewCreated
 * parses it again, then fills the title, the free badge, the optional type label and the update
 * time. The save button and all four share buttons use the same ScrollView, so what is saved or
 * shared is whatever that view shows at tap time. The share calls differ only in the flag or
 * number passed to ShareUtils.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.KcDetailsBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ShareUtils;

public class ShareKcPop extends DialogFragment {

    /**
     * Rebuilt from the arguments each time the view is created.
     */
    private KcDetailsBean.ResponseBean.RowBean rowBean;


    /**
     * Used when the fragment is re-created from saved arguments; building the dialog directly with
     * it leaves no "rowBean" argument for onViewCreated.
     */
    public ShareKcPop() {
    }

    /**
     * rowBean must be non-null; it is kept in the arguments, and onViewCreated reads it back.
     */
    public ShareKcPop(KcDetailsBean.ResponseBean.RowBean rowBean) {
        Bundle bundle = new Bundle();
        bundle.putString("rowBean", new Gson().toJson(rowBean));
        setArguments(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The height wraps the content, so the card keeps the size of its layout.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT); // 宽度铺满，高度自适应
        window.setGravity(Gravity.CENTER);         //重点:居中显示
        return inflater.inflate(R.layout.pop_shape_my_kc, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Parsing from the arguments gives a re-created dialog the same data as the first one.
        rowBean = new Gson().fromJson(getArguments().getString("rowBean"), KcDetailsBean.ResponseBean.RowBean.class);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(rowBean.name);

        //免费标志
        RelativeLayout rlFree = view.findViewById(R.id.rl_free);
        // Only a price of exactly 0 shows the free badge; any other value hides it.
        rlFree.setVisibility(rowBean.price == 0 ? View.VISIBLE : View.GONE);

        //课程年限
        RelativeLayout rlStart = view.findViewById(R.id.rl_start);
        // When vtype is empty, this block's visibility is left as the layout sets it.
        if (!Apputils.isEmpty(rowBean.vtype)) {
            rlStart.setVisibility(View.VISIBLE);
            TextView tvType = view.findViewById(R.id.tv_type);
            tvType.setText(rowBean.vtype);
        }

        TextView tvTime = view.findViewById(R.id.tv_time);
        tvTime.setText(rowBean.updateTime);

        TextView tvLine = view.findViewById(R.id.tv_line);
        // The divider is hidden in this dialog whatever the data.
        tvLine.setVisibility(View.GONE);

        //点击背景关闭
        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });


        view.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        // Looked up once and shared by the save listener and the four share listeners.
        ScrollView scrollview = view.findViewById(R.id.scrollview);

        LinearLayout llSavePic = view.findViewById(R.id.ll_save_pic);
        llSavePic.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The bitmap is drawn from the ScrollView at tap time and passed straight to the
                // gallery save.
                Bitmap bitmap = Apputils.getBitmapByView(scrollview);
                Apputils.saveBitmapInXc(getActivity(), bitmap);
            }
        });

        LinearLayout llShareWx = view.findViewById(R.id.ll_share_wx);
        llShareWx.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The true and false flags are the only difference between the two WeChat buttons,
                // and both go to the same ShareUtils method.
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
                // 2 and 3 are the only difference between the QQ and QQ zone buttons, and both go
                // to shareToQq.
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
