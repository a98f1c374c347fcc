/*
 * Lists the device's picture folders so the user can pick one, or take a photo with the camera.
 * Loading starts at once when no runtime permission is needed, or after the storage permissions
 * are granted. loadAlbums sets the selection limit on the shared PostPictureManager and scans
 * pictures on a background thread. It then binds an AlbumFolderAdapter on the UI thread. The
 * adapter also fills folderNames, which onItemClick uses to open LocalAlbumDetail for the chosen
 * folder.
 */
package com.tortemex.news2.localalbum.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ByteUtils;
import unnamed.PostPictureManager;
import com.bumptech.glide.Glide;

public class LocalAlbum extends AppBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Must match the literal 124 checked in onRequestPermissionsResult.
     */
    private final int requestCode = 124;
    int scanType;
    PostPictureManager albumScanner;
    ListView albumList;
    ImageView progressBar;

    List<String> folderNames;

    /**
     * The type is passed on as "scan_type", and the caller's requestCode receives the result,
     * including results forwarded from LocalAlbumDetail.
     */
    public static void start(Activity activity, int type, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, LocalAlbum.class);
        intent.putExtra("scan_type", type);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album);

        // If permissions are refused, loadAlbums never runs and no folders are shown.
        if (shouldRequestPermissions()) {
            checkPermissionAndLoad();
        } else {
            loadAlbums();
        }
    }

    void loadAlbums() {
        albumList = (ListView) findViewById(R.id.local_album_list);
        progressBar = (ImageView) findViewById(R.id.progress_bar);

        albumScanner = PostPictureManager.getInstance();
        Intent intent = getIntent();
        // Defaults to 0x03 when the caller passes no "scan_type".
        scanType = intent.getIntExtra("scan_type", 0x03);

        // The limit is 9 on Lollipop and later and 1 below it; onClick shows the same number in
        // its toast once capacity is used up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            albumScanner.setLimit(9);
        else
            albumScanner.setLimit(1);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        progressBar.startAnimation(anim);
        albumList.setOnItemClickListener(this);
        // The scan runs off the UI thread; bindAdapter and the view changes must go back to it
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PostPictureManager.getInstance().loadPictures(scanType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skip UI updates once the activity is finishing
                        if (!isFinishing()) {
                            bindAdapter();
                            progressBar.clearAnimation();
                            ((View) progressBar.getParent()).setVisibility(View.GONE);
                            albumList.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    void bindAdapter() {
        // Building the adapter also replaces folderNames, so item clicks must come after this
        // call.
        albumList.setAdapter(new AlbumFolderAdapter(this, albumScanner.getGroups()));
    }

    void checkPermissionAndLoad() {
        if (getMenuHelper().requestPermissions(requestCode,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                })) {
            loadAlbums();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only when the scanner has capacity does the camera get an output file, from
        // createPictureFilePath, shared through a content URI with read and write grants.
        if (albumScanner.hasCapacity()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String fn = albumScanner.createPictureFilePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    ByteUtils.getUriForFile(this, new File(fn)));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(this, "最多选择" + albumScanner.getLimit() + "张图片",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        Intent intent = new Intent(this, LocalAlbumDetail.class);
        // Position i indexes folderNames, which holds the same order the adapter uses in getView.
        intent.putExtra("local_folder_name", folderNames.get(i));
        intent.putExtra("scan_type", scanType);
        // FORWARD_RESULT makes the detail screen's result go straight to the activity that started
        // LocalAlbum.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 124: {
                // Albums load only when every requested permission is granted; other request codes
                // go to the superclass.
                if (getMenuHelper().allGranted(grantResults)) {
                    loadAlbums();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class AlbumFolderAdapter extends BaseAdapter {
        Context context;
        //这个folderMap保存着键值对：【文件夹】=【文件夹里所有的图片】
        Map<String, List<PostPictureManager.PictureItem>> folderMap;

        /**
         * folderNames is filled in the map's iteration order, so list positions map to folder
         * keys.
         */
        AlbumFolderAdapter(Context context, Map<String, List<PostPictureManager.PictureItem>> fm) {
            this.folderMap = fm;
            this.context = context;
            //扫描到的文件夹也保存一份在Activity里以便查找。
            folderNames = new ArrayList<String>();
            for (Map.Entry<String, List<PostPictureManager.PictureItem>> entry : fm.entrySet()) {
                String key = entry.getKey();
                folderNames.add(key);
            }
        }

        @Override
        public int getCount() {
            return folderMap.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are looked up by position through folderNames, so getItem and getItemId are
            // not used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view is reused only if it carries a ViewHolder tag.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_albumfoler, null);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView);
                holder.nameText = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String folderName = folderNames.get(position);
            List<PostPictureManager.PictureItem> albums = folderMap.get(folderName);

            // Shows, for example, "Camera(3)" for a folder with three pictures.
            holder.nameText.setText(folderName + '(' + albums.size() + ")");
            // Only folders with at least one picture load a thumbnail, taken from their first
            // item; thumbnail(0.1f) makes Glide first show a copy at one tenth of the size.
            if (albums.size() > 0) {
                String path = albums.get(0).getThumbnail();

                Glide.with(context)
                        .load(path)
                        .thumbnail(0.1f)
                        .into(holder.thumbnail);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView thumbnail;
            TextView nameText;
        }
    }
}
