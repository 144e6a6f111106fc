/*
 * Lists ExceptionItemsResult entries in a RecyclerView inside a dialog and reports the entry the
 * user taps. The constructor stores the list and builds the dialog, and the inner adapter receives
 * the list at that point. Tapping a row passes that item to ItemSelectListener and then dismisses
 * the dialog. With no listener set, taps do nothing and the dialog stays open. Unlike the other
 * dialogs, this one keeps the default cancel behaviour, so back presses and outside touches close
 * it.
 */
package com.lantavo.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.model.result.ExceptionItemsResult;

import java.util.List;

/**
 * 异常提示弹窗
 */
public class ExceptionItemsDialog {
    Activity activity;
    Dialog dialog;
    List<ExceptionItemsResult> items;
    ExceptionItemAdapter adapter;
    ItemSelectListener listener;

    public ExceptionItemsDialog(Activity activity, List<ExceptionItemsResult> items) {
        this.activity = activity;
        // Must be set before createDialog, which hands the list to the adapter.
        this.items = items;
        dialog = createDialog();
    }

    private Dialog createDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_exception_items, null);

        RecyclerView rv = view.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is an inner class, so its click handler can read this object's listener and
        // call its dismiss.
        rv.setAdapter(adapter = new ExceptionItemAdapter());
        adapter.setNewData(items);

        Dialog customDialog = new Dialog(activity, R.style.MyDialogNormal);
        customDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return customDialog;
    }

    public void dismiss() {
        if (null != dialog && null != activity) {
            if (!activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void show() {

        if (null != dialog && null != activity) {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }


    class ExceptionItemAdapter extends BaseQuickAdapter<ExceptionItemsResult, BaseViewHolder> {

        public ExceptionItemAdapter() {
            super(R.layout.item_exceptions);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (listener != null) {
                        // getData() holds the list given at construction, so position picks the
                        // item shown in the tapped row.
                        listener.onItemSelected(getData().get(position));
                        // Dismisses only after the listener has received the item, and only when a
                        // listener exists.
                        dismiss();
                    }
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ExceptionItemsResult item) {
            baseViewHolder.setText(R.id.tv_name, item.getName());
            baseViewHolder.getAdapterPosition();
        }
    }

    /**
     * Receives the single item the user tapped.
     */
    public interface ItemSelectListener {
        void onItemSelected(ExceptionItemsResult item);
    }
}
