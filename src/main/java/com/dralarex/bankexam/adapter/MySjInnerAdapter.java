/*
 * Supplies a RecyclerView with one item_my_sj_inner row per string in the list, keeping each row's
 * ll_layout in its ViewHolder. Binding writes nothing into the row, and the adapter has no refresh
 * method, so list changes reach the screen only when the caller edits the same list object and
 * notifies the adapter itself.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;

import java.util.List;

public class MySjInnerAdapter extends RecyclerView.Adapter<MySjInnerAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mList;
    private ViewGroup.LayoutParams vp;
    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;

    }

    public MySjInnerAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public int getItemCount() {
        // The count comes straight from the constructor's list, which must not be null.
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_sj_inner, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {


        }
    }

    public interface ClickCallback {
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {


        protected LinearLayout ll_layout;

        public ViewHolder(View itemView) {
            super(itemView);

            ll_layout = itemView.findViewById(R.id.ll_layout);
        }
    }
}
