package app.cloud.common.helper;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The recommend channel's list extras: the "n new items" tip and the "read up to here" label show
 * only on a menu marked recommend, and there the pictures of the rows that scroll into view are
 * fetched ahead, between start() and stop().
 */
public class ScrollImageHelper {

    /**
     * One flag for the whole process: start and stop ignore their arguments, so stopping any list
     * stops prefetching for all.
     */
    private static boolean running;

    public static boolean isRecommendList(MenuChildEntity menu) {
        return menu != null && menu.isRecommend();
    }

    public static void start(List<NewItem> items, RecyclerView recyclerView) {
        running = true;
    }

    public static void stop(List<NewItem> items, RecyclerView recyclerView) {
        running = false;
    }

    /**
     * first and last are positions in items; a range reaching past the list is cut to it.
     */
    public static void onVisibleRangeChanged(List<NewItem> items, int first, int last) {
        // Outside start and stop, or before ImageLoader is set up, nothing is fetched.
        if (!running || items == null || !ImageLoader.getInstance().isInited()) {
            return;
        }
        // Example: first -2, last 10 and five items load positions 0 to 4.
        for (int i = Math.max(0, first); i <= last && i < items.size(); i++) {
            String thumb = items.get(i).getThumb();
            if (thumb != null && thumb.length() > 0) {
                // Only fetches; no view gets the picture.
                ImageLoader.getInstance().loadImage(thumb, null);
            }
        }
    }
}
