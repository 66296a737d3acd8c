/*
 * Renders the teams offered for choosing: name, city, player count and logo, reusing row views
 * through a ViewHolder kept in each view's tag. The city text and its separator line, v_line, are
 * shown or hidden together. They are hidden when the city is the empty string or a single space.
 * The logo is loaded through BitmapCache, with default_team as the fallback image.
 */
package com.welrifen.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.bean.TeamInfoBean;
import com.welrifen.live.utils.BitmapCache;

import java.util.List;

public class ChooseTeamAdapter extends BaseAdapter {
	
	private List<TeamInfoBean> list;
	private Context context;
	private LayoutInflater inflater;

	public ChooseTeamAdapter(Context context,List<TeamInfoBean> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, and not the TeamInfoBean, so a caller that wants the
		// team must index into its own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null root and attachToRoot false, the inflated row is returned unattached,
			// and ListView adds it itself.
			convertView = inflater.inflate(R.layout.listitem_choose_team, null, false);
			holder.team_name=(TextView) convertView.findViewById(R.id.team_name);
			holder.team_city=(TextView)convertView.findViewById(R.id.team_city);
			holder.team_num=(TextView)convertView.findViewById(R.id.team_num);
			holder.logo=(ImageView)convertView.findViewById(R.id.logo);
			holder.v_line=convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		TeamInfoBean bean=list.get(position);
		holder.team_name.setText(bean.getTeam_name());
		// Only "" and exactly one space count as no city. Null or strings of several spaces take
		// the else branch and are set as the text.
		if ("".equals(bean.getTeam_city()) || " ".equals(bean.getTeam_city())) {
			holder.team_city.setVisibility(View.GONE);
			holder.v_line.setVisibility(View.GONE);
		}else {
			holder.team_city.setText(bean.getTeam_city());
			// Both branches set visibility explicitly, because a recycled row may still have GONE
			// left over from a team without a city.
			holder.team_city.setVisibility(View.VISIBLE);
			holder.v_line.setVisibility(View.VISIBLE);			
		}
		// The count is followed by the unit, e.g. 12 players gives "12人".
		holder.team_num.setText(bean.getTeam_player_count()+"人");
        BitmapCache.display(bean.getTeam_logo(), holder.logo,R.mipmap.default_team);
		return convertView;
	}

	class ViewHolder {
		private TextView team_name,team_city,team_num;
		private ImageView logo;
		private View v_line;
	}
}
