/*
 * Full-screen dialog that shows a text given at construction and reports a confirm tap to a
 * callback supplied by the caller. The text travels through the fragment arguments and is read in
 * onViewCreated, while the ClickCallback is held only in a field set by setClickCallback. The
 * submit button calls clickAnswer and then dismisses. With no callback set, submit does nothing
 * and the dialog stays open, though the background and the close icon still dismiss it.
 */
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

public class PouseAnswerPop extends DialogFragment {

    /**
     * Overwritten in onViewCreated with the value from the arguments.
     */
    private String content = "";

    //定义回调接口实例
    private PouseAnswerPop.ClickCallback clickCallback;

    // Used when a shown dialog is re-created (rotation): the content comes back from the
    // arguments, the ClickCallback does not, so submit then does nothing.
    public PouseAnswerPop() {
    }

    /**
     * content is kept in the arguments; onViewCreated reads it from there.
     */
    public PouseAnswerPop(String content) {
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
        // Both sizes fill the screen, unlike the share dialogs, whose height follows their
        // content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT); // 铺满全屏
        window.setGravity(Gravity.CENTER);         //重点:居中显示
        return inflater.inflate(R.layout.pop_pouse_answer, container, false);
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

        view.findViewById(R.id.img_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        TextView tvContent = view.findViewById(R.id.tv_content);
        // The "content" argument exists only when the String constructor was used, or on
        // re-creation from it; onViewCreated depends on it.
        content = getArguments().getString("content");
        tvContent.setText(content);

        TextView tvSubmit = view.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // clickAnswer runs before dismiss, so the callback fires while the dialog is still
                // attached.
                if (clickCallback != null) {
                    clickCallback.clickAnswer();
                    dismiss();
                }
            }
        });

    }

    /*************************************************************
     * 设置回调
     ************************************************************/
    public void setClickCallback(PouseAnswerPop.ClickCallback clickCallback) {
        // The field is read on every submit tap, so the callback must be set before that tap and
        // can be replaced at any time.
        this.clickCallback = clickCallback;
    }


    //定义接口
    public interface ClickCallback {
        void clickAnswer();
    }


}
