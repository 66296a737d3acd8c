/*
 * RecyclerView adapter over a list of LocalMedia, plus one trailing add cell while the count is
 * below selectMax. Picture cells load the compressed file if there is one, otherwise the original,
 * with Glide; the add cell calls onAddPicClickListener. A delete removes the item straight from
 * the held list, refreshes everything, and then reports the old index through
 * OnItemClickListener.onDelete.
 */
package com.welrifen.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.welrifen.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动/比赛的详情图片网格：每张图带删除标记，图片数少于上限时最后一格是“+”。
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * Both view types share one layout and differ only in which child views are shown.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private LayoutInflater mInflater;
    private Context context;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Cap on pictures; once the count reaches it, the add cell disappears.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Keeps the caller's own list, so deletions here also shrink it; nothing is refreshed, so call
     * notifyDataSetChanged after setList or setSelectMax.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: selectMax 9 with 4 pictures gives 5 cells, position 4 being the add cell; with
        // 9 pictures there are 9 cells and no add cell.
        if (list.size() < selectMax) {
            return list.size() + 1;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot right after the last picture can be the add cell; at the cap, no position
        // reaches list.size().
        if (position == list.size()) {
            return TYPE_CAMERA;
        }
        return TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_grid_image, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // Both types reuse the same holders, so every bind sets all three visibilities
            // explicitly.
            viewHolder.mImg.setVisibility(View.GONE);
            viewHolder.ll_del.setVisibility(View.GONE);
            viewHolder.tv_add.setVisibility(View.VISIBLE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        viewHolder.tv_add.setVisibility(View.GONE);
        viewHolder.mImg.setVisibility(View.VISIBLE);
        viewHolder.ll_del.setVisibility(View.VISIBLE);

        LocalMedia media = list.get(position);
        String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
        viewHolder.itemView.setTag(path);
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(viewHolder.mImg);

        viewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time because the bound position goes stale after
                // earlier deletions; the size check ignores a tap on an outdated cell.
                int index = viewHolder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    // 图片数从上限减一时会多出“+”格，整体刷新
                    notifyDataSetChanged();
                    if (mItemClickListener != null) {
                        // Called after removal, with the index the item had, so the callee sees a
                        // list that is already shorter.
                        mItemClickListener.onDelete(index);
                    }
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This adapter index equals the picture index because the add cell is always last.
                int index = viewHolder.getAdapterPosition();
                if (mItemClickListener != null && index != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(index, v);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        TextView tv_add;
        View ll_del;

        public ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.fiv);
            tv_add = (TextView) view.findViewById(R.id.tv_add);
            ll_del = view.findViewById(R.id.ll_del);
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);

        void onDelete(int position);
    }
}
