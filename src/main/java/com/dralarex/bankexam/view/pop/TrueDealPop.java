/*
 * Shows a centered dialog with caller-supplied text and cancel and confirm actions, built as a
 * DialogFragment so the framework can restore it. The text travels in the arguments bundle under
 * "content" and is read back in onViewCreated; the confirm listener is set separately through
 * setClickBack. Backdrop and cancel taps only dismiss; confirm dismisses and then calls
 * ClickBack.clickTrue if one was set.
 */
package com.dralarex.bankexam.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.listener.DoubleClickListener;

public class TrueDealPop extends DialogFragment {
    private String content = "";
    private ClickBack clickBack;

    // Used when a shown dialog is re-created (rotation): the content comes back from the
    // arguments, the ClickBack does not, so confirm then only closes.
    public TrueDealPop(){
    }

    public TrueDealPop(String content){
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        setArguments(bundle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The style sets the dialog window's appearance; its size is set afterwards in
        // onCreateView.
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay) ;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is available here because the fragment creates its dialog before inflating
        // the view; matching parent in both directions lets the layout's translucent backdrop
        // cover the screen.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);

        return inflater.inflate(R.layout.pop_true_deal, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //半透明部分
        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener(){
            @Override
            public void clickCallback() {
                TrueDealPop.this.dismiss();
            }
        });

        //取消
        view.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener(){
            @Override
            public void clickCallback() {
                TrueDealPop.this.dismiss();
            }
        });

        //确定
        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener(){
            @Override
            public void clickCallback() {
                TrueDealPop.this.dismiss();
                if(clickBack!=null){
                    clickBack.clickTrue();
                }
            }
        });

        // Reading from the arguments rather than the field keeps the text after re-creation, when
        // the field would be back to "".
        content = getArguments().getString("content");
        ((TextView)view.findViewById(R.id.tv_content)).setText(content);
    }

    public void setClickBack(ClickBack clickBack){
        this.clickBack = clickBack;
    }

    public interface ClickBack{
        void clickTrue();
    }
}
