/*
 * Binds a list of AdminBean records to ListView rows inflated from item_admin. Each row is built
 * once and then recycled: its child views are looked up a single time and kept in a ViewHolder
 * stored in the view's tag. Count and items are read straight from the list passed to the
 * constructor. Name, login, phone and email come from the bean, while the role text is the same
 * for every row.
 */
package com.welrifen.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.bean.AdminBean;

import java.util.List;

/**
 * Backs a list of admin rows.
 */
public class AdminAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept as the same list object the caller passed in, so getCount and getView read whatever
     * that list holds at the time they are called.
     */
    private List<AdminBean> adminBeanList;

    public AdminAdapter(Context context, List<AdminBean> adminBeanList) {
        mContext = context;
        this.adminBeanList = adminBeanList;
    }

    @Override
    public int getCount() {
        return adminBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return adminBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular admin.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row needs its layout inflated and its children found. A recycled row already
        // carries those children in the holder set as its tag, so findViewById is not repeated on
        // every bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent the view is not attached here, and the layout_* attributes on the
            // layout's root are not applied from a parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_admin, null);
            viewHolder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_juese= (TextView) convertView.findViewById(R.id.tv_juese);
            viewHolder.tv_user_name= (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tv_phone= (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.tv_email= (TextView) convertView.findViewById(R.id.tv_email);
            viewHolder.tv_move= (TextView) convertView.findViewById(R.id.tv_move);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AdminBean adminBean = adminBeanList.get(position);
        viewHolder.tv_name.setText(adminBean.getName());
        // Unlike the other fields, the role label is a fixed string and is not read from the bean.
        viewHolder.tv_juese.setText("管理员");
        viewHolder.tv_user_name.setText(adminBean.getLogin());
        viewHolder.tv_phone.setText(adminBean.getPhone());
        viewHolder.tv_email.setText(adminBean.getEmail());
        return convertView;
    }
    static final class ViewHolder{
        TextView tv_name ;
        TextView tv_juese ;
        TextView tv_user_name ;
        TextView tv_phone ;
        TextView tv_email ;
        TextView tv_move ;
    }
}
