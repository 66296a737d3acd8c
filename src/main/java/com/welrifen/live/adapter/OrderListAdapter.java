/*
 * Binds a list of orders into reusable list rows, showing each order's number, status, first goods
 * item, real price, struck-through original price and creation time. getView reuses inflated rows
 * through a ViewHolder kept in the row's tag. It also rewires every click handler on each bind, so
 * the handlers always refer to the row's current order. Tapping a row opens the order detail
 * screen, and tapping pay opens online payment with the order's data. Confirming the cancel dialog
 * hands the order id to the listener given to setListener, so that listener must be set before any
 * cancel is confirmed.
 */
package com.welrifen.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.bean.OrderListBean;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.ui.activity.pay.OnlinePayActivity;
import com.welrifen.live.ui.activity.pay.OrderDetailActivity;
import com.welrifen.live.ui.dialog.NoticeDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty ArrayList is replaced in the constructor. The adapter keeps the caller's list by
     * reference, so the caller's changes show after notifyDataSetChanged.
     */
    private List<OrderListBean> list = new ArrayList<>();

    /**
     * Receives confirmed cancellations. It is null until setListener is called, and onRightBtn
     * calls it without a check.
     */
    private onClickListener mOnClickListener;

    public OrderListAdapter(Context context, List<OrderListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position. getView reads orders from the list directly, so code
        // that relies on getItem gets no order.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once. A recycled row carries its
        // holder in the tag, so the findViewById calls are skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.ft_listitem_order_list, null);
            holder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.tv_origin_price = (TextView) convertView.findViewById(R.id.tv_origin_price);
            holder.rl_operate = (RelativeLayout) convertView.findViewById(R.id.rl_operate);
            holder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
            holder.tv_operate_time = (TextView) convertView.findViewById(R.id.tv_operate_time);
            holder.rl_action = (RelativeLayout) convertView.findViewById(R.id.rl_action);
            holder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        // Final so that the click handlers below act on this row's order, even after the row is
        // later reused for another position.
        final OrderListBean bean = list.get(position);
        holder.tv_order_number.setText(bean.getDetailBean().getNumber());

        // Status 1 shows the cancel/pay bar and hides the operate-time row. Statuses 2 and 4 do
        // the reverse.
        if (bean.getDetailBean().getStatus() == 1) {
            holder.tv_status.setText("待支付");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.main_color_blue));
            holder.rl_operate.setVisibility(View.GONE);
            holder.rl_action.setVisibility(View.VISIBLE);
        } else if (bean.getDetailBean().getStatus() == 2) {
            holder.tv_status.setText("已取消");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.assists_front_color));
            holder.rl_operate.setVisibility(View.VISIBLE);
            holder.tv_operate.setText("操作时间:");
            holder.tv_operate_time.setText(bean.getDetailBean().getOperate_time());
            holder.rl_action.setVisibility(View.GONE);
        } else if (bean.getDetailBean().getStatus() == 4) {
            holder.tv_status.setText("已完成");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.assists_front_color));
            holder.rl_operate.setVisibility(View.VISIBLE);
            holder.tv_operate.setText("支付完成时间:");
            holder.tv_operate_time.setText(bean.getDetailBean().getOperate_time());
            holder.rl_action.setVisibility(View.GONE);
        }

        // Each order must have at least one goods entry. An empty goods list makes get(0) throw
        // here, and again in the pay handler.
        holder.tv_order_name.setText(bean.getGoodsListBeanList().get(0).getName());
        holder.tv_price.setText(bean.getPriceBean().getReality());
        holder.tv_create_time.setText(bean.getDetailBean().getCreate_time());
        holder.tv_origin_price.setText(bean.getPriceBean().getOrigin());
        // OR-ing in the strike-through flag keeps the other paint flags, and it does no harm when
        // a reused row already has it.
        holder.tv_origin_price.setPaintFlags(holder.tv_origin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The listener is reset on every bind, which replaces the one holding the row's earlier
        // order.
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button only closes the dialog. The right one passes the order id on,
                // and the adapter neither removes the row nor changes its status.
                ProgressDialogUtil.createNoticeDialog(context, "取消订单", "确定取消订单？", "取消", "确定", false)
                        .setListener(new NoticeDialog.OnSubClickListener() {
                            @Override
                            public void onLeftBtn() {

                            }

                            @Override
                            public void onRightBtn() {
                                mOnClickListener.onCancel(bean.getDetailBean().getOrder_id());
                            }
                        });
            }
        });

        holder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every extra comes from this row's order. Name and count come from the first
                // goods entry only, and the count is turned into a String.
                Intent intent = new Intent(context, OnlinePayActivity.class);
                intent.putExtra("order_number", bean.getDetailBean().getNumber());
                intent.putExtra("order_name", bean.getGoodsListBeanList().get(0).getName());
                intent.putExtra("order_count", String.valueOf(bean.getGoodsListBeanList().get(0).getCount()));
                intent.putExtra("order_price", bean.getPriceBean().getReality());
                context.startActivity(intent);
            }
        });

        // The whole row opens the detail screen. The cancel and pay views have their own handlers,
        // so they take their own taps.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("order_id", bean.getDetailBean().getOrder_id());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_order_number;
        private TextView tv_status;
        private TextView tv_order_name;
        private TextView tv_price;
        private TextView tv_origin_price;
        private TextView tv_create_time;
        private RelativeLayout rl_operate;
        private TextView tv_operate;
        private TextView tv_operate_time;
        private RelativeLayout rl_action;
        private TextView tv_cancel;
        private TextView tv_pay;
    }

    /**
     * Stores the cancel callback. Call this before the list is shown, because confirming a cancel
     * with no listener set fails.
     */
    public void setListener(onClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * Implemented by the screen that owns the list, to carry out the cancellation for the given
     * order id.
     */
    public interface onClickListener {
        void onCancel(int order_id);
    }
}
