/*
 * Asks the user to confirm a contract for one contract number, and shows a styled message that
 * embeds that number. The PaddedDialog base calls getLayoutId and initViews to build the content.
 * Confirming dismisses the dialog and then hands the stored number to ContractListener; cancelling
 * only dismisses. A touch outside never closes it, and back press follows the cancelable flag.
 */
package com.lantavo.driver.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantavo.arms.utils.DensityUtil;
import com.lantavo.driver.R;
import com.lantavo.driver.dialog.base.PaddedDialog;
import com.lantavo.driver.navigation.StyledText;

public class ContractDialog extends PaddedDialog {

    private ContractListener listener;
    private boolean cancelable;
    private String contractNo;

    public ContractDialog(@NonNull Context context, boolean cancelable,
                          ContractListener listener, String contractNo) {
        super(context);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        this.listener = listener;
        this.cancelable = cancelable;
        this.contractNo = contractNo;
    }

    /**
     * Dismisses before the callback; listener must be non-null, otherwise a NullPointerException
     * is thrown after the dialog has already closed.
     */
    private void onConfirmClick(View view) {
        dismiss();
        listener.onConfirm(contractNo);
    }

    /**
     * Builds the message as tips1, contractNo, tips2 through StyledText, setting color_red_sure
     * after the number and color6 after the second tip.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_dialog_content))
                .setText(StyledText.newBuilder(context.getString(R.string.contract_order_tips1), context)
                        .append(contractNo).setForegroundColor(context.getResources().getColor(R.color.color_red_sure))
                        .append(context.getString(R.string.contract_order_tips2))
                        .setForegroundColor(context.getResources().getColor(R.color.color6))
                        .build());

        findViewById(R.id.btn_dialog_ok).setOnClickListener(this::onConfirmClick);
        // Cancel closes the dialog without calling the listener.
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(view -> dismiss());
    }

    @Override
    protected int getHorizontalPadding() {
        // 20 dp of side padding, converted to pixels for the current screen density.
        return DensityUtil.dp2px(context, 20.0F);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_to_contract;
    }

    /**
     * onConfirm receives the contractNo passed to the constructor.
     */
    public interface ContractListener {
        void onConfirm(String orderNo);
    }

}
