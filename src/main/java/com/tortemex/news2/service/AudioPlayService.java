package com.tortemex.news2.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;

import java.util.ArrayList;

import unnamed.AudioNotificationManager;
import unnamed.AudioPlayController;
import unnamed.AudioPlayer;
import unnamed.NetworkUtils;

/**
 * Plays the audio programmes (FM and paid albums) in the background. Pages bind to it with
 * buildIntent(101) to read the player, and send it commands with startService(buildIntent(code)).
 * The player broadcasts its status ("action_player_status_changed_ina") and its current audio
 * ("action_player_audio_info_ina") itself.
 *
 * Commands: 101 play a detail (extra "key_play_detail", with "key_play_current_id",
 * "key_play_current_position", "key_page_ref"), 103 play or pause, 104 stop, 105 next,
 * 106 previous, 108 play the audio with the given id, 110 confirmed play ("DialogId",
 * "DialogPosition"), 111 confirmation refused, 112 confirmed play list, 113 confirmed play
 * message, 114 confirmed play of the audio "DialogId", 115 set the play type ("1": a paid album's player
 * tells its item, which the notification shows and its buttons then control), 116 set the page ref.
 * On a mobile network a play first asks the bound page to confirm.
 */
public class AudioPlayService extends Service {

    private static final String KEY_ACTION = "key_play_action";
    private static final String KEY_VALUE = "key_play_value";
    private static final String KEY_DETAIL = "key_play_detail";

    /** The running service, for the static commands of pages that do not bind. */
    private static AudioPlayService instance;
    /** "1" while a paid (ZhiZhi) album plays, "3" for FM. */
    private static String playType;

    /** Told when a play on a mobile network needs the user's confirmation. */
    public interface PlayStatusListener {
        void onConfirmChangeChannel(String dialogId, int dialogPosition);

        void onConfirmPlayList();

        void onConfirmPlayMessage();

        void onConfirmPlayTracking(String tvId);
    }

    /** The same confirmations, for the play manager of the list pages. */
    public interface OuterListener {
        void onCheckFlow(String videoId, int duration);

        void onCheckToast();

        void onCheckLogin();

        void onJumpToPlayConfirm(String videoId);
    }

    public class PlayServiceBinder extends Binder {
        public AudioPlayService getService() {
            return AudioPlayService.this;
        }
    }

    private final PlayServiceBinder binder = new PlayServiceBinder();
    private final AudioPlayer player = new AudioPlayer();
    private PlayStatusListener playStatusListener;
    private OuterListener outerListener;
    private boolean playConfirmed = false;

    public static Intent buildIntent(int action) {
        Intent intent = new Intent(IfengNewsApp.getInstance(), AudioPlayService.class);
        intent.putExtra(KEY_ACTION, action);
        return intent;
    }

    public static Intent buildIntent(int action, String value) {
        Intent intent = buildIntent(action);
        intent.putExtra(KEY_VALUE, value);
        return intent;
    }

    public static Intent buildIntent(int action, AudioDetailItem detailItem) {
        Intent intent = buildIntent(action);
        intent.putExtra(KEY_DETAIL, detailItem);
        return intent;
    }

    public static String getPlayType() {
        return playType;
    }

    /** Pauses the audio when a video starts. */
    public static void pauseAudio() {
        if (instance != null && instance.player.getPlayStatus() == AudioPlayer.AUDIO_PLAYER_STATUS_PLAYING) {
            instance.player.pause();
        }
    }

    public static void stopPlay() {
        if (instance != null) {
            instance.player.stop();
            instance.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleCommand(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        player.stop();
        AudioNotificationManager.getInstance(this).release();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void handleCommand(Intent intent) {
        int action = intent.getIntExtra(KEY_ACTION, 0);
        String value = intent.getStringExtra(KEY_VALUE);
        // while a paid album plays, the notification's buttons are its player's
        if ("1".equals(playType) && AudioPlayController.command(action)) {
            return;
        }
        switch (action) {
            case 101:
                AudioDetailItem detailItem = (AudioDetailItem) intent.getSerializableExtra(KEY_DETAIL);
                if (intent.hasExtra("key_page_ref")) {
                    player.setReferer(intent.getStringExtra("key_page_ref"));
                }
                if (detailItem != null) {
                    player.setAudioDetail(detailItem);
                    String id = intent.getStringExtra("key_play_current_id");
                    int position = (int) intent.getLongExtra("key_play_current_position",
                            intent.getIntExtra("key_play_current_position", 0));
                    play(id, position);
                }
                break;
            case 103:
                togglePlay();
                break;
            case 104:
                // the notification goes first, or its receiver posts it again at the idle state the stop
                // tells; the next play shows a new one
                AudioNotificationManager.getInstance(this).release();
                player.stop();
                stopForeground(true);
                stopSelf();
                break;
            case 105:
                if (player.hasNext()) {
                    player.playNext(false);
                }
                break;
            case 106:
                if (player.hasPrevious()) {
                    player.playPrevious();
                }
                break;
            case 108:
                if (!TextUtils.isEmpty(value)) {
                    if (confirmNeeded()) {
                        askConfirm(value, 0);
                    } else {
                        player.playById(value);
                    }
                }
                break;
            case 110:
                playConfirmed = true;
                player.playAudio(intent.getStringExtra("DialogId"), intent.getIntExtra("DialogPosition", 0));
                break;
            case 111:
                player.resetStatus();
                break;
            case 112:
            case 113:
                playConfirmed = true;
                player.initPlayer();
                player.prepareCurrent();
                break;
            case 114:
                playConfirmed = true;
                player.playById(intent.getStringExtra("DialogId"));
                break;
            case 115:
                playType = value;
                break;
            case 116:
                player.setReferer(intent.getStringExtra("key_page_ref"));
                break;
            default:
                break;
        }
        if (action != 104 && action != 111 && (action != 115 || "1".equals(value)) && action != 116) {
            showNotification();
        }
    }

    /** Keeps the player notification (and with it the service in the foreground) up to date. */
    private void showNotification() {
        if ("1".equals(playType)) {
            // a paid album's item, built anew at each change that its player sends
            AudioNotificationManager.getInstance(this).release();
            AudioPlayController.showNotification(this);
            return;
        }
        AudioRsource current = player.getCurrentResource();
        if (current == null) {
            return;
        }
        AudioDetailItem detail = player.getAudioDetail();
        AudioNotificationManager.getInstance(this).showNotification(this, current.getAudioThumbnail(),
                current.getAudioThumbnail(), current.getResourceTitle(),
                detail != null ? detail.getProgramName() : current.getProgramName(),
                player.getPlayStatus(), 0, player.hasNext(), player.hasPrevious());
    }

    private void play(String id, int position) {
        if (confirmNeeded()) {
            askConfirm(id, position);
        } else {
            player.playAudio(id, position);
        }
    }

    private void togglePlay() {
        int status = player.getPlayStatus();
        if (status == AudioPlayer.AUDIO_PLAYER_STATUS_PLAYING) {
            player.pause();
        } else if (status == AudioPlayer.AUDIO_PLAYER_STATUS_PAUSE) {
            player.start();
        } else if (player.getCurrentResource() != null) {
            AudioRsource current = player.getCurrentResource();
            play(current.getId(), 0);
        }
    }

    /** A play on a mobile network waits for a bound page to confirm it, once per service run. */
    private boolean confirmNeeded() {
        return !playConfirmed && NetworkUtils.isMobileNetwork()
                && (playStatusListener != null || outerListener != null);
    }

    private void askConfirm(String id, int position) {
        if (playStatusListener != null) {
            playStatusListener.onConfirmChangeChannel(id, position);
        }
        if (outerListener != null) {
            outerListener.onCheckFlow(id, position);
        }
    }

    public AudioPlayer getPlayer() {
        return player;
    }

    public AudioDetailItem getDetailItem() {
        return player.getAudioDetail();
    }

    public void setPlayStatusListener(PlayStatusListener listener) {
        this.playStatusListener = listener;
    }

    public void setOuterListener(OuterListener listener) {
        this.outerListener = listener;
    }

    /** Replaces the play list of the current detail. */
    public void setAudioList(ArrayList<AudioRsource> list) {
        AudioDetailItem detail = player.getAudioDetail();
        if (detail != null && detail.getRecommendAudioList() != null && list != null) {
            detail.getRecommendAudioList().clear();
            detail.getRecommendAudioList().addAll(list);
        }
    }

    /** Adds the audios of the list the current detail does not hold yet. */
    public void appendAudioList(ArrayList<AudioRsource> list) {
        AudioDetailItem detail = player.getAudioDetail();
        if (detail == null || detail.getRecommendAudioList() == null || list == null) {
            return;
        }
        ArrayList<AudioRsource> current = detail.getRecommendAudioList();
        for (AudioRsource rsource : list) {
            if (rsource != null && player.findIndexById(rsource.getId()) < 0) {
                current.add(rsource);
            }
        }
    }
}
