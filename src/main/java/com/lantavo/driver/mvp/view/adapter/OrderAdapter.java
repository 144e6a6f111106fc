/*
 * Binds order list entries into item_order rows and opens OrderDetailActivity with the order's id
 * when a row is tapped. convert fills the text fields and shows passenger-level, pet, driver-code
 * and owner/SMS badges from the item's flags. It sets the iv_flag strip from those badges and
 * swaps the destination for a same-address marker when both addresses match. The date turns red
 * and bold when it is within 48 hours of now, but only after setOnOrderActionListener has supplied
 * a listener; until then convert returns before that step.
 */
package com.lantavo.driver.mvp.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.arms.utils.StringUtils;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.model.result.OrderListResult;
import com.lantavo.driver.mvp.view.activity.OrderDetailActivity;
import com.lantavo.driver.fragment.HomeFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class OrderAdapter extends BaseQuickAdapter<OrderListResult.ListBean, BaseViewHolder> {
    /**
     * Stored from the constructor; binding and clicks read the adapter's own getData list.
     */
    List orderList;
    Context context;
    HomeFragment.OrderCountListener listener;

    public OrderAdapter(Context context, List<OrderListResult.ListBean> orderList) {
        super(R.layout.item_order);
        this.context = context;
        this.orderList = orderList;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A position past the current data only refreshes the list instead of opening a
                // detail screen.
                if (position >= getData().size()) {
                    notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    // OrderDetailActivity receives the id under the orderId extra.
                    intent.putExtra("orderId", getData().get(position).getId());
                    context.startActivity(intent);
                }
            }
        });
    }

    private String formatRentInfo(String rentTime, String limitKm) {
        // Rent time 4 and limit 50 give " (4小时50公里)"; if either is empty, the mode name stands
        // alone.
        if (StringUtils.isNotEmpty(rentTime) && StringUtils.isNotEmpty(limitKm)) {
            return " (" + rentTime + "小时" + limitKm + "公里)";
        }
        return "";
    }

    private boolean isDriverCodeVerified(OrderListResult.ListBean item) {
        // The flag counts only when present and equal to 1; null or any other value means not
        // verified.
        return item.getDriverCodeVerification() != null && item.getDriverCodeVerification().longValue() == 1L;
    }

    private boolean isOwnerOrSmsVerified(OrderListResult.ListBean item) {
        // Either the owner check or the outside SMS code equal to 1 is enough.
        return (item.getOwnerCheck() != null && item.getOwnerCheck().longValue() == 1L)
            || (item.getOutsideSmsCode() != null && item.getOutsideSmsCode().longValue() == 1L);
    }

    /**
     * 判断传入的时间与当前时间相差是否小于48小时
     */
    private boolean isWithin48Hours(String dateStr) {
        // Only yyyy-MM-dd HH:mm:ss parses; any other format returns false, leaving the date in
        // normal style.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //有可能传入的格式已经变化
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long dataTime = cal.getTimeInMillis();
        cal = Calendar.getInstance();
        long nowTime = cal.getTimeInMillis();

        // Counts whole hours, truncated toward zero and taken absolute, so past and future both
        // count. 47 h 59 min ahead gives 47 and true, exactly 48 h gives 48 and false, and 30 h
        // ago gives 30 and true.
        return Math.abs((dataTime - nowTime) / (1000 * 60 * 60)) < 48;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListResult.ListBean item) {
        helper.setText(R.id.tv_orderNo, item.getCode())
                .setText(R.id.tv_status, item.getStatusName())
                .setText(R.id.tv_mode, item.getModeName() + formatRentInfo(item.getRentTime(), item.getLimitKm()))
                .setText(R.id.tv_fromAddress, item.getFromAddress())
                .setText(R.id.tv_toAddress, item.getToAddress())
                .setText(R.id.tv_company, item.getSupplierName())
                .setText(R.id.tv_date, item.getDate());
        TextView tv_date = helper.getView(R.id.tv_date);
        ImageView iv_level = helper.getView(R.id.iv_level);
        ImageView iv_pet = helper.getView(R.id.iv_pet);
        ImageView iv_code = helper.getView(R.id.iv_code);
        ImageView iv_message_code = helper.getView(R.id.iv_message_code);
        View iv_flag = helper.getView(R.id.iv_flag);
        if ("VIP".equals(item.getPassengerLevel())) {
            iv_level.setImageResource(R.drawable.ico_vip);
            iv_level.setVisibility(View.VISIBLE);
        } else if ("VVIP".equals(item.getPassengerLevel())) {
            iv_level.setImageResource(R.drawable.ico_vvip);
            iv_level.setVisibility(View.VISIBLE);
        } else {
            iv_level.setVisibility(View.GONE);
        }
        // Objects.equals treats two null addresses as equal, so such rows also get the
        // same-address marker.
        boolean sameAddress = Objects.equals(item.getFromAddress(), item.getToAddress());

        View toAddressView = helper.getView(R.id.tv_toAddress);
        if (sameAddress) {
            toAddressView.setVisibility(View.GONE);
            helper.getView(R.id.same_address).setVisibility(View.VISIBLE);
        } else {
            toAddressView.setVisibility(View.VISIBLE);
            helper.getView(R.id.same_address).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.getPetInfo())) {
            iv_pet.setVisibility(View.GONE);
        } else {
            iv_pet.setVisibility(View.VISIBLE);
        }
        if(isDriverCodeVerified(item)){
            iv_code.setVisibility(View.VISIBLE);
        }else{
            iv_code.setVisibility(View.GONE);
        }

        if(isOwnerOrSmsVerified(item)){
            iv_message_code.setVisibility(View.VISIBLE);
        }else{
            iv_message_code.setVisibility(View.GONE);
        }

        // Must run after the four badge blocks, since it reads their final visibility; iv_flag
        // shows when at least one badge is visible.
        iv_flag.setVisibility(iv_code.getVisibility() == View.VISIBLE || iv_pet.getVisibility() == View.VISIBLE
            || iv_level.getVisibility() == View.VISIBLE || iv_message_code.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        // Date styling is applied only after setOnOrderActionListener has been called; before
        // that, the date's colour and typeface are not touched here.
        if (listener == null){
            return;
        }
        // Red bold marks dates within 48 hours; anything else is set back to the normal color9
        // style, so a recycled row does not keep the red.
        if (isWithin48Hours(item.getDate())) {
            tv_date.setTextColor(context.getResources().getColor(R.color.color_red_sure));
            tv_date.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            tv_date.setTextColor(context.getResources().getColor(R.color.color9));
            tv_date.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Setting a listener switches on the 48-hour date styling in convert; the listener itself is
     * not called in this class.
     */
    public void setOnOrderActionListener(HomeFragment.OrderCountListener listener) {
        this.listener = listener;
    }
}
