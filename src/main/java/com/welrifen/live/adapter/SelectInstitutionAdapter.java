/*
 * Lists institutions by name and id, each with an enter action. Tapping enter makes that
 * institution current by setting the shared Constants.company_id. It then posts a HomeEvent
 * carrying the name and a refresh flag on the default EventBus, and starts HomeActivity with the
 * name as the title extra. The event is posted before the activity starts, so only subscribers
 * that are already registered at that moment receive it.
 */
package com.welrifen.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.bean.InstitutionBean;
import com.welrifen.live.common.Constants;
import com.welrifen.live.event.HomeEvent;
import com.welrifen.live.ui.activity.home.HomeActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists institutions.
 */
public class SelectInstitutionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, so the caller must call notifyDataSetChanged after changing it.
     */
    private List<InstitutionBean> institutionBeanList;
    public SelectInstitutionAdapter(Context context, List<InstitutionBean> institutionBeanList) {
        this.mContext = context;
        this.institutionBeanList = institutionBeanList;
    }


    @Override
    public int getCount() {
        return institutionBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return institutionBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_institutions, null);

            viewHolder.tv_institutions_name = (TextView)convertView.findViewById(R.id.tv_institutions_name);
            viewHolder.tv_id = (TextView)convertView.findViewById(R.id.tv_id);
            viewHolder.tv_enter = (TextView)convertView.findViewById(R.id.tv_enter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final InstitutionBean institutionBean = institutionBeanList.get(position);
        viewHolder.tv_institutions_name.setText(institutionBean.getName());
        // The id is shown after an "ID:" prefix, and the string concatenation turns it into text.
        viewHolder.tv_id.setText("ID:"+institutionBean.getId());
        viewHolder.tv_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set first, so that code reached through the event or the new activity already
                // finds the chosen institution in this shared field.
                Constants.company_id = institutionBean.getId();
                Intent intent = new Intent();
                intent.putExtra("title",institutionBean.getName());
                intent.setClass(mContext,HomeActivity.class);
                HomeEvent homeEvent = new HomeEvent();
                homeEvent.setTitle(institutionBean.getName());
                homeEvent.setRefresh(true);
                EventBus.getDefault().post(homeEvent);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static final class ViewHolder {

        /**
         * 机构名称
         */
        TextView tv_institutions_name;

        /**
         * ID
         */
        TextView tv_id;

        /**
         * Only this view opens the institution. Taps elsewhere on the row get no handler from this
         * adapter.
         */
        TextView tv_enter;
    }
}
