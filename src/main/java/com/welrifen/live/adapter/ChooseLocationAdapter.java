/*
 * Renders a list of PlaceBean as rows showing the name above the address, using
 * item_choose_location, and reuses rows through a ViewHolder kept in the view's tag.
 */
package com.welrifen.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.bean.PlaceBean;

import java.util.List;

/**
 * 地点搜索结果：名称和地址
 */
public class ChooseLocationAdapter extends BaseAdapter {

	/**
	 * Held by reference: callers that change this list must call notifyDataSetChanged for the list
	 * to redraw.
	 */
	private List<PlaceBean> list;
	private Context context;
	private LayoutInflater inflater;

	public ChooseLocationAdapter(Context context, List<PlaceBean> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_choose_location, parent, false);
			holder.tv_location_name = (TextView) convertView.findViewById(R.id.tv_location_name);
			holder.tv_location_address = (TextView) convertView.findViewById(R.id.tv_location_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlaceBean bean = list.get(position);
		holder.tv_location_name.setText(bean.getName());
		holder.tv_location_address.setText(bean.getAddress());
		return convertView;
	}

	class ViewHolder {
		private TextView tv_location_name, tv_location_address;
	}
}
