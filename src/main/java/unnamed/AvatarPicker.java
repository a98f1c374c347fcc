/*
 * Shows a bottom dialog for changing the user's avatar and runs the pick, copy and crop flow. The
 * dialog's buttons send action ids to ChoiceDialogBase, which calls onGalleryChosen,
 * onCameraChosen or onEditChosen here. The first two start system activities whose results must be
 * passed back into onActivityResult. Camera and gallery results both lead to cropImage, which
 * crops tempFile in place, and a successful crop hands tempFile's path to PickerCallback. Request
 * codes 20 and 21 start the camera and the gallery, and 22 and 23 start the crop after each.
 * tempFile is set once at construction and used by every step.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.EditNickNameActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.view.RecyclingImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ActionDialog.ShareActionListener;

public class AvatarPicker extends ChoiceDialogBase {

    /**
     * Receives the outcome of the flow; onImagePicked gets the absolute path of the cropped
     * tempFile.
     */
    public interface PickerCallback {
        void onImagePicked(String path);

        void onPickFailed();
    }

    /**
     * Must be an Activity, because the gallery, camera, crop and edit steps each cast it to start
     * an activity for a result.
     */
    private Context context;
    /**
     * Receives the camera output, then the gallery copy, then the crop output. If the cache gives
     * no file it is null, and the camera and gallery results then report failure.
     */
    private File tempFile;

    private PickerCallback callback;

    public AvatarPicker() {

    }

    public AvatarPicker(Context ctx) {
        context = ctx;
        initTempFile();
    }

    private void initTempFile() {
        // Builds the name from the current time down to the second, with underscores between
        // fields, and asks the cache for a file of that name. tempFile is a .jpg sibling of that
        // file in the same directory; if the cache returns null, tempFile stays null.
        String curDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        PhotoCache cfg = IfengNewsApp.getNetworkConfig();
        cfg.ensureDir();
        File photo = cfg.fileFor(curDate);
        if (photo != null) {
            tempFile = new File(photo.getParent(), photo.getName() + ".jpg");
        }
    }

    public void setCallback(PickerCallback cb) {
        callback = cb;
    }

    @Override
    protected Dialog createDialog(Context context,
                                  DialogInterface.OnCancelListener listener, final ShareActionListener actionListener, boolean showCheckbox) {

        final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        // The dialog is shown before its window is configured; ChoiceDialogBase.show calls show() again on the
        // returned dialog.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        // ChoiceDialogBase.show passes null here, so no cancel listener is set on that path.
        if (listener != null) {
            dialog.setOnCancelListener(listener);
        }
        Window w = dialog.getWindow();
        // Pinned to the bottom at full width, with its height following the content.
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        w.setContentView(R.layout.user_change_head_icon_dialog);

        Button pickGalleryBtn = (Button) w.findViewById(R.id.album_seleced_btn);
        Button pickCameraBtn = (Button) w.findViewById(R.id.capture_seleced_btn);
        TextView cancelTv = (TextView) w.findViewById(R.id.cancle_btn);
        TextView nextTv = (TextView) w.findViewById(R.id.next_btn);
        RecyclingImageView avatarIv = (RecyclingImageView) w.findViewById(R.id.head_icon_img);
        loadAvatar(avatarIv);

        // showCheckbox picks the footer: Next, which starts nickname editing through action 2, or
        // Cancel, which only dismisses.
        if (showCheckbox) {
            cancelTv.setVisibility(View.GONE);
            nextTv.setVisibility(View.VISIBLE);
        } else {
            cancelTv.setVisibility(View.VISIBLE);
            nextTv.setVisibility(View.GONE);
        }

        pickGalleryBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Action 0 reaches onGalleryChosen through ChoiceDialogBase; the dialog is
                // dismissed after the choice is dispatched.
                actionListener.onActionSelected(0);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        pickCameraBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                actionListener.onActionSelected(1);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                actionListener.onActionSelected(2);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return dialog;
    }

    /**
     * Loads the stored thumbnail URL into the preview with a fade, giving the target the
     * not-logged-in background drawable. With no stored URL nothing is loaded and the view keeps
     * what its layout shows.
     */
    private void loadAvatar(RecyclingImageView avatarIv) {
        UserAccountStore store = UserAccountStore.getInstance();
        final String thumbUrl = store.getString("thumbnails");
        if (!TextUtils.isEmpty(thumbUrl)) {
            final int pw = 258;
            ImageRequest req = new ImageRequest(
                    thumbUrl,
                    avatarIv,
                    Drawable.class, pw, context);

            IfengNewsApp.getImageLoader().loadImage(req,
                    new ImageLoader2.FadeImageTarget(context.getResources().getDrawable(R.drawable.user_unlogined_background_1080)));
        }
    }
    @Override
    public void onGalleryChosen() {
        // Asks any app that can supply an image from the external image collection; the result
        // comes back as request 21.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        ((Activity)context).startActivityForResult(intent, 21);

    }

    @Override
    public void onCameraChosen() {
        // The camera writes straight into tempFile through the URI built here, so the result
        // intent carries no image. Any exception, such as no camera activity being found or the
        // URI failing, is reported through onPickFailed instead of being thrown.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 获取拍照照片的图片路径
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri photoUri = ByteUtils.getUriForFile(this.context, tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ((Activity)this.context).startActivityForResult(intent, 20);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onPickFailed();
            }
        }
    }

    @Override
    public void onEditChosen() {
        // Opens the nickname screen with request 500, for which onActivityResult has no branch,
        // and stores is_first_login as false.
        Intent i=new Intent(context, EditNickNameActivity.class);
        ((Activity)context).startActivityForResult(i, 500);
        ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        UserAccountStore.getInstance().putBoolean("is_first_login",false);
    }

    /**
     * Nothing happens without a callback. Camera results need RESULT_OK and an existing tempFile,
     * and gallery results need a returned URI. For crop results a null intent counts as failure,
     * while a non-null intent with a result other than RESULT_OK ends the flow with no callback at
     * all. Other request codes are ignored.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent intent) {
        if (callback != null) {
            switch (reqCode) {
                case 20:
                    if (Activity.RESULT_OK == resultCode && tempFile != null && tempFile.exists()) {
                        cropImage(intent, 22);
                    } else {
                        callback.onPickFailed();
                    }
                    break;
                case 21:
                    // resultCode is not read here, so a gallery result is judged only by whether
                    // it carries a URI and tempFile is set.
                    if (intent != null && intent.getData() != null && tempFile != null) {
                        cropImage(intent, 23);
                    } else {
                        callback.onPickFailed();
                    }
                    break;
                case 22:
                case 23:
                    if (intent != null && tempFile != null) {
                        if (Activity.RESULT_OK == resultCode) {
                            callback.onImagePicked(tempFile.getAbsolutePath());
                        }
                    } else {
                        callback.onPickFailed();
                    }
                    break;
            }
        }
    }

    private void cropImage(Intent intent, int reqCode) {
        // Gallery input is copied into tempFile first, so both paths crop tempFile in place. An
        // empty path makes the open fail; the error is reported through onPickFailed and no crop
        // runs.
        if (reqCode == 23) {
            // Resolves the picked item to a file path; the loop then overwrites tempFile with its
            // bytes, 1 KB at a time.
            String path = ByteUtils.getPickedPhotoPath(this.context, intent);
            if (TextUtils.isEmpty(path)) path = "";
            File file = new File(path);
            InputStream is = null;
            OutputStream os = null;
            try {
                is = new FileInputStream(file);
                os = new FileOutputStream(tempFile);
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                is.close();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                // callback cannot be null here, because onActivityResult calls cropImage only when
                // one is set.
                callback.onPickFailed();
                return;
            } finally {
                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (os != null) os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Uri uri;
        // From Android N on, handing a file URI to another app throws FileUriExposedException, so
        // the crop input is given as a MediaStore content URI. getMediaUri returns null if
        // tempFile is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getMediaUri(context, tempFile);
        }else{
            uri = Uri.fromFile(tempFile);
        }
        // The output stays a file URI, so the cropped image overwrites tempFile, the path that
        // onImagePicked later reports.
        Uri uri1 = Uri.fromFile(tempFile);
        Intent intentc = new Intent("com.android.camera.action.CROP");
        intentc.setDataAndType(uri, "image/*");
        //设置跳转及返回
        intentc.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
        intentc.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intentc.putExtra("aspectX", 1);
        intentc.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intentc.putExtra("outputX", 128);
        intentc.putExtra("outputY", 128);
        // return-data false keeps the bitmap out of the result intent; the crop is read from
        // tempFile instead.
        intentc.putExtra("return-data", false);
        intentc.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        ((Activity)context).startActivityForResult(intentc, reqCode);
    }

    private Uri getMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (!imageFile.exists()) {
                return null;
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
}
