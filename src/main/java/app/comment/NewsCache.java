package app.comment;

import com.drabetro.cloud.entities.NewsItemEntity;

/**
 * Hands a news list and the chosen position from the screen that opens a detail page to that
 * page: the opener sets it just before starting the activity, the detail page reads it in
 * onCreate and sets it again when it moves to another item. Only the last entity is kept.
 */
public class NewsCache {

    private static final NewsCache instance = new NewsCache();
    /**
     * Not cleared when read, so the entity and its list stay in memory until they are replaced.
     */
    private NewsItemEntity newsItemEntity;

    private NewsCache() {
    }

    public static NewsCache getInstance() {
        return instance;
    }

    public synchronized void setNewsItemEntity(NewsItemEntity entity) {
        this.newsItemEntity = entity;
    }

    /**
     * The entity last set, or null when nothing has been set since the process started.
     */
    public synchronized NewsItemEntity getNewsItemEntity() {
        return newsItemEntity;
    }
}
