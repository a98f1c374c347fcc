/*
 * Keeps one ongoing playback notification in step with the audio player. showNotification builds
 * it once from a collapsed and an expanded RemoteViews layout. Their buttons start the service
 * through pending intents, and tapping the body sends a broadcast back to the inner receiver. That
 * receiver is registered when the instance is created and, on each player broadcast, rewrites
 * titles, artwork, prev/next icons and play/pause visibility. Every change re-posts the
 * notification under id 5555. release() unregisters the receiver, drops both views and the shared
 * instance and cancels the notification, so the next getInstance call builds a fresh manager.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.service.AudioPlayService;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;

@NBSInstrumented
public class AudioNotificationManager {
    /**
     * The shared instance; release() sets it back to null so getInstance creates a new one
     * afterwards.
     */
    private static AudioNotificationManager instance;
    /**
     * The context from the first getInstance call; it serves every system-service, resource and
     * image-loader call this object makes.
     */
    private Context context;
    private PlayerStateReceiver receiver;
    private Notification notification;
    /**
     * Collapsed layout. Both views become null in release(); every update checks for null, so
     * image callbacks that arrive later change nothing.
     */
    private RemoteViews smallView;
    /**
     * Expanded layout, attached only on API 16 and later as bigContentView.
     */
    private RemoteViews bigView;
    /**
     * Pixel sizes asked of the image loader for the collapsed and expanded artwork; initSizes()
     * fills both.
     */
    private float smallImageSize;
    private float bigImageSize;

    /**
     * Private so callers go through getInstance, which keeps at most one instance alive at a time.
     */
    private AudioNotificationManager(Context context) {
        this.init(context);
    }

    /**
     * Creates both layouts, registers the receiver and measures the image sizes. Each registration
     * here needs a matching release(), which unregisters it.
     */
    public void init(Context context) {
        this.context = context;
        this.smallView = new RemoteViews(context.getPackageName(), R.layout.fm_notification_small_layout);
        this.bigView = new RemoteViews(context.getPackageName(), R.layout.fm_notification_big_layout);
        this.receiver = new PlayerStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_player_status_changed_ina");
        filter.addAction("action_player_audio_info_ina");
        filter.addAction("action_notification_click");
        // Registered on the application context, not the passed one. release() unregisters from
        // the same application context; unregistering a receiver that was never registered there
        // would throw IllegalArgumentException.
        context.getApplicationContext().registerReceiver(this.receiver, filter);
        this.initSizes();
    }

    private void initSizes() {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's list item height with references followed, then converts that
        // dimension to whole pixels for the collapsed artwork.
        this.context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
        this.smallImageSize = (float) TypedValue.complexToDimensionPixelSize(typedValue.data, this.context.getResources().getDisplayMetrics());
        // The expanded artwork is 113 dp. At density 2.0, dpToPx gives 113 × 2 + 0.5 = 226.5,
        // truncated to 226 px.
        this.bigImageSize = (float) DeviceUtils2.dpToPx(this.context, 113.0F);
    }

    /**
     * Tears down in this order: receiver, views, shared instance, then the visible notification.
     */
    public void release() {
        if(this.receiver != null) {
            // The null check makes a second release() skip the unregister step, which would
            // otherwise throw.
            this.context.getApplicationContext().unregisterReceiver(this.receiver);
            this.receiver = null;
        }

        this.smallView = null;
        this.bigView = null;
        instance = null;
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        // 5555 is the same id used by startForeground and postNotification, so this removes the
        // notification they showed.
        notificationManager.cancel(5555);
    }

    /**
     * Synchronized so concurrent first calls create a single instance. The context given to later
     * calls is ignored until release() clears the instance.
     */
    public static synchronized AudioNotificationManager getInstance(Context context) {
        if(instance == null) {
            instance = new AudioNotificationManager(context);
        }

        return instance;
    }

    @SuppressLint({"NewApi"})
    public void showNotification(Context context, String imgurl, String col_imgurl, String audioname, String tips, int status, int secProgress, boolean hasNext, boolean hasPrev) {
        if(this.notification == null) {
            Intent playIntent = AudioPlayService.buildIntent(103);
            Intent pauseIntent = AudioPlayService.buildIntent(103);
            Intent nextIntent = AudioPlayService.buildIntent(105);
            Intent prevIntent = AudioPlayService.buildIntent(106);
            Intent deleteIntent = AudioPlayService.buildIntent(104);
            // Each pending intent gets its own request code: the current time plus a distinct
            // offset. Otherwise FLAG_UPDATE_CURRENT would merge intents that compare equal into
            // one pending intent, and buttons would share an action.
            int reqCode = (int) System.currentTimeMillis();
            this.smallView.setOnClickPendingIntent(R.id.play, PendingIntent.getService(context, reqCode, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            this.smallView.setOnClickPendingIntent(R.id.pause, PendingIntent.getService(context, reqCode + 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            this.smallView.setOnClickPendingIntent(R.id.exit, PendingIntent.getService(context, reqCode + 3, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            this.bigView.setOnClickPendingIntent(R.id.play, PendingIntent.getService(context, reqCode + 4, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            this.bigView.setOnClickPendingIntent(R.id.pause, PendingIntent.getService(context, reqCode + 5, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            this.bigView.setOnClickPendingIntent(R.id.pre, PendingIntent.getService(context, reqCode + 6, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            this.bigView.setOnClickPendingIntent(R.id.next, PendingIntent.getService(context, reqCode + 7, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            this.bigView.setOnClickPendingIntent(R.id.exit, PendingIntent.getService(context, reqCode + 8, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            // Implicit broadcast carrying the action the receiver registered for, so a tap on the
            // body is handled in onReceive.
            Intent clickIntent = new Intent();
            clickIntent.setAction("action_notification_click");
            PendingIntent pi = null;
            pi = PendingIntent.getBroadcast(context, reqCode + 9, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // API 21 and later gets a separate status-bar drawable; older versions reuse the app
            // icon.
            int statusbar_icon = R.drawable.icon;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusbar_icon = R.drawable.icon_notification;
            }

            // Ongoing, so the user cannot swipe it away. The collapsed layout is the normal
            // content.
            this.notification = (new NotificationCompat.Builder(context)).setContent(this.smallView).setSmallIcon(statusbar_icon).setOngoing(true).setContentIntent(pi).build();
            // priority and bigContentView exist only from API 16, so older devices show just the
            // collapsed layout.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.notification.priority = Notification.PRIORITY_MAX;
                this.notification.bigContentView = this.bigView;
            }

            this.notification.contentIntent = pi;
            // Fills text and images first, then play/pause visibility. updatePlayState also posts
            // the notification, so it shows even when no service is passed.
            this.updateViews(imgurl, col_imgurl, audioname, tips, hasNext, hasPrev);
            this.updatePlayState(status);
            // Only a service can call startForeground. For any other context, the notification
            // shown is the one just posted by updatePlayState.
            if(context != null && context instanceof AudioPlayService) {
                ((AudioPlayService) context).startForeground(5555, this.notification);
            }
        }

    }

    /**
     * Writes text to both layouts and starts artwork loads for each one. Null text becomes an
     * empty string, so an old title never stays behind. An empty or null URL puts the default
     * drawable in at once.
     */
    private void updateViews(String imgurl, String col_imgurl, String audioname, String tips, boolean hasNext, boolean hasPrev) {
        if(audioname == null) {
            audioname = "";
        }

        if(tips == null) {
            tips = "";
        }

        if(this.smallView != null) {
            this.smallView.setTextViewText(R.id.title, audioname);
            this.smallView.setTextViewText(R.id.tip, tips);
        }

        if(this.bigView != null) {
            this.bigView.setTextViewText(R.id.title, audioname);
            this.bigView.setTextViewText(R.id.tip, tips);
        }

        if(!TextUtils.isEmpty(imgurl)) {
            if(this.bigView != null) {
                // Loads asynchronously at the expanded pixel size, with the default drawable as
                // placeholder and error image. The callback may run after release(), hence the
                // null check inside.
                ImageLoader.loadBitmap(this.context, imgurl, R.drawable.fm_notification_default, R.drawable.fm_notification_default, (int) this.bigImageSize, (int) this.bigImageSize, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if(AudioNotificationManager.this.bigView != null) {
                            // A failed load shows the default drawable rather than leaving the
                            // previous track's image.
                            if(bitmap == null) {
                                AudioNotificationManager.this.bigView.setImageViewResource(R.id.image, R.drawable.fm_notification_default);
                            } else {
                                Bitmap cBitmap = AudioNotificationManager.this.compressBitmap(bitmap);
                                AudioNotificationManager.this.bigView.setImageViewBitmap(R.id.image, cBitmap);
                            }
                            // RemoteViews changes reach the screen only when the notification is
                            // posted again, so each finished image load re-posts it.
                            AudioNotificationManager.this.postNotification();
                        }

                    }
                });
            }
        } else if(this.bigView != null) {
            this.bigView.setImageViewResource(R.id.image, R.drawable.fm_notification_default);
        }

        if(!TextUtils.isEmpty(col_imgurl)) {
            if(this.smallView != null) {
                // Same flow as the expanded view, using the URL passed for the collapsed layout
                // and the smaller pixel size.
                ImageLoader.loadBitmap(this.context, col_imgurl, R.drawable.fm_notification_default, R.drawable.fm_notification_default, (int) this.smallImageSize, (int) this.smallImageSize, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if(AudioNotificationManager.this.smallView != null) {
                            if(bitmap == null) {
                                AudioNotificationManager.this.smallView.setImageViewResource(R.id.image, R.drawable.fm_notification_default);
                            } else {
                                Bitmap cBitmap = AudioNotificationManager.this.compressBitmap(bitmap);
                                AudioNotificationManager.this.smallView.setImageViewBitmap(R.id.image, cBitmap);
                            }
                            AudioNotificationManager.this.postNotification();
                        }

                    }
                });
            }
        } else if(this.smallView != null) {
            this.smallView.setImageViewResource(R.id.image, R.drawable.fm_notification_default);
        }

        // Gray icons show that there is no next or previous item. Only the expanded layout has
        // these buttons.
        int nextImg = hasNext ? R.drawable.notification_next : R.drawable.notification_next_gray;
        int prevImg = hasPrev ? R.drawable.notification_pre : R.drawable.notification_pre_gray;
        if(this.bigView != null) {
            this.bigView.setImageViewResource(R.id.next, nextImg);
            this.bigView.setImageViewResource(R.id.pre, prevImg);
        }

    }

    /**
     * Re-encodes as JPEG at quality 80, then decodes with sample size 2 in RGB_565. The result is
     * half as wide and high, at 2 bytes per pixel. Example: a 226×226 ARGB_8888 bitmap of 204,304
     * bytes comes back as 113×113 RGB_565, or 25,538 bytes.
     */
    private Bitmap compressBitmap(Bitmap srcBmp) {
        int srcBytes = srcBmp.getByteCount();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        srcBmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        int length = baos.toByteArray().length;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        // Decodes the JPEG bytes with the options above through the instrumented decoder wrapper.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(baos.toByteArray(), 0, length, options);
        int bytes = bitmap.getByteCount();
        return bitmap;
    }

    /**
     * Does nothing before showNotification has built the notification. Posting under the fixed id
     * replaces the visible notification instead of adding a new one.
     */
    private void postNotification() {
        if(this.notification != null) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
            notificationManager.notify(5555, this.notification);
        }
    }

    /**
     * Status 2 shows the pause button and hides play; any other value does the reverse. 8 and 0
     * are View.GONE and View.VISIBLE.
     */
    private void updatePlayState(int status) {
        if(status == 2) {
            if(this.smallView != null) {
                this.smallView.setViewVisibility(R.id.play, 8);
                this.smallView.setViewVisibility(R.id.pause, 0);
            }

            if(this.bigView != null) {
                this.bigView.setViewVisibility(R.id.play, 8);
                this.bigView.setViewVisibility(R.id.pause, 0);
            }
        } else {
            if(this.smallView != null) {
                this.smallView.setViewVisibility(R.id.play, 0);
                this.smallView.setViewVisibility(R.id.pause, 8);
            }

            if(this.bigView != null) {
                this.bigView.setViewVisibility(R.id.play, 0);
                this.bigView.setViewVisibility(R.id.pause, 8);
            }
        }

        this.postNotification();

    }

    /**
     * Inner class, so it reaches the manager's views and methods through
     * AudioNotificationManager.this.
     */
    class PlayerStateReceiver extends BroadcastReceiver {
        private PlayerStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the three actions registered in init(). Any other action is ignored.
            if("action_player_status_changed_ina".equals(intent.getAction())) {
                int status = intent.getExtras().getInt("key_play_status");
                AudioNotificationManager.this.updatePlayState(status);
            } else if("action_player_audio_info_ina".equals(intent.getAction())) {
                // The audio's thumbnail goes to both layouts, and the column name becomes the tip
                // line. Nothing changes when the parcelable is missing.
                AudioRsource audio = (AudioRsource) intent.getExtras().getParcelable("key_play_current_audio");
                String col_name = intent.getExtras().getString("key_play_current_column_name");
                boolean hasNext = intent.getExtras().getBoolean("key_play_have_next");
                boolean hasPrev = intent.getExtras().getBoolean("key_play_have_previous");
                if(audio != null) {
                    AudioNotificationManager.this.updateViews(audio.getAudioThumbnail(), audio.getAudioThumbnail(), audio.getResourceTitle(), col_name, hasNext, hasPrev);
                    // Posts at once so the new text shows without waiting for the image callbacks,
                    // which post again when they finish.
                    AudioNotificationManager.this.postNotification();
                }
            } else if("action_notification_click".equals(intent.getAction())) {
                // The tap opens the page of what plays, as the main screen's floating play button does.
                context.startActivity(IfengTabMainActivity.playingPage(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

        }
    }
}
