/*
 * A single stateless instance builds server requests through the CTMediaCloudRequest singleton.
 * Ids from the channel or item are turned into strings and the expected entity class is passed
 * along. Each caller's listener is wrapped by subscriber() into a CmsSubscriber, so every method
 * returns the OpenCmsClient of its request and reports through the same two callbacks.
 */
package app.comment;

import android.content.Context;

import com.cytero.librarys.utils.LocationUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The requests behind the news lists and the detail pages. Each answers through an
 * ItemActionListener on the main thread; the returned OpenCmsClient lets the caller cancel.
 */
public class NewsDataLoader {

    /**
     * Created eagerly and holds no fields, so calls from any screen share it.
     */
    private static final NewsDataLoader instance = new NewsDataLoader();

    private NewsDataLoader() {
    }

    public static NewsDataLoader getInstance() {
        return instance;
    }

    public interface ItemActionListener<K> {
        void onSuccess(K result);

        void onFailure(String msg);
    }

    /**
     * Forwards both CmsSubscriber callbacks to the listener. A null listener is allowed and simply
     * drops the result or error.
     */
    private static <K> CmsSubscriber<K> subscriber(Context context, final ItemActionListener<K> listener) {
        return new CmsSubscriber<K>(context) {
            @Override
            public void onSuccess(K result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (listener != null) {
                    listener.onFailure(msg);
                }
            }
        };
    }

    /**
     * Null when the channel has no slider, otherwise the slider id as text, e.g. id 12 becomes
     * "12".
     */
    private static String sliderId(MenuChildEntity channel) {
        return channel.getSlider() == null ? null : String.valueOf(channel.getSlider().getId());
    }

    private static String contentId(MenuChildEntity channel) {
        return channel.getContent() == null ? null : String.valueOf(channel.getContent().getId());
    }

    /**
     * One page of a menu's news list.
     */
    public OpenCmsClient load(Context context, MenuChildEntity channel, int page, int pageSize, ItemActionListener listener) {
        // The raw listener is cast without a check, so it receives a MenuListEntity and must
        // accept that type. Member id and the areas from LocationUtils go with the channel's menu,
        // site, slider and content ids.
        return CTMediaCloudRequest.getInstance().requestNewsListData(String.valueOf(channel.getMenuid()), page, pageSize,
                String.valueOf(channel.getSiteid()), sliderId(channel), contentId(channel), AccountUtils.getMemberId(context),
                LocationUtils.getInstance().getAreas(), MenuListEntity.class, subscriber(context, (ItemActionListener<MenuListEntity>) listener));
    }

    /**
     * One page of a time-chain menu: the news of the day date ("yyyy-MM-dd").
     */
    public OpenCmsClient loadNewsList(Context context, MenuChildEntity channel, int page, int pageSize, String date, ItemActionListener listener) {
        // Unlike load, this sends only the menu id, page and date: no site, slider, content or
        // member id.
        return CTMediaCloudRequest.getInstance().requestTimeChainNewsListData(String.valueOf(channel.getMenuid()), page, pageSize, date,
                MenuListEntity.class, subscriber(context, (ItemActionListener<MenuListEntity>) listener));
    }

    /**
     * One page of a local menu, by city name when there is one, else by the coordinates.
     */
    public OpenCmsClient requestLocalNews(Context context, MenuChildEntity channel, int page, int pageSize, String cityName,
                                          String longitude, String latitude, ItemActionListener listener) {
        // The coordinates and the city name are all passed, longitude before latitude. Choosing
        // between city and coordinates is left to the request.
        return CTMediaCloudRequest.getInstance().requestNewsLocalListData(String.valueOf(channel.getMenuid()), page, pageSize,
                String.valueOf(channel.getSiteid()), sliderId(channel), contentId(channel), longitude, latitude, cityName,
                MenuListEntity.class, subscriber(context, (ItemActionListener<MenuListEntity>) listener));
    }

    /**
     * The personal-centre menu: services and its category component.
     */
    public OpenCmsClient requestPersonalData(Context context, String menuId, ItemActionListener listener) {
        // The listener gets a PersonalEntity; the areas go with the menu id as in load.
        return CTMediaCloudRequest.getInstance().requestPersonalData(menuId, LocationUtils.getInstance().getAreas(),
                PersonalEntity.class, subscriber(context, (ItemActionListener<PersonalEntity>) listener));
    }

    /**
     * The detail of a news item, from the server path of its type: video (appid 4), audio (5),
     * link (3), else article.
     */
    public OpenCmsClient loadNewsDetail(Context context, NewItem item, ItemActionListener<NewsDetailEntity> listener) {
        CTMediaCloudRequest request = CTMediaCloudRequest.getInstance();
        String areas = LocationUtils.getInstance().getAreas();
        CmsSubscriber<NewsDetailEntity> subscriber = subscriber(context, listener);
        // Every branch sends content id, site id and areas. Only the path changes, e.g. appid 2
        // matches no case and takes the article path.
        switch (item.getAppid()) {
            case 4:
                return request.requestVideoContentData(item.getContentid(), item.getSiteid(), areas, NewsDetailEntity.class, subscriber);
            case 5:
                return request.requestAudioContentData(item.getContentid(), item.getSiteid(), areas, NewsDetailEntity.class, subscriber);
            case 3:
                return request.requestLinkContentData(item.getContentid(), item.getSiteid(), areas, NewsDetailEntity.class, subscriber);
            default:
                return request.requestArticleContentData(item.getContentid(), item.getSiteid(), areas, NewsDetailEntity.class, subscriber);
        }
    }

    /**
     * The gallery request sends no areas, only the item's content and site ids.
     */
    public OpenCmsClient loadGalleryDetail(Context context, NewItem item, ItemActionListener<GalleryDeailEntity> listener) {
        return CTMediaCloudRequest.getInstance().requestGalleryData(item.getContentid(), item.getSiteid(),
                GalleryDeailEntity.class, subscriber(context, listener));
    }
}
