package com.dralarex.bankexam.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.listener.DoubleClickListener;

/**
 * @Describe 收藏或取消收藏 提示弹出框
 */
public class ScOrCancelPop extends DialogFragment {

    /**
     * Set from the arguments, which keep the constructor argument across a re-creation.
     */
    private String content = "";


    public ScOrCancelPop() {
    }

    public ScOrCancelPop(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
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
        // Full screen, so tv_bg_top can close the dialog from anywhere outside the text.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT); // 铺满全屏
        window.setGravity(Gravity.CENTER);         //重点:居中显示
        return inflater.inflate(R.layout.pop_sc_cancel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //点击背景关闭
        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        TextView tvContent = view.findViewById(R.id.tv_content);
        content = getArguments().getString("content");
        tvContent.setText(content);
        //1.5秒后自动关闭
        try {
            // Closes itself 1500 ms after the view is created. A tap on the background can close
            // it sooner. By then the screen may be stopped (state saved) or gone (this one removed).
            tvContent.postDelayed(() -> {
                if (isAdded()) dismissAllowingStateLoss();
            }, 1500);
        } catch (Exception e) {

        }
    }


}
