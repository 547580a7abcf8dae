/*
 * Opens a centered, full-screen scratch pad that wraps a DrawView with undo, redo, clear and save
 * controls. onCreateView first switches the host activity's status bar to light mode and
 * transparent through StatusBarUtil, then sizes the dialog window. Each control calls straight
 * into the DrawView looked up in onViewCreated. Save renders the drawing to a Bitmap and hands it
 * to Apputils.saveBitmapInXc together with the host activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jaeger.library.StatusBarUtil;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.DrawView;

public class AnswerDrawPop extends DialogFragment {

    public AnswerDrawPop() { }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These two calls change the host activity's status bar, not the dialog's window, and
        // nothing in this class sets it back on dismiss.
        StatusBarUtil.setLightMode(getActivity());
        StatusBarUtil.setTransparent(getActivity());
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.pop_andwer_draw, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView img_close = view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });

        // Held as a local variable that the listeners below capture; all stroke history lives
        // inside DrawView.
        DrawView drawView = view.findViewById(R.id.drawview);

        ImageView img_draw_back = view.findViewById(R.id.img_draw_back);
        // Undo and redo use a plain View.OnClickListener, while close, clear and save go through
        // DoubleClickListener.
        img_draw_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.undo();
            }
        });

        ImageView img_draw_go = view.findViewById(R.id.img_draw_go);
        img_draw_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.redo();
            }
        });

        ImageView img_draw_delect = view.findViewById(R.id.img_draw_delect);
        img_draw_delect.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                drawView.clear();
            }
        });

        TextView tv_save = view.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The toast follows unconditionally, because no result from the save call is
                // checked here.
                Bitmap bitmap = drawView.buildBitmap();
                Apputils.saveBitmapInXc(getActivity(), bitmap);
                ToastUtils.showShort("草稿保存成功");
            }
        });
    }
}
