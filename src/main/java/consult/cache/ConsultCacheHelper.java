/*
 * Loads and saves the consult start data under one fixed cache key, each call on a new
 * HandlerThread that quits after its single message. A load sends the result to the caller's
 * Handler as a message with what 1024 and the loaded object in obj; a save writes and returns
 * nothing. Each call starts its own thread.
 */
package consult.cache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.cytero.librarys.utils.AppUtil;

public class ConsultCacheHelper {

    public static void loadConsultStartData( Context context, Handler handler){
        HandlerThread handlerThread = new HandlerThread("consult_start_data_cache");
        handlerThread.start();
        Handler threadHandler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Message msgHandler = Message.obtain();
                msgHandler.what = 1024;
                // obj holds whatever loadDataFromLocate returns; the receiving handler must check
                // and cast it.
                msgHandler.obj = AppUtil.loadDataFromLocate(context, "CONSULT_START_DATA_CACHE_PATH");
                handler.sendMessage(msgHandler);
                // The thread quits once the result is handed off, so each load uses one
                // short-lived thread.
                handlerThread.quit();
            }
        };
        threadHandler.sendEmptyMessage(0);
    }

    public static void saveConsultStartData(Context context,final ConsultStartDataEntity entity) {
        HandlerThread handlerThread = new HandlerThread("save_likes_cache");
        handlerThread.start();
        Handler threadHandler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Uses the same key that loadConsultStartData reads.
                AppUtil.saveDataToLocate(context, "CONSULT_START_DATA_CACHE_PATH", entity);
                handlerThread.quit();
            }
        };
        threadHandler.sendEmptyMessage(0);
    }
}
