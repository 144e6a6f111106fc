/*
 * Binds message list entries into item_message rows: title, send time, content, an icon loaded
 * from the message type's URL, and a prefixed service time and order number. Each flag sets both
 * visibility states because rows are recycled and must not keep a previous item's state. Taps on
 * layout_read are registered as child clicks for the owning list's listener.
 */
package com.lantavo.driver.mvp.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.arms.image.ImageLoader;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.model.result.MessageListResult;

public class MessageListAdapter extends BaseQuickAdapter<MessageListResult.ListBean, BaseViewHolder> {

    Context context;

    public MessageListAdapter(Context context) {
        super(R.layout.item_message);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageListResult.ListBean item) {

        // Prefixes come from string resources. The prefixed text is set even when the value is
        // empty, and the visibility checks below hide it.
        helper.setText(R.id.tv_title, item.getMessageName())
                .setText(R.id.tv_send_time, item.getSendTime())
                .setText(R.id.tv_service_time, context.getString(R.string.message_service_time) + item.getServiceTime())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_order_no, context.getString(R.string.message_order_no) + item.getOrderCode());

        ImageView iv_type = helper.getView(R.id.iv_type);
        ImageView iv_point = helper.getView(R.id.iv_point);
        View layout_read = helper.getView(R.id.layout_read);
        TextView tv_service_time = helper.getView(R.id.tv_service_time);
        TextView tv_order_no = helper.getView(R.id.tv_order_no);
        ImageView iv_level = helper.getView(R.id.iv_level);

        ImageLoader.load(iv_type, item.getMessageTypeIconUrl()).build().load();

        // Unread items show the dot and hide the read marker; read items do the opposite.
        if(item.isAlreadyRead()){
            iv_point.setVisibility(View.GONE);
            layout_read.setVisibility(View.VISIBLE);
        }else{
            iv_point.setVisibility(View.VISIBLE);
            layout_read.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(item.getServiceTime())){
            tv_service_time.setVisibility(View.GONE);
        }else{
            tv_service_time.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(item.getOrderCode())){
            // INVISIBLE rather than GONE keeps the order-number row's space in the layout.
            tv_order_no.setVisibility(View.INVISIBLE);
        }else{
            tv_order_no.setVisibility(View.VISIBLE);
        }

        // Only the exact strings VIP and VVIP get a badge; null or any other level hides it.
        if("VIP".equals(item.getPassengerLevel())){
            iv_level.setImageResource(R.drawable.ico_vip);
            iv_level.setVisibility(View.VISIBLE);
        }else if("VVIP".equals(item.getPassengerLevel())){
            iv_level.setImageResource(R.drawable.ico_vvip);
            iv_level.setVisibility(View.VISIBLE);
        }else{
            iv_level.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.layout_read);
    }
}
