/*
 * A grid dialog of twelve colour images that reports the tapped item and closes. initData looks up
 * each image resource by name before initView builds the grid, so the adapter and the click
 * handler read the same modelList index for a position.
 */
package com.welrifen.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.welrifen.live.R;
import com.welrifen.live.bean.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择球衣颜色：12 种颜色（id 0-11，图片为 mipmap live_color_1..12），点中后回调并关闭。
 */
public class ChooseClothesDialog extends Dialog {

    private static final int COLOR_COUNT = 12;

    private Context context;
    private GridView gv_clothes;
    private List<Model> modelList = new ArrayList<>();
    private ChooseListener listener;

    public ChooseClothesDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.setContentView(R.layout.dialog_choose_clothes);
        initData();
        initView();
    }

    private void initData() {
        for (int i = 0; i < COLOR_COUNT; i++) {
            // drawable 文件名
            String logo = "live_color_" + (i + 1);
            // getIdentifier returns 0 when no mipmap has that name, and that 0 is stored as the
            // Model's image.
            int imageId = context.getResources().getIdentifier(logo, "mipmap", context.getPackageName());
            modelList.add(new Model(i, imageId));
        }
    }

    private void initView() {
        gv_clothes = (GridView) findViewById(R.id.gv_clothes);
        gv_clothes.setAdapter(new ClothesAdapter());
        gv_clothes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position is passed as the long id together with the Model at the same
                    // index, so the id given back equals the position. The dialog closes even when
                    // no listener is set.
                    listener.onChoose(position, modelList.get(position));
                }
                dismiss();
            }
        });
    }

    public void setListener(ChooseListener listener) {
        this.listener = listener;
    }

    public interface ChooseListener {
        void onChoose(long position, Model model);
    }

    /**
     * Serves one fixed-size image cell per entry in modelList, reusing convertView when the grid
     * recycles a cell.
     */
    private class ClothesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return modelList.size();
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                // 40dp in pixels, rounded to the nearest whole number: at density 3.0, 40 * 3.0 +
                // 0.5 = 120.5, which truncates to 120.
                int size = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                imageView = (ImageView) convertView;
            }
            // The image is set on every call, because a recycled view still shows the image of its
            // earlier position.
            imageView.setImageResource(modelList.get(position).getImage());
            return imageView;
        }
    }
}
