/*
 * Reads image file paths from the media store and lets the user pick several of them in a grid.
 * PhotoSelectActivity loads the paths once in onCreate and keeps the picks, in order, in selected.
 * Its ImageAdapter renders each cell and toggles selection, refreshing the grid and the count
 * after each accepted tap. Confirm returns the picks as file URI strings.
 */
package com.quaviro.camera.imgselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaviro.plugins.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片读取与多选
 */
public class ImageLoad {

    /**
     * 读取相册中的图片路径，最新的在前
     */
    public static List<String> loadImages(Context context) {
        List<String> paths = new ArrayList<>();
        // Only the file path column is requested, newest modification first. Try-with-resources
        // closes the cursor, and a null cursor simply yields an empty list.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /**
     * 图片多选：extra "MaxNum" 为最多可选张数，完成时以 "data" 返回所选图片的 uri 字符串列表
     */
    public static class PhotoSelectActivity extends Activity {
        protected List<String> images;
        /**
         * Keeps the order in which paths were picked, which is the order returned on confirm.
         */
        protected ArrayList<String> selected = new ArrayList<>();
        protected int maxNum;
        protected TextView totalCountView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.camera_photoselect);
            // Without the extra the limit is 1.
            maxNum = getIntent().getIntExtra("MaxNum", 1);
            images = loadImages(this);
            totalCountView = findViewById(R.id.id_total_count);
            // Going back finishes without setResult, so the caller receives the default cancelled
            // result.
            findViewById(R.id.ic_back).setOnClickListener(v -> finish());
            findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                ArrayList<String> uris = new ArrayList<>();
                for (String path : selected) {
                    uris.add(Uri.fromFile(new File(path)).toString());
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", uris));
                finish();
            });
            GridView gridView = findViewById(R.id.id_gridView);
            gridView.setAdapter(new ImageAdapter());
            updateCount();
        }

        protected void updateCount() {
            // Shows picks over limit, e.g. 2/9.
            totalCountView.setText(selected.size() + "/" + maxNum);
        }

        class ImageAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells keep the previous image's icon and listener, so both are reset
                // here on every bind.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.camera_grid_item, parent, false);
                String path = images.get(position);
                ImageView selectView = view.findViewById(R.id.id_item_select);
                selectView.setImageResource(selected.contains(path) ? R.drawable.camera_pictures_selected : R.drawable.camera_picture_unselected);
                Glide.with(PhotoSelectActivity.this).load(path).into((ImageView) view.findViewById(R.id.id_item_image));
                view.setOnClickListener(v -> {
                    if (selected.contains(path)) {
                        // remove(Object) is used because path is a String, so the item is removed
                        // by value, not by index.
                        selected.remove(path);
                    } else if (selected.size() < maxNum) {
                        selected.add(path);
                    } else {
                        // With maxNum 3 and three already picked, a fourth tap only shows this
                        // toast and returns before any refresh.
                        Toast.makeText(PhotoSelectActivity.this, getString(yuwa.life.app.R.string.camera_select_max, maxNum), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    notifyDataSetChanged();
                    updateCount();
                });
                return view;
            }
        }
    }
}
