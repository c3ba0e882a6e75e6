/*
 * Single shared state holder for list-based audio playback. It remembers the current
 * NewsItemEntity list, the current and previous indexes, a menu id, a playback status and a
 * reported position. setNewItemEntity seeds the index from the item, and startNextAblum advances
 * it to the next qualifying entry. Then it either posts an EBAudioConModeEntity while the audio
 * detail screen runs, or calls requestNextAudio, which posts an EBAudioServiceEntity and first
 * fetches details when the entry has no audio URL. reset cancels any pending fetch.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.entities.EBAudioConModeEntity;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cytero.librarys.utils.AppUtil;
import com.cytero.librarys.utils.LocationUtils;
import com.cytero.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 音频播放帮助类
 */
public class AudioHelper {
    private static AudioHelper instance;
    private int curPos = -1; //当前音频在列表中的位置
    /**
     * Holds the index from before the last change. Both setNewItemEntity and startNextAblum set
     * it, while reset leaves it alone.
     */
    private int prePos = -1;
    private NewsItemEntity newsItemEntity;
    /**
     * Handle of the in-flight detail request, kept so that reset can cancel it.
     */
    private OpenCmsClient audioClient;
    public enum AudioStatus {
        IDLE, PREPARING, PLAYING, END, PAUSE, STOP,ERROR
    }

    private AudioStatus audioStatus = AudioStatus.IDLE;
    private int currentPosition;
    private int curMenuId = -1; //当前列表对应的menuid

    /**
     * 获得单例 避免多个音频播放
     * @return
     */
    public static AudioHelper getInstance() {
        if (null == instance)
            instance = new AudioHelper();
        return instance;
    }

    /**
     * 获取下一音频的索引
     * @return
     */
    private int getNextAudioIndex() {
        // Scans from curPos + 1 for the first entry whose appid is 5. It returns -1 when there is
        // no entity or list, and lists.size() when no such entry remains. For example, appids
        // [5,1,5,1,1] with curPos 2 check indexes 3 and 4, find nothing and return 5.
        if (null == this.newsItemEntity)
            return -1;

        List<NewItem> lists = this.newsItemEntity.getLists();
        if (lists == null)
            return -1;

        int nextPos = curPos + 1;

        for (; nextPos < lists.size() ; ++nextPos) {
            if (lists.get(nextPos).getAppid() == 5) {
                return nextPos;
            }
        }
        return lists.size();
    }

    /**
     * 重置音频的状态
     */
    private void resetAudioStatus() {
        audioStatus = AudioStatus.IDLE;
    }

    /**
     * 获取音频的状态
     * @return
     */
    public AudioStatus getAudioStatus() {
        return audioStatus;
    }

    /**
     * 获得当前列表对应的menuid
     * @return
     */
    public int getCurMenuId() {
        return curMenuId;
    }

    /**
     * 获取当前音频对应列表的位置
     * @return
     */
    public int getCurPos() {
        return curPos;
    }

    /**
     * 获取当前音频播放的时间
     * @return
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getPrePos() {
        return prePos;
    }

    /**
     * 判断音频是否处于播放状态
     * @return
     */
    public boolean isPlayStatus() {
        // PREPARING counts as playing, so a track that is still loading is treated as active.
        return audioStatus == AudioStatus.PREPARING || audioStatus == AudioStatus.PLAYING;
    }

    /**
     * 播放下一首音频（背景模式下使用）
     * @param mContext
     */
    public void requestNextAudio(Context mContext) {

            // Reads the entry at curPos as set by startNextAblum or setNewItemEntity, which must
            // be a valid index into the current list before this is called.
            NewItem item = this.newsItemEntity.getLists().get(this.curPos);
            if (!StringUtils.isEmpty(item.getAudio_url())) {
                NewsDetailEntity entity = new NewsDetailEntity();
                entity.setAudio(item.getAudio_url());
                entity.setTitle(item.getTitle());
                entity.setContentid(item.getContentid());
                // The item id sent along is the entity's position as text; for example, position 3
                // becomes "3".
                entity.setItemID(newsItemEntity.getPosition()+"");
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT,
                        new EBAudioItemEntity(entity, newsItemEntity)));
                // The same entity is also saved under Audio_Data, using the application context,
                // so the last queued track is kept in local storage.
                AppUtil.saveDataToLocate(mContext.getApplicationContext(), AppConfig.Audio_Data, entity);
            } else {
                // The list entry has no audio URL, so the content detail is fetched first. The
                // event and the save happen only in onSuccess, and onFailure does nothing, so a
                // failed fetch posts no next track.
                audioClient = CTMediaCloudRequest.getInstance().requestAudioContentData(item.getContentid(), item.getSiteid(),
                        LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, new CmsBackgroundSubscriber<NewsDetailEntity>(mContext) {
                            @Override
                            public void onSuccess(NewsDetailEntity entity) {
                                entity.setItemID(newsItemEntity.getPosition()+"");
                                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_NEXT,
                                        new EBAudioItemEntity(entity, newsItemEntity)));
                                AppUtil.saveDataToLocate(mContext.getApplicationContext(), AppConfig.Audio_Data, entity);
                            }

                            @Override
                            public void onFailure(String error) {
                            }
                        });
            }
    }

    /**
     * 重置整个对象
     */
    public void reset() {
        // Only curPos, the pending request and the status are reset; prePos, curMenuId,
        // currentPosition and the entity keep their values.
        this.curPos = -1;
        if (audioClient != null) {
            audioClient.cancelRequests();
            audioClient = null;
        }

        resetAudioStatus();
    }

    /**
     * 设置音频状态
     * @param audioStatus
     */
    public void setAudioStatus(AudioStatus audioStatus) {
        this.audioStatus = audioStatus;
    }

    /**
     * 设置当前列表对应的menuid
     * @param menuId
     */
    public void setCurMenuId(int menuId) {
        this.curMenuId = menuId;
    }

    /**
     * 设置当前音频播放时间（此时间并不能确保准确度）
     * @param currentPosition
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * 设置音频对象
     * @param item
     */
    public void setNewItemEntity(NewsItemEntity item) {
        this.prePos = this.curPos;
        // A null item sets the index to -1 and stores an empty NewsItemEntity instead of null.
        this.curPos = null == item ? -1 : item.getPosition();
        this.newsItemEntity = null == item ? new NewsItemEntity() : item;
    }

    /**
     *播放下一首音频（前台模式下使用）
     * @param mContext
     */
    public void startNextAblum(Context mContext) {
        prePos = this.curPos;
        // Playback continues only for an index that is neither -1 nor the list size. For example,
        // with 4 entries and the next qualifying one at index 2, index 2 plays, while a result of
        // 4 means none is left and nothing happens.
        this.curPos = getNextAudioIndex();
        // 未到列表尾时才继续播放
        if (this.curPos != -1 && newsItemEntity !=null&&newsItemEntity.getLists()!= null && this.curPos != this.newsItemEntity.getLists().size()) {
            // 音频详情页正在运行时，交给详情页播放下一首

            if(ActivityUtils.isActivityRunning(mContext, DetailNewsAudioActivity.class.getName())){
                // The entity's position is set to the new index in both branches; requestNextAudio
                // sends this position as the item id.
                newsItemEntity.setPosition(curPos);
                NewItem item = this.newsItemEntity.getLists().get(this.curPos);
                EventBus.getDefault().post(new EBAudioConModeEntity(newsItemEntity,item));
            }else{
                newsItemEntity.setPosition(curPos);
                requestNextAudio(mContext);
            }
        }
    }


}
