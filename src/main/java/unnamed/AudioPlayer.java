/*
 * Drives one MediaPlayer through a playlist taken from the audio detail item's recommended audio
 * list, tracking a current index, a start offset and an integer play status. Callers set the
 * detail with setAudioDetail, then playAudio, playById, playNext or playPrevious pick an index.
 * Next, initPlayer creates or resets the player and registers this object as its listener, and
 * prepareCurrent picks a downloaded file or a signed remote URL and starts asynchronous
 * preparation. onPrepared seeks to any saved offset and starts; onCompletion reports a finished
 * play and advances. Status changes are broadcast as intents, and pause, reset, stop and
 * onPrepared save a playback-progress record.
 */
package unnamed;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioFileItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.statistics.VStatistic;
import com.tortemex.news2.download.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    /**
     * Log tag passed to the error logger in showError.
     */
    private String tag = "AudioMediaPlayer";
    private MediaPlayer mediaPlayer;
    /**
     * Holds the playlist; null until setAudioDetail and cleared again by reset, after which
     * navigation, broadcasts of track info and progress saving find no current resource.
     */
    private AudioDetailItem detailItem;
    /**
     * Index into the recommended audio list; getCurrentResource bounds-checks it, so an
     * out-of-range value such as -1 yields no resource rather than an exception.
     */
    private int currentIndex = 0;
    /**
     * Millisecond offset to seek to once the next preparation completes; onPrepared clears it so
     * later tracks start from the beginning.
     */
    private int startPosition = 0;
    /**
     * Holds one of the AUDIO_PLAYER_STATUS constants at the end of the class; it is sent in every
     * status broadcast, and sendPlayProgress and sendStatistic check it before reading the player
     * position.
     */
    private int playStatus = AUDIO_PLAYER_STATUS_IDLE;
    /**
     * Limits showError to one failure statistic per preparation; prepareCurrent clears it before
     * setting a new data source.
     */
    private  boolean errorReported = false;
    /**
     * Passed into the play statistic; stays null unless setReferer is called.
     */
    private String referer;

    /**
     * Creates the player on first use or resets an existing one to the idle state, which
     * MediaPlayer needs before setDataSource can be called again, then sets the music stream, no
     * looping and this object as listener.
     */
    public void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        // Reads currentIndex, so callers change the index before calling initPlayer for this
        // broadcast to describe the new track.
        broadcastAudioInfo();
    }

    /**
     * Expects initPlayer to have just put the player in the idle state. A resource that can be
     * purchased is not played: status becomes CANT_PLAY and only a status broadcast is sent. When
     * the index points at no resource, nothing happens.
     */
    public void prepareCurrent() {
        if(mediaPlayer == null) {
            showError("mMediaPlayer is null");
        }else {
            AudioRsource resource = getCurrentResource();
            if(resource != null && resource.couldBePurchased()) {
                playStatus = AUDIO_PLAYER_STATUS_CANT_PLAY;
                broadcastStatus();
            }else if(resource != null) {
                String filePath = resource.getAudioFileResource().getFilePath();
                // A finished download whose file exists wins over streaming; getLocalPath returns
                // null otherwise, and then the remote path is signed with the track duration
                // attached to the stat info.
                String playUrl = getLocalPath(filePath);
                if(TextUtils.isEmpty(playUrl)) {
                    VideoStatInfo statInfo = new VideoStatInfo();
                    statInfo.setMediaExtra(resource.getDuration());
                    playUrl = VideoUtils.signAudioUrl(filePath, statInfo);
                }
                // An empty file path leads to the ERROR status instead of preparation.
                if(TextUtils.isEmpty(filePath)) {
                    showError(resource.getResourceTitle() + "the play url is null");
                }else {
                    try {
                        errorReported = false;
                        mediaPlayer.setDataSource(playUrl);
                        // prepareAsync returns at once and onPrepared later starts playback; until
                        // then the status stays BUFFERING.
                        mediaPlayer.prepareAsync();
                        playStatus = AUDIO_PLAYER_STATUS_BUFFERING;
                        broadcastStatus();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        showError(e.getMessage());
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        showError(e.getMessage());
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        showError(e.getMessage());
                    } catch (IOException e) {
                        e.printStackTrace();
                        showError(e.getMessage());
                    }
                }

            }
        }

    }

    /**
     * Negative offsets clamp to 0. An empty id selects the first track; otherwise findIndexById
     * gives the match, 0 when a loaded list lacks the id, or -1 with no detail, after which
     * prepareCurrent finds no resource. Example: playAudio("b", 30000) on list [a, b, c] selects
     * index 1 and seeks to 30000 ms once prepared.
     */
    public void playAudio(String id, int currentPosition){
        startPosition = currentPosition < 0 ? 0 : currentPosition;
        if(!TextUtils.isEmpty(id)) {
            currentIndex = findIndexById(id);
        }else {
            currentIndex = 0;
        }
        initPlayer();
        prepareCurrent();
    }

    /**
     * Only moves the index, without touching the player; -1, returned when no detail is loaded or
     * the id is empty, is clamped to 0.
     */
    public void selectById(String id){
        currentIndex = findIndexById(id);
        if(currentIndex < 0){
            currentIndex = 0;
        }
    }
    /**
     * MediaPlayer.start needs a prepared or paused player; onPrepared is the normal caller.
     */
    public void start() {
        if(mediaPlayer != null) {
            mediaPlayer.start();
            playStatus = AUDIO_PLAYER_STATUS_PLAYING;
            broadcastStatus();
        }
    }

    /**
     * Status is set to PAUSE before saving, and PAUSE is a state in which sendPlayProgress reads
     * the real position.
     */
    public void pause() {
        if(mediaPlayer != null) {
            mediaPlayer.pause();
            playStatus = AUDIO_PLAYER_STATUS_PAUSE;
            sendPlayProgress();
            broadcastStatus();
        }

    }

    /**
     * Status becomes IDLE before the save, so the record stores progress 0; the detail is cleared
     * only afterwards so the save still sees the playlist. No broadcast is sent here.
     */
    public void reset() {
        if(mediaPlayer != null) {
            mediaPlayer.reset();
            playStatus = AUDIO_PLAYER_STATUS_IDLE;
            sendPlayProgress();
        }
        detailItem = null;
        currentIndex = 0;
        startPosition = 0;
    }

    /**
     * Progress is saved before stop and release, since a released player can no longer be queried;
     * the field is nulled so later calls see no player and initPlayer builds a new one.
     */
    public void stop() {
        if (mediaPlayer != null) {
            sendPlayProgress();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playStatus = AUDIO_PLAYER_STATUS_IDLE;
            broadcastStatus();
        }
    }

    /**
     * Changes only the reported status and leaves the player as it is.
     */
    public void resetStatus(){
        playStatus = AudioPlayer.AUDIO_PLAYER_STATUS_IDLE;
        broadcastStatus();
    }

    /**
     * onComplete is true only when called from onCompletion: at the end of the list that case
     * releases the player, while a manual next does nothing. A next track that isPlayable rejects
     * pauses the current one instead of advancing. Any exception goes to showError.
     */
    public void playNext(boolean onComplete) {
        try {
            if(hasNext()) {
                AudioRsource next = detailItem.getRecommendAudioList().get(currentIndex + 1);
                if (isPlayable(next)) {
                    if (mediaPlayer != null) {
                        // currentIndex is incremented before initPlayer so its info broadcast
                        // describes the new track.
                        mediaPlayer.reset();
                    }
                    currentIndex++;
                    initPlayer();
                    prepareCurrent();
                } else {
                    pause();
                }
            } else if(onComplete) {
                stop();
            }
        }catch(Exception e) {
            e.printStackTrace();
            showError(e.getMessage());
        }
    }

    /**
     * Any network connection counts as playable; offline, only a resource whose download record is
     * finished qualifies. Whether the file still exists is not checked here, unlike getLocalPath.
     */
    private boolean isPlayable(AudioRsource audioRsource) {
        if (audioRsource != null) {
            if (NetworkUtils.isNetworkConnected()) {
                return true;
            } else {
                AudioFileItem audioFileItem = audioRsource.getAudioFileResource();
                if (audioFileItem != null) {
                    DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(audioFileItem.getFilePath());
                    if (info != null && info.isFinished()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * No playability check is made here, unlike playNext; at index 0 nothing happens.
     */
    public void playPrevious() {
        try {
            if(hasPrevious()) {
                if(mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                currentIndex--;
                initPlayer();
                prepareCurrent();
            }
        }catch(Exception e) {
            e.printStackTrace();
            showError(e.getMessage());
        }
    }

    /**
     * An unknown id with a loaded list falls back to index 0; with no detail the index becomes -1
     * and prepareCurrent does nothing.
     */
    public void playById(String resourceId) {
        try {
            if(mediaPlayer != null) {
                mediaPlayer.reset();
            }
            currentIndex = findIndexById(resourceId);
            initPlayer();
            prepareCurrent();
        }catch(Exception e) {
            e.printStackTrace();
            showError(e.getMessage());
        }
    }

    /**
     * Offset is in milliseconds; ignored once stop has released the player.
     */
    public void seekTo(int currentPosition2){
        if(mediaPlayer != null) {
            mediaPlayer.seekTo(currentPosition2);
        }

    }

    /**
     * True when at least one item follows the current index; with 3 items, index 1 gives true and
     * index 2 gives false.
     */
    public boolean hasNext(){
        if(detailItem != null) {
            ArrayList<AudioRsource> list = detailItem.getRecommendAudioList();
            if(list != null && !list.isEmpty() && currentIndex < list.size() -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for any index above 0 on a non-empty list.
     */
    public boolean hasPrevious() {
        if(detailItem != null) {
            ArrayList<AudioRsource> list = detailItem.getRecommendAudioList();
            if(list != null && !list.isEmpty() && currentIndex > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * ERROR is set and broadcast before the statistic, so sendStatistic sees ERROR and reports a
     * played duration of 0. The toast appears on every call, while the "no" statistic is sent once
     * until prepareCurrent clears the flag.
     */
    public void showError(String message) {
        playStatus = AUDIO_PLAYER_STATUS_ERROR;
        broadcastStatus();
        if(!errorReported) {
            sendStatistic("no");
            errorReported = true;
        }
        AppLogger2.error(tag, message);
        Toast.makeText(IfengNewsApp.getInstance(), R.string.media_play_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Works only while a player exists; after stop has released it, retry does nothing.
     */
    public void retry() {
        if(mediaPlayer != null) {
            mediaPlayer.reset();
            prepareCurrent();
        }
    }

    /**
     * 返回本地路径,如果没有则返回null.
     */
    private String getLocalPath(String resId) {
        // The download record is keyed by the remote file path; only a finished record whose file
        // exists as a regular file gives a local path.
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(resId);
        if(info != null && info.isFinished()) {
            File file = new File(info.getFilePath(), info.getFileName());
            if(file.exists() && file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Null when there is no detail, the list is null or empty, or the index is out of range.
     */
    public AudioRsource getCurrentResource() {
        if(detailItem != null) {
            ArrayList<AudioRsource> list = detailItem.getRecommendAudioList();
            if(list != null && !list.isEmpty()) {
                if(currentIndex >= 0 && currentIndex < list.size()) {
                    return list.get(currentIndex);
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 when no detail is loaded or the id is empty; with a detail, returns the first
     * matching position, or 0 when nothing matches or the list is null or empty.
     */
    public int findIndexById(String rsourceId){
        if(detailItem != null && !TextUtils.isEmpty(rsourceId)) {
            ArrayList<AudioRsource> list = detailItem.getRecommendAudioList();
            if(list != null && !list.isEmpty()) {
                for(int i = 0; i < list.size(); i++) {
                    if(rsourceId.equals(list.get(i).getId())) {
                        return i;
                    }
                }
            }
            return 0;
        }
        return -1;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    /**
     * Sets the status without broadcasting it.
     */
    public void setPlayStatus(int status) {
        playStatus = status;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public AudioDetailItem getAudioDetail() {
        return detailItem;
    }

    public void setAudioDetail(AudioDetailItem audioDetail) {
        this.detailItem = audioDetail;
    }


    /**
     * Seeks before start so playback begins at the saved offset, then clears the offset so the
     * next track starts at 0. Progress is saved after start, while the status is PLAYING.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if(startPosition > 0) {
            seekTo(startPosition);
        }
        start();
        startPosition = 0;
        sendPlayProgress();
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showError("onError:what = "+ what + " extra = " + extra);
        return true;
    }

    /**
     * The "yes" statistic reads the position at completion; advancing with onComplete true
     * releases the player after the last track.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        sendStatistic("yes");
        playNext(true);
    }
    /**
     * Skips the cache program id and any index outside the list. The record stores the program,
     * the playing audio id, and the current item's thumbnail, title and page number.
     */
    private void sendPlayProgress() {
        if (detailItem == null) {
            return;
        }
        if ("id_cache_audio".equals(detailItem.getProgramId())) {
            return;
        }
        ArrayList<AudioRsource> list = detailItem.getRecommendAudioList();
        if (list == null || list.isEmpty() || currentIndex < 0 || currentIndex >= list.size()) {
            return;
        }
        AudioRsource rSource = list.get(currentIndex);
        if (rSource == null) {
            return;
        }
        int playProgress = 0;
        // The position is read only in PLAYING, PAUSE or CANT_PLAY; BUFFERING, ERROR and IDLE save
        // 0.
        if(! (playStatus == AUDIO_PLAYER_STATUS_BUFFERING
                || playStatus == AUDIO_PLAYER_STATUS_ERROR
                || playStatus == AUDIO_PLAYER_STATUS_IDLE)) {
            if(mediaPlayer != null) {
                playProgress = mediaPlayer.getCurrentPosition();
            }
        }
        AudioRecordDao.getInstance().saveRecord(detailItem.getProgramId(), detailItem
                .getAudioData().getIsPlayingAudioId(), rSource.getAudioThumbnail(), playProgress, detailItem
                .getProgramName(), detailItem.getProgramInfoDescription(), rSource.getId(), rSource.getResourceTitle(),
                rSource.getAudioPageNo());
    }

    /**
     * Receivers get the status and the current index through the application instance's
     * sendBroadcast.
     */
    private void broadcastStatus() {
        Intent intent = new Intent("action_player_status_changed_ina");
        Bundle bundle = new Bundle();
        bundle.putInt("key_play_status", playStatus);
        bundle.putInt("key_play_current_position", currentIndex);
        intent.putExtras(bundle);
        IfengNewsApp.getInstance().sendBroadcast(intent);
    }

    /**
     * The current resource may be null; the column name is left out when no detail is set.
     */
    private void broadcastAudioInfo() {
        Intent intent = new Intent("action_player_audio_info_ina");
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_play_current_audio", getCurrentResource());
        if(detailItem!= null) {
            bundle.putString("key_play_current_column_name", detailItem.getProgramName());
        }
        bundle.putBoolean("key_play_have_next", hasNext());
        bundle.putBoolean("key_play_have_previous", hasPrevious());
        intent.putExtras(bundle);
        IfengNewsApp.getInstance().sendBroadcast(intent);
    }

    /**
     * Needs a current resource and a live player, so after stop has nulled the player nothing is
     * sent. In the ERROR status the played duration stays 0; otherwise it is the player's current
     * position.
     */
    public void sendStatistic(String isPlayCompleted) {
        AudioRsource rSource = getCurrentResource();
        if(rSource != null && mediaPlayer != null) {
            int playProgress = 0;
            if(playStatus == AUDIO_PLAYER_STATUS_ERROR) {
            }else {
                playProgress = mediaPlayer.getCurrentPosition();
            }
            VStatistic.newVStatistic()
                    .addVid(rSource.getResourceId())
                    .addVdur(rSource.getDuration())
                    .addRef(referer)
                    .addPdur(playProgress)
                    .addYn(isPlayCompleted)
                    .start();
        }

    }

    /**
     * These values travel in the status broadcasts, so receivers depend on them; BUFFERING is 1
     * though declared after PAUSE.
     */
    public static final int AUDIO_PLAYER_STATUS_IDLE = 0;
    public static final int  AUDIO_PLAYER_STATUS_PLAYING = 2;
    public static final int  AUDIO_PLAYER_STATUS_PAUSE = 3;
    public static final int  AUDIO_PLAYER_STATUS_BUFFERING = 1;
    public static final int AUDIO_PLAYER_STATUS_ERROR = 4;
    public static final int AUDIO_PLAYER_STATUS_CANT_PLAY = 5;
}
