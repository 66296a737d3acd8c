/*
 * Shows a list of score entries, each with a team colour image, a time, and delete and change
 * actions. The adapter displays its own copy of the entries, filled in the constructor and
 * replaced as a whole by setData. Because of this, later changes to the caller's list appear only
 * after setData. Delete and change taps pass the row position to the listener given to
 * setListener, which must be set before the first tap.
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
import com.welrifen.live.bean.ScoreBean;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends BaseAdapter {
    private Context mContext;
    private List<ScoreBean> scoreBeanList;
    /**
     * The list that is actually displayed: count, items and rows all come from this copy.
     */
    private List<ScoreBean> tempScoreBeanList = new ArrayList<>();
    private onDeleteListener listener;

    public ScoreAdapter(Context context, List<ScoreBean> scoreBeanList) {
        this.mContext = context;
        this.scoreBeanList = scoreBeanList;
        tempScoreBeanList.addAll(scoreBeanList);
    }

    @Override
    public int getCount() {
        return tempScoreBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return tempScoreBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_score, null);

            viewHolder.iv_team_color = (ImageView) convertView.findViewById(R.id.iv_team_color);
            viewHolder.iv_qiu = (ImageView) convertView.findViewById(R.id.iv_qiu);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            viewHolder.tv_change = (TextView) convertView.findViewById(R.id.tv_change);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ScoreBean scoreBean = tempScoreBeanList.get(position);

        // -1 means no team colour. Any other index n loads mipmap "live_color_(n+1)".
        if (scoreBean.getTeamColor() == -1) {
            viewHolder.iv_team_color.setBackgroundResource(R.mipmap.no_color);
        } else {
            // For team colour 2 the name is "live_color_3". If no such mipmap exists,
            // getIdentifier returns 0 and setBackgroundResource(0) clears the background.
            int imageId = mContext.getResources().getIdentifier(
                    "live_color_" + (scoreBean.getTeamColor() + 1), "mipmap", mContext.getPackageName());
            viewHolder.iv_team_color.setBackgroundResource(imageId);
        }

        viewHolder.tv_time.setText(scoreBean.getTime());

        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one bound when the row was last drawn. It matches
                // tempScoreBeanList until setData changes the entries and the list redraws.
                listener.onDelete(position, scoreBean);
            }
        });

        viewHolder.tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChange(position);
            }
        });


        return convertView;
    }

    public void setListener(onDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given entries instead of keeping the list, then asks the list view to redraw
     * every row.
     */
    public void setData(List<ScoreBean> scoreBeanList) {
        tempScoreBeanList.clear();
        tempScoreBeanList.addAll(scoreBeanList);
        notifyDataSetChanged();
    }

    static final class ViewHolder {

        ImageView iv_team_color;

        ImageView iv_qiu;

        TextView tv_time;

        ImageView iv_delete;

        TextView tv_change;
    }

    /**
     * Implemented by the owner to delete an entry, receiving its position and bean, or to change
     * one, receiving the position only.
     */
    public interface onDeleteListener {
        void onDelete(int position, ScoreBean scoreBean);

        void onChange(int position);
    }
}
