/*
 * A panel of three actions for a comment being written: pick from the album, take a photo, or add
 * a hyperlink. Album and camera each pass a runtime permission check first. When that check has to
 * ask the user, onRequestPermissionsResult repeats the same action once every permission is
 * granted. The camera and hyperlink actions work only inside a NormalCommentWriteFragment parent,
 * which receives the link click and the captured photo's file path. The album and camera results
 * go to the host activity.
 */
package com.tortemex.news2.comment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.R;
import com.tortemex.news2.localalbum.ui.LocalAlbum;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.app.BaseFragment;

import java.io.File;

import unnamed.ByteUtils;
import unnamed.PermissionRequester;

/**
 * 评论+图  评论+超链接
 */

@NBSInstrumented
public class CommentMoreFragment extends BaseFragment implements View.OnClickListener {

    private View albumLayout, cameraLayout,hyperlinkLayout;

    /**
     * Request codes that tie a permission result back to the action that asked for it.
     */
    private final int albumRequestCode = 1000;
    private final int cameraRequestCode = 1001;
    private PermissionRequester permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_write_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view){
        albumLayout = view. findViewById(R.id.layout_album);
        albumLayout.setOnClickListener(this);

        cameraLayout = view.findViewById(R.id.layout_camera);
        cameraLayout.setOnClickListener(this);

        hyperlinkLayout = view.findViewById(R.id.layout_hyperlink);
        hyperlinkLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.layout_album:
                openAlbum();
                break;
            case R.id.layout_camera:
                openCamera();
                break;
            case R.id.layout_hyperlink:
                openHyperlink();
                break;
        }
		NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Below Android M, permissions are granted at install, so this returns true at once. Otherwise
     * the PermissionRequester's answer decides whether the album opens now.
     */
    private boolean checkAlbumPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getPermissionHelper().requestPermissionsWithOptions(albumRequestCode,
                true, 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * Like the album check, but it also asks for the camera permission.
     */
    private boolean checkCameraPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getPermissionHelper().requestPermissionsWithOptions(cameraRequestCode, true, 2, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nothing happens if any permission is denied; the user has to tap again.
        if (getPermissionHelper().allGranted(grantResults)) {
            switch (requestCode) {
                case albumRequestCode:
                    openAlbum();
                    break;
                case cameraRequestCode:
                    openCamera();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }



    private void openAlbum(){
        if (checkAlbumPermission()) {
            LocalAlbum.start(getActivity(), 1, 1001);
        }
    }
    /**
     * Without a NormalCommentWriteFragment parent, or without an app that can handle the capture
     * intent, the tap does nothing.
     */
    private void openCamera() {
        if (checkCameraPermission()) {
            Fragment parentFragment = getParentFragment();
            if(parentFragment instanceof NormalCommentWriteFragment){
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    File filePath = Environment.getExternalStorageDirectory();
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                        // The millisecond timestamp gives each photo its own file name in the
                        // external storage root.
                        File mFile = new File(filePath, System.currentTimeMillis() + ".jpg");
                        // The capture app gets a content URI from ByteUtils.getUriForFile, plus
                        // read and write grant flags so it can write the photo into that file.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, ByteUtils.getUriForFile(getContext(), mFile));
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                     // Started from the activity, so the result with code 1002 arrives at the
                     // activity rather than at this fragment. The absolute path is then handed to
                     // the parent fragment, which is the only place the file's location is kept.
                     getActivity().startActivityForResult(intent, 1002);
                        ((NormalCommentWriteFragment) parentFragment).setCameraImagePath(mFile.getAbsolutePath());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }
    private void openHyperlink(){
        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof NormalCommentWriteFragment){
            ( (NormalCommentWriteFragment) parentFragment).onHyperlinkClicked();
        }
    }
    /**
     * Created lazily on first use with the current activity, so it must not be called before the
     * fragment is attached.
     */
    private PermissionRequester getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester(getActivity());
        }
        return permissionHelper;
    }
}
