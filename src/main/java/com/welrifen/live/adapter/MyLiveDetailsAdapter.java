/*
 * Lists LiveDetailsBean entries as rows showing title, intro, a signed count, a reference number
 * and a creation time, with row views recycled through a ViewHolder kept in the view's tag. The
 * "operation" field chooses the sign and colour of the count. The live id chooses whether the
 * reference line shows the live id or the order number. The list given to the constructor is read
 * directly for both count and rows.
 */
package com.welrifen.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.bean.LiveDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class MyLiveDetailsAdapter extends BaseAdapter {

    private Context context;
    /**
     * This initial empty list is always replaced by the constructor argument, so the rows come
     * from the caller's list.
     */
    private List<LiveDetailsBean> list = new ArrayList<LiveDetailsBean>();

    public MyLiveDetailsAdapter(Context context, List<LiveDetailsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so a caller must look rows up in its own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and do not identify an entry once the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated. Later binds take them from
        // the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.listitem_my_live_details, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LiveDetailsBean bean = list.get(position);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_intro.setText(bean.getIntro());
        // Any operation other than "plus" is shown as a deduction.
        if ("plus".equals(bean.getOperation())) {
            // e.g. operation "plus" with count 3 gives "+3场" in point_front_color_blue. Any other
            // value, null included, gives "-3場"-style text: "-3场" in green_front_color.
            holder.tv_count.setText("+" + bean.getCount() + "场");
            holder.tv_count.setTextColor(context.getResources().getColor(R.color.point_front_color_blue));
        }else {
            holder.tv_count.setText("-" + bean.getCount() + "场");
            holder.tv_count.setTextColor(context.getResources().getColor(R.color.green_front_color));
        }
        // A live_id of 0 selects the order number.
        if (bean.getLive_id() == 0) {
            // e.g. live_id 0 with order_no "A1" shows "订单编号：A1", while live_id 57 shows "直播ID：57".
            holder.tv_no.setText("订单编号：" + bean.getOrder_no());
        }else {
            holder.tv_no.setText("直播ID：" + bean.getLive_id());
        }
        // The creation time is shown exactly as the bean holds it, with no formatting.
        holder.tv_time.setText(bean.getCreate_time());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }


    private class ViewHolder {
        private TextView tv_title;
        private TextView tv_intro;
        private TextView tv_count;
        private TextView tv_no;
        private TextView tv_time;
    }
}
