/*
 * Fills the footer row of a news list item from a NewItem: the publish date, the source, a view
 * count whose icon depends on appid, and a tag chosen from ad, pinned, appid and audio-playing
 * states. playAudio toggles audio for the bound item through the shared AudioHelper singleton and
 * EventBus events. bindItem must run first, because playAudio reads the newItem it stores.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crypto.TagStyler;

import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.StringUtils;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NewsItemBottomView extends RelativeLayout {
    private LinearLayout tagLayout;
    private TextView tagView;
    private TextView iconView;
    private TextView dateView;
    private TextView lookCountView;
    private TextView lookIconView;
    private TextView sourceView;

    private NewItem newItem;

    public NewsItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public NewsItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * The date, count, source and tag row all start hidden, so an unbound footer shows none of
     * them until bindItem decides.
     */
    private void initView(AttributeSet attrs) {
        TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, R.styleable.NewsItemBottomView);
        inflate(getContext(), com.drabetro.meizhou.R.layout.view_news_item_style_bottom, this);
        attrsArray.recycle();
        tagLayout = (LinearLayout) findViewById(com.drabetro.meizhou.R.id.news_item_bottom_ll_tag);
        dateView = (TextView) findViewById(com.drabetro.meizhou.R.id.news_item_date);
        lookIconView = (TextView) findViewById(com.drabetro.meizhou.R.id.news_item_look_icon);
        lookCountView = (TextView) findViewById(com.drabetro.meizhou.R.id.news_item_look);
        sourceView = (TextView) findViewById(com.drabetro.meizhou.R.id.news_item_source);
        tagView = (TextView) findViewById(com.drabetro.meizhou.R.id.news_item_tag);
        iconView = (TextView) findViewById(com.drabetro.meizhou.R.id.news_item_icon);
        dateView.setVisibility(GONE);
        lookIconView.setVisibility(GONE);
        lookCountView.setVisibility(GONE);
        sourceView.setVisibility(GONE);
        tagLayout.setVisibility(GONE);
    }

    /**
     * 更新item，绑定数据
     * @param newItem NewItem
     */
    public void bindItem(NewItem newItem,int position,List<NewItem> lists) {
        this.newItem = newItem;
        // A missing date uses INVISIBLE rather than GONE, so its space is kept; the count pair
        // does the same when pv is 0, while an empty source is removed with GONE.
        dateView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(newItem.getPublished())) {
            dateView.setText(newItem.getPublished());
        }else {
            dateView.setVisibility(View.INVISIBLE);
        }
        if(StringUtils.isEmpty(newItem.getSource())){
            sourceView.setVisibility(GONE);
        }else {
            sourceView.setText(newItem.getSource());
            sourceView.setVisibility(VISIBLE);
        }
        if (newItem.getPv() != 0) {
            lookIconView.setVisibility(View.VISIBLE);
            lookCountView.setVisibility(View.VISIBLE);
            // Appids 13, 12, 8 and 11 label the count with the take_part_in text instead of an
            // icon. Appid 5 gets the headset icon, and every other appid gets the eye icon.
            if(newItem.getAppid()==13||newItem.getAppid()==12||newItem.getAppid()==8||newItem.getAppid()==11){
                lookIconView.setText(com.drabetro.meizhou.R.string.take_part_in);
            }else if(newItem.getAppid()== 5){
                BgTool.setTextColorAndIcon(getContext(), lookIconView, com.drabetro.meizhou.R.string.text_icon_headset, com.zt.player.R.color.color_999999, true);
            }else {
                BgTool.setTextColorAndIcon(getContext(), lookIconView, com.drabetro.meizhou.R.string.text_icon_eye, com.zt.player.R.color.color_999999, true);
            }
            lookCountView.setText(newItem.getPv() + "");
        }else {
            lookIconView.setVisibility(INVISIBLE);
            lookCountView.setVisibility(INVISIBLE);
        }
        // Tag precedence: a non-zero poster_id is tagged only when has_ident is set, and is
        // otherwise untagged. Otherwise ontop == 1 wins over the appid style.
        if(newItem.getPoster_id()!=0){
           if (newItem.isHas_ident()){
               TagStyler.applyTagStyle(getContext(),tagLayout,tagView,iconView,TagStyler.TYPE_AD,com.drabetro.meizhou.R.color.color_bbcffb);
           }else {
               tagLayout.setVisibility(GONE);
           }
        }else{
            if(newItem.getOntop()==1){
                TagStyler.applyTagStyle(getContext(),tagLayout,tagView,iconView,TagStyler.TYPE_ON_TOP,com.drabetro.meizhou.R.color.color_fc001e);
            }else {
            TagStyler.applyTagStyle(getContext(),tagLayout,tagView,iconView,newItem.getAppid(),-1);
            }
        }
        // Runs after the tag branch and overwrites its result. An appid 5 row whose position
        // equals AudioHelper's current position while audio is playing shows the audio-playing tag
        // instead.
        if (newItem.getAppid()==5&&AudioHelper.getInstance().isPlayStatus()&&position==AudioHelper.getInstance().getCurPos()){
            TagStyler.applyTagStyle(getContext(),tagLayout,tagView,iconView,TagStyler.TYPE_AUDIO_PLAYING,-1);
        }
    }


   /**
    * Toggles audio for this row; a null list returns with no change. The list and position are
    * stored in AudioHelper before the branch, so both the pause and play paths record them.
    */
   public void playAudio(int position, List<NewItem> lists) {
        if (lists==null){
            return;
        }
        NewsDetailEntity entity = new NewsDetailEntity();
        entity.setAudio(newItem.getAudio_url());
        entity.setTitle(newItem.getTitle());

        NewsItemEntity itemEntity = new NewsItemEntity();
        itemEntity.setLists(lists);
        itemEntity.setPosition(position);
        AudioHelper.getInstance().setNewItemEntity(itemEntity);

        // 如果满足位置pos=prepos&&正在播放状态 就是暂停音频的逻辑
        if (position == AudioHelper.getInstance().getPrePos() && AudioHelper.getInstance().isPlayStatus()) {
            // The pause check compares against getPrePos, while bindItem's playing tag compares
            // against getCurPos.
            AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PAUSE);
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
            TagStyler.applyTagStyle(getContext(),tagLayout,tagView,iconView,newItem.getAppid(),-1);
        } else {
            // Any other case, such as a different row or a paused one, marks PREPARING, records
            // the item's menu id, posts a play-entry event with the entity and list, then posts a
            // live-state event with 1, and shows the playing tag.
            AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PREPARING);
            AudioHelper.getInstance().setCurMenuId(newItem.getMenuId());
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY, new EBAudioItemEntity(entity, itemEntity)));
            EventBus.getDefault().post(new EBLiveStateEntity(1));
            TagStyler.applyTagStyle(getContext(),tagLayout,tagView,iconView,TagStyler.TYPE_AUDIO_PLAYING,-1);
        }
    }
}
