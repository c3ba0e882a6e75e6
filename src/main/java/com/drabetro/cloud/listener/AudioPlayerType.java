/*
 * Fifteen constants naming the audio player service's commands and status events, used together as
 * one enum type.
 */
package com.drabetro.cloud.listener;

public enum AudioPlayerType {
    SERVICE_PLAY_ENTRY,
    SERVICE_RESUME_PLAYING,
    SERVICE_PAUSE,
    SERVICE_SEEK_TO,
    SERVICE_PLAY_NEXT,
    SERVICE_PLAY_PREVIOUS,
    SERVICE_CLEAR_PLAYER,
    SERVICE_UPDATE_NAME,
    SERVICE_PREPARED,
    SERVICE_PREPARING,
    SERVICE_RELEASE,
    SERVICE_UNAVAILABLE,
    SERVICE_AUDIO_OVER,
    SERVICE_NOTI_ONDESTORY,
    SERVICE_NOTI_PAUSE
}
