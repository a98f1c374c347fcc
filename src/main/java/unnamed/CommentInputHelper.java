/*
 * Runs a comment input panel inside a host activity and hands each finished comment to a web page
 * through the JsBridge as a JSON string. A comment may carry one attachment. A photo or video is
 * chosen from a bottom media dialog and comes back through onActivityResult; a voice clip is
 * recorded while the record button is held. The current attachment is kept in uploadParams, and
 * mediaReady marks whether it may be sent. uploadAndSend uploads attachments, and
 * CommentUploadListener turns the server replies into URLs, sometimes after a delayed follow-up
 * request, before performInputCallback sends the JSON and resets the panel. showCommentInput binds
 * the panel views, and most other panel methods use those views without a null check.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.algorithm.MD5;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.advertise.JsBridge;
import com.tortemex.news2.bean.UploadMessage;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewBean;
import com.tortemex.news2.photo_text_live.entity.PhotoTextUploadTaskBean;
import com.tortemex.news2.photo_text_live.entity.ReplayBean;
import com.tortemex.news2.util.UploadManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论提交助手。
 */
public class CommentInputHelper
    implements View.OnClickListener, View.OnTouchListener, ResultCallback3, Subscribable {

    /**
     * Form keys under which an attachment is stored in uploadParams and keyed in the upload
     * callback. The key recorded in CommentUploadListener decides how the server reply becomes the
     * JSON sent to the page; the duration key travels in a separate params map.
     */
    private static final String PARAM_KEY_PHOTO = "img[0][o_src]";
    private static final String PARAM_KEY_VIDEO = "video[0][src]";
    private static final String PARAM_KEY_AUDIO = "audio[0][src]";
    private static final String PARAM_KEY_DUR = "audio[0][duration]";
    private Activity activity;
    private ViewGroup inputLayout;
    private View closeButton;
    private View submitButton;
    private EditText commentEditText;
    private ViewGroup superImageModule;
    private ImageView addMediaButton;
    private ImageView addRecordButton;
    private Dialog recordDialog;
    private Dialog mediaDialog;
    /**
     * Set true by an onActivityResult handler once it has stored a usable attachment. sendComment
     * passes uploadParams on only while this is true, then resets both the flag and the map.
     */
    private boolean mediaReady = false;
    private JsBridge jsBridge;
    /**
     * Holds at most one attachment: each handler that stores an entry clears the map first. The
     * value is a local file path under one of the PARAM_KEY constants.
     */
    private Map<String, String> uploadParams = new HashMap<String, String>();
    private VoiceRecorder voiceRecorder = null;
    private SharedPreferences preferences;

    // 录音相关
    private ImageView recordDialogImage;
    private TextView recordDialogText;
    private TextView recordTimeText;

    // 为 true 时表示上滑取消，松开后不发送录音
    private boolean isRecordFinish = false;

    /**
     * Checked on release and while moving; ACTION_DOWN sets it true at the start of each press.
     */
    private boolean recordOn = true;

    /**
     * Subscribable method; sendComment passes this helper as the callback, and here nothing
     * happens.
     */
    public void removeListener(Subscriber sub) {
    }

    /**
     * Any message closes the record dialog. onStringValue posts one 300 ms after the too-short
     * warning appears, and ACTION_DOWN removes pending messages so an old timer cannot close the
     * dialog of a new recording.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (recordDialog != null && recordDialog.isShowing()) {
                recordDialog.dismiss();
            }
            return true;
        }
    });
    // 录音相关

    @Override
    public void onComplete() {

    }

    /**
     * Only stores the references. Views are looked up later by initCommentViews, so the activity's
     * layout must contain the ids it reads by the time showCommentInput runs.
     */
    public CommentInputHelper(Activity activity, JsBridge jsBridge) {
        this.activity = activity;
        this.jsBridge = jsBridge;
    }

    /**
     * Subscribable method; it only writes a debug log and keeps no subscriber.
     */
    public void addListener(Subscriber sub) {
        Log.d("devtag", "SpeechHandler");
    }

    /**
     * A malformed option string is only logged, and the defaults stay: 40 characters and no
     * author. For example {"limit":200} gives a 200-character field with the image row hidden, and
     * {} gives 40 characters.
     */
    public void showCommentInput(String option) {
        // {"limit":100,"author":true}
        int limit = 40;
        boolean author = false;
        try {
            JSONObject object = new JSONObject(option);
            limit = object.optInt("limit", limit);
            // optBoolean without a fallback yields false when the key is missing, so only an
            // explicit true shows the image row.
            author = object.optBoolean("author");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 有可能是第一次显示，需要初始化UI
        initCommentViews();
        inputLayout.setVisibility(View.VISIBLE);
        // 为作者，则显示插入图片
        if (author) {
            superImageModule.setVisibility(View.VISIBLE);
        } else {
            superImageModule.setVisibility(View.GONE);
        }

        // 输入长度限制
        commentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});

        // 弹出输入法
        KeyboardUtils.setKeyboardVisible(activity.getApplicationContext(), commentEditText, true);
    }

    /**
     * Binds the views only once, using inputLayout as the marker, so later calls return at once
     * and no listener is attached twice.
     */
    private void initCommentViews() {
        if (inputLayout == null) {
            inputLayout = (ViewGroup) activity.findViewById(R.id.input_layout_wapper);
            closeButton = activity.findViewById(R.id.detail_close_commment_button);
            closeButton.setOnClickListener(this);
            submitButton = activity.findViewById(R.id.detail_submit_comment_button);
            submitButton.setOnClickListener(this);
            commentEditText = (EditText) activity.findViewById(R.id.detail_comment_editText);
            superImageModule = (ViewGroup) activity.findViewById(R.id.super_image_module);
            // 修改录音语音

            addRecordButton = (ImageView) activity.findViewById(R.id.img_add_record);
            // onTouch returns true for every action, so the touch listener consumes the gestures
            // on this button; onClick has no case for its id.
            addRecordButton.setOnTouchListener(this);
            addRecordButton.setOnClickListener(this);

            addMediaButton = (ImageView) activity.findViewById(R.id.add_media_but);
            addMediaButton.setOnClickListener(this);
        }
    }

    /**
     * Handles the panel buttons and the media dialog buttons, because showMediaDialog registers
     * this helper on both. The media actions only pass the activity to ByteUtils; onActivityResult
     * maps request codes 1 to 4 to the matching photo and video handlers.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_close_commment_button:
                hideCommentInput();
                break;
            case R.id.detail_submit_comment_button:
                submitComment();
                break;
            case R.id.add_media_but:
                showMediaDialog();
                break;

            case R.id.video:
                recordVideo();
                break;
            case R.id.photo:
                takePhoto();
                break;
            case R.id.select_photo:
                pickPhoto();
                break;
            case R.id.mult_video_record_high:
                // The high and low quality buttons differ only in the number passed to
                // recordVideoWithQuality.
                ByteUtils.getInstance().recordVideoWithQuality(activity, 1);
                break;
            case R.id.mult_video_record_low:
                ByteUtils.getInstance().recordVideoWithQuality(activity, 2);
                break;
            case R.id.select_video:
                pickVideo();
                break;
            case R.id.select_cancel:
                if (mediaDialog != null) {
                    mediaDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Null-safe, so it can be asked before the panel has ever been shown.
     */
    public boolean isShowing() {
        return inputLayout != null && inputLayout.getVisibility() == View.VISIBLE;
    }

    public void dismiss() {
        hideCommentInput();
    }

    /**
     * Closes without sending. uploadParams and mediaReady are left as they are, so an attachment
     * picked before closing still goes out with the next submitted comment.
     */
    private void hideCommentInput() {
        KeyboardUtils.setKeyboardVisible(activity.getApplicationContext(), commentEditText, false);
        inputLayout.setVisibility(View.GONE);
        commentEditText.setText("");
    }

    /**
     * Reads the text before the field is cleared; doing it the other way round would send an empty
     * string.
     */
    private void submitComment() {
        sendComment(commentEditText.getText().toString());
        KeyboardUtils.setKeyboardVisible(activity.getApplicationContext(), commentEditText, false);
        inputLayout.setVisibility(View.GONE);
        commentEditText.setText("");
    }

    private void takePhoto() {
        ByteUtils.getInstance().takePhoto(activity);
    }

    /**
     * Builds the dialog on first use and reuses it afterwards, only showing it again when hidden.
     * Button wiring and visibility choices therefore happen once per helper.
     */
    private void showMediaDialog() {
        if (mediaDialog == null) {
            mediaDialog = new Dialog(activity, R.style.PhotoTextDialog);
            LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout dialog = (LinearLayout) inflater
                .inflate(R.layout.comment_super_user_layout, null);
            dialog.setMinimumWidth(10000);
            WindowManager.LayoutParams attributes = mediaDialog.getWindow().getAttributes();
            attributes.x = 0;
            attributes.y = -1000;
            // Bottom gravity anchors the dialog to the lower screen edge;
            // onWindowAttributesChanged applies the edited attributes to the window.
            attributes.gravity = Gravity.BOTTOM;
            mediaDialog.onWindowAttributesChanged(attributes);

            mediaDialog.setCanceledOnTouchOutside(true);
            mediaDialog.setContentView(dialog);

            View btnRecordVideo = dialog.findViewById(R.id.video);
            View mult_video_record_high = dialog.findViewById(R.id.mult_video_record_high);
            View mult_video_record_low = dialog.findViewById(R.id.mult_video_record_low);
            View btnSelectFromVideolib = dialog.findViewById(R.id.select_video);
            View btnCancel = dialog.findViewById(R.id.select_cancel);
            View btnTakePhoto = dialog.findViewById(R.id.photo);
            View btnSelectPhotoFromLib = dialog.findViewById(R.id.select_photo);
            btnTakePhoto.setOnClickListener(this);
            btnSelectPhotoFromLib.setOnClickListener(this);

            btnRecordVideo.setOnClickListener(this);
            // 默认隐藏录视频
            btnRecordVideo.setVisibility(View.GONE);
            mult_video_record_low.setOnClickListener(this);
            mult_video_record_high.setOnClickListener(this);
            btnSelectFromVideolib.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            // 按手机普适性对多次录像功能进行筛选
            updateVideoButtons(btnRecordVideo, mult_video_record_low, mult_video_record_high);
            // 显示高清视频录制
            {
                // Runs after updateVideoButtons and shows the two quality buttons, the library
                // button and both dividers unconditionally. On a device with fewer than two
                // profiles, the single record button that updateVideoButtons made visible is then
                // shown together with them.
                mult_video_record_high.setVisibility(View.VISIBLE);
                mult_video_record_low.setVisibility(View.VISIBLE);
                btnSelectFromVideolib.setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.photo_and_text_bottom_divide_1).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.photo_and_text_bottom_divide_2).setVisibility(View.VISIBLE);

            }
            mediaDialog.show();
        } else if (!mediaDialog.isShowing()) {
            mediaDialog.show();
        }
    }

    /**
     * Collects the camcorder profiles the device has from a fixed list in descending size,
     * starting at 480p. With two or more, the first two found are saved as HIGH and LOW when
     * preferences is set, and the two quality buttons replace the single record button. Example: a
     * device with 480P and QVGA but not CIF stores HIGH as 480P and LOW as QVGA. Below Honeycomb,
     * or with fewer than two profiles, only the single button is offered.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateVideoButtons(View btnRecordVideo, View mult_video_record_low,
                                    View mult_video_record_high) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            List<Integer> supportedVideoQuality = new ArrayList();
            // Check for supported quality
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // CamcorderProfile.hasProfile(int) needs Honeycomb and QUALITY_QVGA needs API 15,
                // which is why the outer and inner version checks guard them.
                int[] qualities = {CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_CIF, CamcorderProfile.QUALITY_QVGA};
                for (int i = 0; i < qualities.length; i++) {
                    if (CamcorderProfile.hasProfile(qualities[i])) {
                        supportedVideoQuality.add(qualities[i]);
                    }
                }
            } else {
                int[] qualities = {CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_CIF};
                for (int i = 0; i < qualities.length; i++) {
                    if (CamcorderProfile.hasProfile(qualities[i])) {
                        supportedVideoQuality.add(qualities[i]);
                    }
                }
            }

            // One profile is not enough for a high/low choice, so exactly one supported quality
            // falls back to the single record button.
            if (supportedVideoQuality.size() > 1) {
                if (preferences != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("HIGH", supportedVideoQuality.get(0));
                    editor.putInt("LOW", supportedVideoQuality.get(1));
                    editor.apply();
                }
                if (btnRecordVideo != null && mult_video_record_low != null && mult_video_record_high != null) {
                    btnRecordVideo.setVisibility(View.GONE);
                    mult_video_record_low.setVisibility(View.VISIBLE);
                    mult_video_record_high.setVisibility(View.VISIBLE);
                }
            } else {
                if (btnRecordVideo != null && mult_video_record_low != null && mult_video_record_high != null) {
                    btnRecordVideo.setVisibility(View.VISIBLE);
                    mult_video_record_low.setVisibility(View.GONE);
                    mult_video_record_high.setVisibility(View.GONE);
                }
            }
        } else {
            if (btnRecordVideo != null && mult_video_record_low != null && mult_video_record_high != null) {
                btnRecordVideo.setVisibility(View.VISIBLE);
                mult_video_record_low.setVisibility(View.GONE);
                mult_video_record_high.setVisibility(View.GONE);
            }
        }
    }

    private void recordVideo() {
        ByteUtils.getInstance().recordVideo(activity);
    }

    private void pickPhoto() {
        ByteUtils.getInstance().selectPhoto(activity);

    }

    private void pickVideo() {
        ByteUtils.getInstance().selectVideo(activity);
    }

    /**
     * When offline it shows a toast and returns before anything is cleared, so the attachment
     * stays for a retry. Otherwise it passes a copy of uploadParams, only while mediaReady is
     * true, so the clear that follows does not empty the map given to the upload.
     */
    private void sendComment(String resultJson) {
        if (!NetworkUtils.isNetworkConnected()) {
            PromptToast.getInstance(activity)
                       .showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title,
                                     R.string.network_err_message);
            return;
        }
        // A null upload map makes uploadAndSend send the text at once with no file URLs.
        uploadAndSend(mediaReady ? new HashMap<String, String>(uploadParams) : null, null, resultJson, null, this);
        mediaReady = false;
        uploadParams.clear();
    }

    /**
     * resultCode is not checked, so each handler judges the result from the Intent and the files.
     * Any other request code only closes the media dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                handleCapturedPhoto(data);
                break;
            case 2:
                handlePickedPhoto(data);
                break;
            case 3:
                handleRecordedVideo(data);
                break;
            case 4:
                handlePickedVideo(data);
                break;
        }

        // The dialog is closed after every result, whether or not an attachment was stored.
        if (null != mediaDialog && mediaDialog.isShowing()) {
            mediaDialog.dismiss();
        }
    }

    /**
     * Uses the file ByteUtils prepared for the camera and ignores the Intent. The file gets .jpg
     * appended, is compressed unless already compressed, is added to the gallery, and its path is
     * stored as the photo attachment. Example: a capture file named cap_1 becomes cap_1.jpg in the
     * same folder.
     */
    private void handleCapturedPhoto(Intent data) {

        File photoFile = ByteUtils.getInstance().getPhotoFile();
        if (photoFile != null && photoFile.exists()) {
            // Rename & add to file indexer.
            File newPortraitImageFilename = new File(photoFile.getParent(),
                                                     photoFile.getName() + ".jpg");
            photoFile.renameTo(newPortraitImageFilename);

            // Skipping an already compressed file avoids compressing the same image twice.
            if (!ByteUtils.isImageCompressed(newPortraitImageFilename.getAbsolutePath())) {
                ByteUtils.compressImage(newPortraitImageFilename.getAbsolutePath());
            }

            ByteUtils.addToGallery(activity, newPortraitImageFilename);

            File imageFile = new File(newPortraitImageFilename.getAbsolutePath());

            uploadParams.clear();

            uploadParams.put(PARAM_KEY_PHOTO, imageFile.getAbsolutePath());
            // A failed decode only reverts the button to its default icon; mediaReady still
            // becomes true, so the photo is uploaded anyway.
            Bitmap bmap = ByteUtils.decodeBitmap(newPortraitImageFilename.getAbsolutePath(),
                                                 2700);
            if (bmap == null) {
                addMediaButton.setImageResource(
                    AppConfig.isNightMode
                    ? R.drawable.h5_comment_pic_btn_selector_day
                    : R.drawable.h5_comment_pic_btn_selector_night);
            } else {
                addMediaButton.setImageBitmap(bmap);
            }
            mediaReady = true;
        } else {
            mediaReady = false;
        }
    }

    /**
     * Any exception, such as a null Intent or path making new File throw, leaves mediaReady false.
     * If the failure comes before the clear, the older uploadParams entry remains. Unlike the
     * camera path, the picked image is always compressed.
     */
    private void handlePickedPhoto(Intent data) {
        try {
            String path = ByteUtils.getPickedPhotoPath(activity, data);
            File pic = new File(path);
            ByteUtils.compressImage(pic.getAbsolutePath());
            uploadParams.clear();
            uploadParams.put(PARAM_KEY_PHOTO, pic.getAbsolutePath());
            Bitmap bmap = ByteUtils.decodeBitmap(pic.getAbsolutePath(), 2700);
            if (bmap == null) {
                addMediaButton.setImageResource(
                    AppConfig.isNightMode
                    ? R.drawable.h5_comment_pic_btn_selector_day
                    : R.drawable.h5_comment_pic_btn_selector_night);

            } else {
                addMediaButton.setImageBitmap(bmap);
            }
            mediaReady = true;
        } catch (Exception e) {
            e.printStackTrace();
            mediaReady = false;
        }
    }

    /**
     * Reads the VIDEO_PATH and THUMBNAIL_PATH extras. A null Intent or a missing extra throws, and
     * the catch marks no media. The two files get .mp4 and .jpg appended; only the video path is
     * stored, and the thumbnail only feeds the button image.
     */
    private void handleRecordedVideo(Intent data) {
        try {
            File videoFile = new File(data.getCharSequenceExtra("VIDEO_PATH").toString());
            File newVideoFilename = new File(videoFile.getParent(),
                                             videoFile.getName() + ".mp4");
            videoFile.renameTo(newVideoFilename);
            videoFile = new File(newVideoFilename.getAbsolutePath());

            File thumbFile = new File(data.getCharSequenceExtra("THUMBNAIL_PATH").toString());
            File newThumbFilename = new File(thumbFile.getParent(),
                                             thumbFile.getName() + ".jpg");
            thumbFile.renameTo(newThumbFilename);
            thumbFile = new File(newThumbFilename.getAbsolutePath());

            uploadParams.clear();
            uploadParams.put(PARAM_KEY_VIDEO, videoFile.getAbsolutePath());

            // 调用补图的接口
            Bitmap bmap = ByteUtils.decodeBitmap(thumbFile.getAbsolutePath(),
                                                 2700);
            if (bmap == null) {
                addMediaButton.setImageResource(
                    AppConfig.isNightMode
                    ? R.drawable.h5_comment_pic_btn_selector_day
                    : R.drawable.h5_comment_pic_btn_selector_night);
            } else {
                addMediaButton.setImageBitmap(bmap);
            }
            mediaReady = true;
        } catch (Exception e) {
            mediaReady = false;
            e.printStackTrace();
        }
    }

    /**
     * Derives a media id from the decoded Uri string: the text after the last slash, and after the
     * last colon when there is one. Example: a string ending in /document/video:1234 gives 1234,
     * one ending in /media/56 gives 56. If parsing throws, for instance on a null string, the id
     * stays "0".
     */
    private void handlePickedVideo(Intent data) {
        if (data == null) {
            mediaReady = false;
            return;
        }
        String path = Uri.decode(data.getDataString());
        String id = "0";
        try {
            id = path.substring(path.lastIndexOf("/") + 1, path.length());
            if (id.contains(":")) {
                id = id.substring(id.lastIndexOf(":") + 1, id.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // From KitKat on, the duration is looked up by the parsed id; earlier versions query with
        // the Uri itself. Only values above 0 and at most 60000 ms are accepted: 60000 passes, and
        // 60001 or 0 is rejected with a toast.
        long duration;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            duration = ByteUtils.getVideoDurationById(activity, new String[]{id});
        } else {
            duration = ByteUtils.getVideoDurationByUri(activity, data.getData());
        }

        // 视频时长
        if (duration <= 0 || duration > 60000L) {
            mediaReady = false;
            Toast.makeText(activity, "亲 请选择时长一分钟以内的视频", Toast.LENGTH_SHORT).show();
            return;
        }

        // 视频路径
        String videoPath;
        // The path is resolved the same way as the duration, by id on KitKat and later and by Uri
        // before.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            videoPath = ByteUtils.queryVideoPath(activity,
                                                 MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{id});
        } else {
            videoPath = ByteUtils.getVideoPathByUri(activity, data.getData());
        }

        // Only the suffixes .mp4 and .MP4 are accepted, so a mixed-case suffix such as .Mp4 is
        // rejected as an unsupported format.
        if (videoPath == null) {
            mediaReady = false;
            Toast.makeText(activity, "无法获取", Toast.LENGTH_SHORT).show();
            return;
        } else if (!videoPath.endsWith(".mp4") && !videoPath.endsWith(".MP4")) {
            mediaReady = false;
            Toast.makeText(activity, "视频格式不支持", Toast.LENGTH_SHORT).show();
            return;
        }
        // 视频缩略图
        Bitmap bitmap = ByteUtils.createVideoThumbnail(videoPath);
        // The video path is stored before the thumbnail is written next to the video as name plus
        // .jpg. mediaReady is set true only after that JPEG has been written and flushed.
        if (bitmap != null) {
            uploadParams.clear();
            uploadParams.put(PARAM_KEY_VIDEO, videoPath);
            File videoImg = new File(videoPath);
            File newVideoImgFilename = new File(videoImg.getParent(),
                                                videoImg.getName() + ".jpg");

            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream
                    (newVideoImgFilename));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                addMediaButton.setImageBitmap(bitmap);
                mediaReady = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != bos) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Without a thumbnail the button is reset and nothing new is stored, so uploadParams
            // and mediaReady keep their earlier state.
            addMediaButton.setImageResource(
                AppConfig.isNightMode
                ? R.drawable.h5_comment_pic_btn_selector_day
                : R.drawable.h5_comment_pic_btn_selector_night);
        }
    }

    /**
     * With attachments, shows an uploading toast and hands the map to SportsLiveUtil.startUpload.
     * Its callback gives upload tasks plus the key and fileId, and starts
     * UploadManager.executeLoad with a CommentUploadListener carrying the text and extra params.
     * With a null or empty map, the comment goes straight to the page as text only.
     */
    public void uploadAndSend(Map<String, String> upload, PhotoTextNewBean newsBean, String text,
                              Map<String, String> params, Subscribable callback) {
        if (upload != null && !upload.isEmpty()) {
            PromptToast.getInstance(activity).showStore(R.drawable.toast_slice_right, "正在上传",
                                                        "文件上传中... 请稍后");
            SportsLiveUtil.startUpload(upload, new SportsLiveUtil.UploadCallback() {

                @Override
                public void onUploadResult(Map<String, PhotoTextUploadTaskBean> uploadTasks, String key,
                                           String fileId) {
                    // When the activity is finishing, the reply is dropped and the page gets no
                    // callback at all.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // null when splitting failed: report it as a failed upload.
                    if (uploadTasks == null) {
                        performInputCallback(text, "error", null, 0);
                        return;
                    }
                    // The token read here is used for executeLoad and later for the uploadRecord
                    // and fetchReplay requests.
                    String sessionId = UserAccountStore.getInstance().getString("token");

                    if (AppLogger2.devMode) {

                    }
                    UploadManager.executeLoad(activity, uploadTasks,sessionId,
                                              new CommentUploadListener(uploadTasks,
                                                                        newsBean, text, params, callback,
                                                                        sessionId, fileId, key));

                }
            });
        } else {
            // buildCommentJson turns both the empty and the null URL into the string "null", so
            // the page sees "null" for both picture and audio.
            performInputCallback(text, "", "",0);
        }
    }

    /**
     * Per-upload state. It records the key of the uploaded file and, once there are replies for
     * every task, picks the reply shape by that key. An audio reply calls back at once with the
     * returned URL. A photo or video reply calls back at once when the server already returned a
     * file URL; otherwise it calls back after a delayed follow-up request.
     */
    public class CommentUploadListener implements UploadManager.Callback2 {

        private Subscribable callback;

        public CommentUploadListener(Map<String, PhotoTextUploadTaskBean> uploadTasks,
                                     PhotoTextNewBean newsBean, String text,
                                     Map<String, String> params, Subscribable callback,
                                     String sessionId, String fileId, String key) {
            this.sessionId = sessionId;
            this.uploadTasks = uploadTasks;
            this.newsBean = newsBean;
            this.extraParams = params;
            this.text = text;
            this.callback = callback;
            this.paramKey = key;
            this.fileId = fileId;
        }

        private String sessionId;
        private Map<String, PhotoTextUploadTaskBean> uploadTasks;
        private PhotoTextNewBean newsBean;
        private Map<String, String> extraParams;
        private String text;
        /**
         * The constructor overwrites this default with the key from the upload callback.
         */
        private String paramKey = "audio[0][src]";
        /**
         * Set from the rid of a video reply; fetchReplay sends it as the rid parameter.
         */
        private String recordId;
        private String fileId;


        // 保存上传任务成功后，服务器返回的参数，准备用于评论。
        private Map<String, PhotoTextUploadTaskBean> uploadedTasks = new HashMap<>();
        /**
         * Reply values by result key; its size compared with uploadTasks decides when every upload
         * has answered.
         */
        private Map<String, String> uploadedParams = new HashMap<>();
        /**
         * Overwritten by each reply, so with several keys the last one iterated wins.
         */
        private String fileUrl;
        private String vpicUrl;

        public void handleUploadError(Map<String, UploadMessage> result) {
        }

        /**
         * Also hides and resets the panel through performInputCallback and leaves uploadedParams
         * untouched.
         */
        public void handleUploadErrorWithParams(Map<String, UploadMessage> result,
                                                Map<String, PhotoTextUploadTaskBean> beans) {
            performInputCallback(text, "error", null, 0);

        }

        public void handleUploadResultWithParams(Map<String, UploadMessage> result,
                                                 Map<String, PhotoTextUploadTaskBean> beans) {
        }

        /**
         * A failed upload task arrives through onFailure(result, map), which reports "error" as
         * the picture URL to the page.
         */
        @Override
        public void onFailure(Object result) {
            handleUploadError((Map<String, UploadMessage>) result);
        }

        @Override
        public void onFailure(Object result, Map mSizeMap) {
            handleUploadErrorWithParams((Map<String, UploadMessage>) result, mSizeMap);

        }

        @Override
        public void onSuccess(Object result) {
            handleUploadResult((Map<String, UploadMessage>) result);

        }

        @Override
        public void onSuccess(Object result, Map mSizeMap) {
            handleUploadResultWithParams((Map<String, UploadMessage>) result, mSizeMap);
        }

        /**
         * Merges this batch of replies into uploadedParams and acts only when it holds as many
         * entries as there are upload tasks, so a partial batch just waits for a later call. For a
         * video key the stored value is the server's record id, not a URL, because fetchReplay
         * needs it.
         */
        public void handleUploadResult(Map<String, UploadMessage> result) {
            Iterator<String> iterator = result.keySet().iterator();
            if (AppLogger2.devMode) {

            }
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value;

                if (paramKey.equals(PARAM_KEY_VIDEO)) {
                    recordId = result.get(key).getRid();
                    value = recordId;
                } else {
                    value = result.get(key).getUrl();
                }
                fileUrl = result.get(key).getFileUrl();
                vpicUrl = result.get(key).getVpicUrl();
                uploadedParams.put(key, value);
            }
            Log.d("onSuccess", "result : " + result.toString());

            for (String key : uploadedParams.keySet()) {
            }
            // Counts entries, not calls: a repeated key overwrites its entry and does not count
            // twice.
            if (uploadedParams.size() == uploadTasks.size()) {
                if (PARAM_KEY_AUDIO.equals(paramKey)) {
                    // The duration comes from extraParams as a whole-second string set by
                    // sendAudioWithCallback, so "7" gives dur 7, and the audio URL goes in the
                    // audio slot with no picture.
                    performInputCallback(text, null,
                                         uploadedParams.get(PARAM_KEY_AUDIO),
                                         extraParams != null && extraParams.containsKey(PARAM_KEY_DUR)
                                         ? Integer.valueOf(extraParams.get(PARAM_KEY_DUR)) :
                                         0);
                }
                else if (PARAM_KEY_PHOTO.equals(paramKey)) {
                    // A photo with no file URL yet waits 5 s on a daemon timer and then asks
                    // uploadRecord for it by fileId. The task cancels its own timer, so the timer
                    // thread ends after that single run.
                    if (TextUtils.isEmpty(fileUrl)) {
                        final Timer timer = new Timer(true);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                uploadRecord(text);
                            }
                        };
                        timer.schedule(task, 5000);
                    } else {
                        // The entry is replaced by the final URL under the photo key before the
                        // page is told.
                        uploadedParams.clear();
                        uploadedParams.put(PARAM_KEY_PHOTO, fileUrl);
                        performInputCallback(text, fileUrl, null, 0);
                    }
                } else {
                    {
                        // A video with no file URL yet waits 10 s on a self-cancelling daemon
                        // timer and then asks fetchReplay for it by recordId.
                        if (TextUtils.isEmpty(fileUrl)) {
                            final Timer timer = new Timer(true);
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    fetchReplay();
                                }
                            };
                            timer.schedule(task, 10000);
                        } else {
                            uploadedParams.clear();
                            uploadedParams.put(PARAM_KEY_VIDEO, fileUrl);
                            uploadedParams.put("video[0][img]", vpicUrl);
                            // For a video, the page gets the thumbnail as the picture URL and the
                            // video address in the audio slot, with dur 0.
                            performInputCallback(text, vpicUrl, fileUrl,0);
                        }
                    }
                }
            }
        }

        /**
         * Builds a signed request. t is the time in whole seconds, made by dropping the last three
         * digits of the millisecond count, for example 98765123 becomes 98765. enkey is an MD5
         * digest of the MD5 digest of the session id joined with a fixed suffix, and fileId names
         * the uploaded photo.
         */
        public void uploadRecord(final String text) {
            Map<String, String> reqParams = new HashMap<>();
            String timeStamp = System.currentTimeMillis() + "";
            String key = timeStamp.substring(0, timeStamp.length() - 3);
            String md5token = MD5.getMessageDigest(
                MD5.getMessageDigest(
                    (sessionId + "YOUR_ENKEY_SALT").getBytes()).getBytes());
            reqParams.put("sid", sessionId);
            reqParams.put("t", key);
            reqParams.put("enkey", md5token);
            reqParams.put("fileId", fileId);

            // The task is started with an empty argument array; everything it sends travels in
            // reqParams.
            new UploadManager.UploadTask<>(reqParams, null, ApiUrls.uploadMessageParser(),
                                           new UploadManager.Callback2() {
                                               int count = 0;

                                               @Override
                                               public void onFailure(Object result) {
                                                   handleError((UploadMessage) result);
                                               }

                                               @Override
                                               public void onFailure(Object result, Map mSizeMap) {
                                                   handleErrorWithParams((UploadMessage) result,
                                                                         mSizeMap);
                                               }

                                               @Override
                                               public void onSuccess(Object result) {
                                                   handleSuccess((UploadMessage) result);
                                               }

                                               @Override
                                               public void onSuccess(Object result, Map mSizeMap) {

                                                   handleSuccessWithParams((UploadMessage) result,
                                                                           mSizeMap);
                                               }

                                               // A reply counts as good only with empty error text
                                               // and a non-empty URL; anything else goes to
                                               // handleError. On success it calls jsBridge directly
                                               // rather than performInputCallback, so the panel is
                                               // not hidden and the media button is not reset here.
                                               public void handleSuccess(UploadMessage result) {
                                                   String url = result.getFileUrl();
                                                   if (TextUtils.isEmpty(result.getErr()) &&
                                                       !TextUtils.isEmpty(url)) {
                                                       uploadedParams.clear();
                                                       uploadedParams.put(PARAM_KEY_PHOTO, url);
                                                       jsBridge.performInputCallBack(buildCommentJson(text,url, null,
                                                                                                      0));

                                                   } else {
                                                       handleError(result);
                                                   }
                                               }

                                               public void handleError(UploadMessage result) {

                                                   performInputCallback(text, "error", null,0);
                                               }

                                               public void handleSuccessWithParams(UploadMessage result,
                                                                                   Map<String, PhotoTextUploadTaskBean> mSizeMap) {
                                               }

                                               public void handleErrorWithParams(UploadMessage result,
                                                                                 Map<String, PhotoTextUploadTaskBean> mSizeMap) {
                                               }
                                           }).execute(new String[0]);
        }

        /**
         * Queries the user info endpoint with the session id and recordId, so the request is
         * meaningful only after a video reply has set recordId. Success and failure both reach the
         * page through performInputCallback.
         */
        public void fetchReplay() {
            String url = "https://ugc.example/user/info?" +
                         "sid=" + sessionId
                         + "&rtype=0"
                         + "&rid=" + recordId;

            IfengNewsApp.getHttpManager()
                        .addRequest(new ImageRequest
                            (
                                url, new RequestCallback<ReplayBean>() {
                                int count = 0;

                                @Override
                                public void onLoadFinish(ImageRequest<?, ?, ReplayBean> request) {

                                }

                                @Override
                                public void onLoadSuccess(ImageRequest<?, ?, ReplayBean> request) {

                                    ReplayBean bean = request.getResult();
                                    // Keeps only the first key and replaces its value with the mp4
                                    // address, adding the thumbnail under video[0][img]. The break
                                    // right after clear stops iteration over the map it has just
                                    // changed.
                                    for (String key : uploadedParams.keySet()) {
                                        uploadedParams.clear();
                                        uploadedParams.put(key, bean.getMp4());
                                        uploadedParams.put("video[0][img]", bean.getVpic());
                                        break;
                                    }
                                    // Same shape as the direct video case: thumbnail as the
                                    // picture URL, mp4 in the audio slot.
                                    performInputCallback(text, bean.getVpic(), bean.getMp4(), 0);
                                }

                                @Override
                                public void onLoadFail(ImageRequest<?, ?, ReplayBean> request) {
                                    // A failed lookup reports "error" as the picture URL, as the
                                    // upload failures do.
                                    performInputCallback(text, "error", null,0);
                                }
                            }, ReplayBean.class, ApiUrls.replayBeanCustomParser(),
                             257, false));
        }

    }

    /**
     * Always emits all three parts so the page can rely on the shape. Empty or null text becomes
     * "", and an empty or null URL becomes the literal string "null", not JSON null. Example: text
     * hi, picUrl null, audio a.amr and dur 5 give text "hi", picurl.url "null", audiourl.url
     * "a.amr" and dur 5. A JSONException is only logged, and whatever was built so far is
     * returned.
     */
    private String buildCommentJson(String text, String picUrl, String audioUrl,int dur) {
        JSONObject object = new JSONObject();
        try {
            if (TextUtils.isEmpty(text)) {
                object.put("text", "");
            } else {
                object.put("text", text);
            }

            JSONObject picObj = new JSONObject();
            picObj.put("url", TextUtils.isEmpty(picUrl) ? "null" : picUrl);
            object.put("picurl", picObj);

            JSONObject audioObj = new JSONObject();
            audioObj.put("url", TextUtils.isEmpty(audioUrl) ? "null" : audioUrl);
            audioObj.put("dur", dur);
            object.put("audiourl", audioObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    //	=================================================================================================//

    /**
     * Audio Record Parts.
     */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press starts a fresh VoiceRecorder that reports back to this helper and remembers the
        // start height. A release sends the clip unless the finger was slid up to cancel, and
        // movement switches between the cancel and send prompts. Returning true for every action
        // keeps the later MOVE and UP events coming to this listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each press replaces the previous recorder instance; release and
                // finishVoiceRecord use whichever was created last.
                voiceRecorder = new VoiceRecorder(this);
                voiceRecorder.startRecording();

                // Removes a pending dismiss left over from an earlier too-short warning.
                handler.removeMessages(0);
                isRecordFinish = false;
                recordOn = true;
                touchStartY = (int) event.getY();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Without a logged-in user or a uid, release only stops the recording: no send, no
                // dialog change.
                if (!UserAccountStore.getInstance().isLoggedIn() ||
                    UserAccountStore.getInstance().getString("uid") == null) {
                    voiceRecorder.stopRecording();
                    break;
                }
                // 如果弹出提示，切没有被handler消除，则立即dismiss，以免阻塞
                if (recordDialog != null && recordDialog.isShowing()) {
                    recordDialog.dismiss();
                }
                if (recordOn) {
                    // In the cancel state the recording is stopped and its file is left unsent;
                    // otherwise finishVoiceRecord stops and uploads it.
                    if (!isRecordFinish) {
                        finishVoiceRecord();
                    } else {
                        voiceRecorder.stopRecording();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!UserAccountStore.getInstance().isLoggedIn() ||
                    UserAccountStore.getInstance().getString("uid") == null) {
                    break;
                }
                if (recordOn) {

                    float currentY = event.getY();
                    // Rising more than 50 px above the press point switches to cancel, and only
                    // coming back to less than 20 px above it switches to send; between the two
                    // the last state stays. Example: press at y 300, then 240 (60 up) cancels, 270
                    // (30 up) still cancels, 290 (10 up) sends again.
                    if (touchStartY - currentY > 50.0F) {
                        isRecordFinish = true;
                        showRecordDialog(0);
                    }
                    if (touchStartY - currentY < 20.0F) {
                        isRecordFinish = false;
                        showRecordDialog(1);
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Shows the value divided by 1000 as whole seconds with an apostrophe, so 4500 gives 4' and
     * negatives show as 0'. The text is updated only once the dialog has been created.
     */
    @Override
    public void onIntValue(int value) {
        if (recordTimeText != null) {
            int time = value / 1000;
            recordTimeText.setText(Math.max(0, time) + "'");
        }
    }

    /**
     * Shows the value in whole seconds in a toast; 9999 is shown as 9.
     */
    @Override
    public void onIntCode(int value) {
        Toast.makeText(activity, "剩余录音时间  ：" + value / 1000 + "秒", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the too-short prompt and queues its dismissal 300 ms later through handler.
     */
    @Override
    public void onStringValue(String value) {
        showRecordDialog(2);
        handler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public void onStringCode(String value) {
    }

    /**
     * Refreshes the send prompt only when not in the cancel state, so these updates do not
     * overwrite the cancel prompt while the finger is slid up.
     */
    @Override
    public void onDoubleValue(double value) {
        if (!isRecordFinish) {
            showRecordDialog(1);
        }
    }

    /**
     * Press height in view pixels, truncated to int, that onTouch compares MOVE positions against.
     */
    private int touchStartY = 0;

    /**
     * Creates the dialog once, setting its height and the label width to five twelfths of
     * AppConfig.screenWidthThreshold, so 720 gives 300. Then what picks the prompt: 0 for cancel,
     * 1 for release to send, 2 for too short; any other value only shows the dialog again.
     */
    void showRecordDialog(int what) {
        if (recordDialog == null) {
            recordDialog = new Dialog(activity, R.style.upgrade_dialog);
            recordDialog.setContentView(
                View.inflate(activity, R.layout.record_dialog, null),
                new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    AppConfig.screenWidthThreshold * 5 / 12)
            );
            recordDialogImage = (ImageView) recordDialog.findViewById(R.id.record_dialog_img);
            recordDialogText = (TextView) recordDialog.findViewById(R.id.record_dialog_txt);
            recordTimeText = (TextView) recordDialog.findViewById(R.id.record_time_seconds);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                AppConfig.screenWidthThreshold * 5 / 12,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );

            recordDialogText.setLayoutParams(params);
        }

        switch (what) {
            case 0:
                if (AppConfig.isNightMode) {
                    recordDialogImage.setImageResource(R.drawable.tag_live_cancel_recod_night);
                } else {
                    recordDialogImage.setImageResource(R.drawable.tag_live_cancel_recod_day);
                }
                recordDialogText.setText("上滑取消发送");
                break;
            case 1:
                if (AppConfig.isNightMode) {
                    recordDialogImage.setImageResource(R.drawable.tag_live_recod_big_night);
                } else {
                    recordDialogImage.setImageResource(R.drawable.tag_live_recod_big_day);
                }
                recordDialogText.setText("松开发送录音");
                break;
            case 2:
                if (AppConfig.isNightMode) {
                    recordDialogImage.setImageResource(R.drawable.recording_warn_icon_night);
                } else {
                    recordDialogImage.setImageResource(R.drawable.recording_warn_icon_day);
                }
                recordDialogText.setText("说话时间太短");
                break;
            default:
                break;
        }
        // Back and outside touches cannot close the dialog, so it closes only through the dismiss
        // calls in this class.
        recordDialog.setCancelable(false);
        recordDialog.setCanceledOnTouchOutside(false);
        recordDialog.show();
    }

    /**
     * 录音结束，上传录音
     */
    private void finishVoiceRecord() {
        // An empty path from stopRecording means nothing is sent.
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
        String filePath = voiceRecorder.stopRecording();
        if (!TextUtils.isEmpty(filePath)) {
            // The elapsed time is truncated to whole seconds, so 2900 ms is sent as "2".
            int etime = voiceRecorder.getElapsedMillis();
            sendAudio(renameToAmr(filePath), String.valueOf(etime / 1000));
        }
    }

    /**
     * Appends .amr to the recorded file's name in the same folder, so rec_1 becomes rec_1.amr, and
     * returns that new path.
     */
    private String renameToAmr(String filePath) {
        File vioice = new File(filePath);
        File filename = new File(vioice.getParent(), vioice.getName() + ".amr");
        vioice.renameTo(filename);
        return filename.getAbsolutePath();
    }

    private void sendAudio(String filePath, String dur) {

         // Requires the host activity to be an MallDetailActivity; any other activity throws
         // ClassCastException here.
         final MallDetailActivity activity1 = (MallDetailActivity) activity;
        // The callback's removeListener updates the subscriber only while the activity is not
        // finishing; its addListener takes no action.
        sendAudioWithCallback(filePath, dur, new Subscribable() {

            @Override
            public void removeListener(Subscriber sub) {
                if (null != activity1 && !activity1.isFinishing()) {
                    sub.onUpdate();
                }
            }

            @Override
            public void addListener(Subscriber sub) {
                if (null != activity1 && activity1.isFinishing()) {
                    return;
                }
            }
        });

    }

    /**
     * Replaces any pending photo or video in uploadParams with the audio file and passes that map
     * itself, not a copy as sendComment does. The duration travels separately in params under the
     * duration key, which handleUploadResult reads back; an empty dur leaves params null, so the
     * page gets dur 0.
     */
    public void sendAudioWithCallback(String filePath, String dur, Subscribable callback) {
        uploadParams.clear();
        if (!TextUtils.isEmpty(filePath)) {
            uploadParams.put(PARAM_KEY_AUDIO, filePath);
        }
        // Stays null when no duration is given.
        Map<String, String> params = null;
        if (!TextUtils.isEmpty(dur)) {
            params = new HashMap<>();
            params.put(PARAM_KEY_DUR, dur);
        }
        // Cleared, so a later text comment does not upload this audio again. With an empty
        // filePath the map is empty and uploadAndSend takes the text-only path.
        mediaReady = false;
        uploadAndSend(uploadParams, null, null, params, callback);
    }

    /**
     * Common exit for most outcomes: sends the JSON to the page, then hides the keyboard and
     * panel, clears the text and resets the media button icon. It needs the panel views to be
     * bound, and it leaves uploadParams and mediaReady untouched.
     */
    private void performInputCallback(String text, String url, String audioPath, int dur) {
        jsBridge.performInputCallBack(buildCommentJson(text,url, audioPath, dur));
        KeyboardUtils.setKeyboardVisible(activity.getApplicationContext(), commentEditText, false);
        inputLayout.setVisibility(View.GONE);
        commentEditText.setText("");
        // 可能插入了图片
        this.addMediaButton.setImageResource(
            AppConfig.isNightMode
            ? R.drawable.h5_comment_pic_btn_selector_day
            : R.drawable.h5_comment_pic_btn_selector_night);
    }
}
