/*
 * Describes one playable audio item, given either as a path and title or as a news detail with its
 * list item.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class EBAudioItemEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String strAudioPath;
	public String strTitle;

	public NewsDetailEntity detailEntity;
	public NewsItemEntity newsItemEntity;

	/**
	 * This form leaves detailEntity and newsItemEntity null.
	 */
	public EBAudioItemEntity(String strAudioPath, String strTitle) {
		this.strAudioPath = strAudioPath;
		this.strTitle = strTitle;
	}

	/**
	 * This form leaves strAudioPath and strTitle null.
	 */
	public EBAudioItemEntity(NewsDetailEntity detailEntity, NewsItemEntity newsItemEntity) {
		this.detailEntity = detailEntity;
		this.newsItemEntity=newsItemEntity;
	}

	/**
	 * 广播频道：播放它的音频地址，标题是频道名。
	 */
	public EBAudioItemEntity(TvLivesEntity.TvLiveItem liveItem) {
		this(liveItem.getVideo(), liveItem.getName());
	}
}
