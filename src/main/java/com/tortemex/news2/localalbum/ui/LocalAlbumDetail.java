package com.tortemex.news2.localalbum.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.localalbum.LocalAlbumHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.PostPictureManager;

/**
 * The pictures (or videos) of one folder of the local album ("local_folder_name"), as scanned by
 * LocalAlbum: the user ticks up to the number still free and confirms. The chosen files become the
 * pictures to post (PostPictureManager) and the files a web page asked for (LocalAlbumHelper);
 * the result goes, forwarded, to whoever opened the album.
 */
public class LocalAlbumDetail extends AppBaseActivity implements AdapterView.OnItemClickListener {

    private final List<PostPictureManager.PictureItem> items = new ArrayList<PostPictureManager.PictureItem>();
    private final List<PostPictureManager.PictureItem> selected = new ArrayList<PostPictureManager.PictureItem>();
    private PictureAdapter adapter;
    private TextView confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String folder = getIntent().getStringExtra("local_folder_name");
        List<PostPictureManager.PictureItem> group = PostPictureManager.getInstance().getGroup(folder);
        if (group != null) {
            items.addAll(group);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(TextUtils.isEmpty(folder) ? "" : folder);
        titleView.setGravity(Gravity.CENTER);
        int padding = dp(10);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setHorizontalSpacing(dp(2));
        grid.setVerticalSpacing(dp(2));
        adapter = new PictureAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        confirmView = new TextView(this);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setPadding(padding, padding, padding, padding);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirmView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateConfirm();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** How many more pictures may be chosen now. */
    private int freeCount() {
        PostPictureManager manager = PostPictureManager.getInstance();
        return manager.getLimit() - manager.getCount() - manager.getPictures().size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PostPictureManager.PictureItem item = items.get(position);
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() < freeCount()) {
            selected.add(item);
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        confirmView.setText("完成(" + selected.size() + "/" + Math.max(freeCount(), 0) + ")");
        confirmView.setEnabled(!selected.isEmpty());
    }

    private void confirm() {
        PostPictureManager.getInstance().getPictures().addAll(selected);
        List<LocalAlbumHelper.LocalFile> files = LocalAlbumHelper.getInstance().getFiles();
        for (PostPictureManager.PictureItem item : selected) {
            LocalAlbumHelper.LocalFile file = new LocalAlbumHelper.LocalFile();
            file.setOriginalUri(item.getThumbnail());
            file.setThumbnailUri(item.getThumbnail());
            file.setMediaType(item.getType());
            files.add(file);
        }
        LocalAlbumHelper.getInstance().setLoading(true);
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private class PictureAdapter extends BaseAdapter {

        private final Context context;

        PictureAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : dp(80);
                cell = new FrameLayout(context);
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                View mark = new View(context);
                mark.setBackgroundColor(0x66000000);
                cell.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
            PostPictureManager.PictureItem item = items.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            String source = !TextUtils.isEmpty(item.getThumbnail()) ? item.getThumbnail() : item.getUri();
            Glide.with(context).load(source).into(image);
            cell.getChildAt(1).setVisibility(selected.contains(item) ? View.VISIBLE : View.GONE);
            cell.setBackgroundColor(Color.BLACK);
            return cell;
        }
    }
}
