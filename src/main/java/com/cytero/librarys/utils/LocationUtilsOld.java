/*
 * Gets a one-shot device location and turns it into a city name, raw coordinates or an address for
 * a caller's callback. Each public entry point calls start(), builds a Handler on the calling
 * thread, and passes it to location(), which registers a receiver for "location_action" and starts
 * LocationService with a type code. The receiver unregisters itself on the first matching
 * broadcast and, depending on the type, either posts the coordinates straight away or resolves
 * them through TvLivesManager.getLocationByCoordinate. Every path ends in a Message to that
 * Handler: what 1 carries a result and maps to success, while the empty message 0 maps to fail.
 * Because the no-argument Handler binds to the calling thread's Looper, the entry points must be
 * called on a thread that has one, and the callbacks run there.
 */
package com.cytero.librarys.utils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.api.BrokeApi;
import com.drabetro.cloud.api.TvLivesManager;
import com.drabetro.cloud.entities.LocationEntity;

import java.util.List;

public class LocationUtilsOld {
    /**
     * Type codes travel to the service as the "type" extra and are kept on the receiver to choose
     * the follow-up step; getCityName's value 1 also equals the success what code that
     * getCityName's handler checks.
     */
    private final static int getCityName = 1;
    private final static int getCoordinates = 2;
    private final static int getLocationInfo = 3;

    /**
     * start() runs synchronously before the lookup begins; success() receives the city name and a
     * "latitude:longitude" string.
     */
    public interface ILocationCityCallBack {
        public void start();

        public void fail();

        public void success(String name, String coordinate);
    }

    public interface ILocationCoordinatesCallBack {
        public void start();

        public void fail();

        public void success(double latitude, double longitude);
    }

    public interface ILocationInfoCallBack {
        public void start();

        public void fail();

        public void success(String[] address, double latitude, double longitude);
    }

    /**
     * 获取城市信息
     */
    public static void getCityName(final Context context, final ILocationCityCallBack callBack) {
        if(callBack != null) callBack.start();
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (callBack != null) {
                    // Failures arrive as sendEmptyMessage(0), so any what other than 1 means fail.
                    if (msg.what == getCityName) {
                        // msg.obj has the form "name;lat:lng", e.g. "Name;23.5:116.1" splits into
                        // ["Name", "23.5:116.1"]; a name containing ';' gives more than two parts
                        // and so fails.
                        String[] msgStr = msg.obj.toString().split(";");
                        if (msgStr.length == 2 && !msgStr[1].equals("0:0") && !StringUtils.isEmpty(msgStr[0])) {
                            callBack.success(msgStr[0], msgStr[1]);
                        } else {
                            callBack.fail();
                        }
                    } else {
                        callBack.fail();
                    }
                }
            }
        };
        location(context, handler, getCityName);
    }

    /**
     * 定位
     */
    private static void location(Context context, Handler handler, int type) {
        // The receiver is registered before the service is started so the broadcast produced by
        // that start is not missed; every registered receiver gets the next "location_action"
        // broadcast, whichever call started the service.
        IntentFilter filter = new IntentFilter();
        filter.addAction("location_action");
        LocationBroadcastReceiver receiver = new LocationBroadcastReceiver(handler,context);
        // type is set before registration so onReceive already sees it when the first broadcast
        // arrives.
        receiver.type = type;
        context.registerReceiver(receiver, filter);
        Intent intent = new Intent();
        intent.putExtra("type",type);
        intent.setClass(context, LocationService.class);
        context.startService(intent);
    }

    /**
     * 广播接受者
     */
    private static class LocationBroadcastReceiver extends BroadcastReceiver{
        /**
         * Target for the result: what 1 with an object on success, an empty message 0 on any
         * failure.
         */
        private Handler handler;
        /**
         * The registering context, kept so the receiver can unregister itself from the same
         * context in onReceive.
         */
        private Context mContext;
        private int type;
        public LocationBroadcastReceiver(Handler handler, Context mContext) {
            this.handler = handler;
            this.mContext = mContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("location_action")){
                // Unregistering first makes the receiver one-shot and happens before any branch,
                // so no path leaves it registered.
                mContext.unregisterReceiver(this);

                boolean isOk = intent.getBooleanExtra("state",false);
                if (isOk) {
                    double latitude = intent.getDoubleExtra("latitude", 0.0);
                    double longitude = intent.getDoubleExtra("longitude", 0.0);
                    // A zero latitude or longitude, which is also the default when the extras are
                    // missing, counts as no fix; e.g. latitude 0.0 with longitude 116.1 fails.
                    if (latitude != 0 && longitude != 0){
                        switch (type){
                            case getCityName:
                                analyticCoordinateToCityName(handler,latitude,longitude,mContext);
                                break;
                            case getCoordinates:
                                double[] coordinates = new double[]{latitude,longitude};
                                Message msg = handler.obtainMessage();
                                // The literal 1 is what getCoordinates' handler checks; obj is a
                                // two-element array {latitude, longitude}.
                                msg.what = 1;
                                msg.obj = coordinates;
                                handler.sendMessage(msg);
                                break;
                            case getLocationInfo:
                                analyticCoordinateToAddress(handler, latitude, longitude,mContext);
                                break;
                            default:
                                // Reached only for a type code other than 1, 2 or 3.
                                handler.sendEmptyMessage(0);
                                break;
                        }
                    }else handler.sendEmptyMessage(0);
                }else {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * 根据坐标查询城市
     */
    private static void analyticCoordinateToCityName(final Handler handler, final double latitude, final double longitude, final Context context) {

        // Success takes the first entity whose first type is "locality"; if there is none, or the
        // request fails, an empty message 0 is sent.
        TvLivesManager.getInstance().getLocationByCoordinate(context, latitude, longitude, new BrokeApi.Callback() {
            @Override
            public void onFailure(String errorSr) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(List<LocationEntity> strings) {
                for (LocationEntity entity : strings) {
                    if (!entity.getTypes().get(0).equals("locality")) {
                        continue;
                    }
                    Message msg = handler.obtainMessage();
                    // Concatenating the doubles gives, for latitude 23.5 and longitude 116.1,
                    // "Name;23.5:116.1", which getCityName's handler splits on ';'.
                    msg.obj = entity.getLong_name() + ";" + latitude + ":" + longitude;
                    msg.what = 1;
                    handler.sendMessage(msg);
                    return;
                }
                handler.sendEmptyMessage(0);
            }
        });
    }


    /**
     * 获取坐标
     */
    public static void getCoordinates(final Context context, final ILocationCoordinatesCallBack callBack) {
        if(callBack != null) callBack.start();
        // The progress dialog stays up until the handler receives any message, success or failure.
        final Dialog dialog = DialogUtils.getInstance(context).createProgressDialog("");
        dialog.show();
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed before the callback runs, and even when callBack is null.
                dialog.dismiss();
                if (callBack != null) {
                    if (msg.what == 1) {
                        double[] coordinates = (double[]) msg.obj;
                        callBack.success(coordinates[0], coordinates[1]);
                    } else {
                        callBack.fail();
                    }
                }
            }
        };
        location(context,handler,getCoordinates);
    }

    /**
     * 获取地址信息
     */
    public static void getLocationInfo(Context context, final ILocationInfoCallBack callBack) {
        if(callBack != null) callBack.start();
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (callBack != null) {
                    if (msg.what == 1) {
                        // The array comes from analyticCoordinateToAddress: indices 0–3 hold
                        // names, 4 and 5 hold latitude and longitude as strings, e.g. "23.5"
                        // parses back to 23.5.
                        String[] locationInfo = (String[]) msg.obj;
                        double latitude = Double.parseDouble(locationInfo[4]);
                        double longitude = Double.parseDouble(locationInfo[5]);
                        callBack.success(locationInfo, latitude, longitude);
                    } else {
                        callBack.fail();
                    }
                }
            }
        };
        location(context,handler,getLocationInfo);
    }

    /**
     * 根据坐标查询地址相关信息
     */
    private static void analyticCoordinateToAddress(final Handler handler, final double latitude, final double longitude, final Context context) {

        TvLivesManager.getInstance().getLocationByCoordinate(context, latitude, longitude, new BrokeApi.Callback() {
            @Override
            public void onFailure(String errorSr) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(List<LocationEntity> locationEntities) {
                // 国家、城市、区、街道、纬度、经度
                String[] locationInfo = new String[]{"", "", "", "", latitude+"", longitude+""};
                // Every entity is checked against every slot, so a later match overwrites an
                // earlier one and the last match wins; slots with no match stay "".
                for (LocationEntity locationEntity : locationEntities) {

                    if (locationEntity.getTypes().get(0).equals("country")) {
                        locationInfo[0] = locationEntity.getLong_name();
                    }
                    if (locationEntity.getTypes().get(0).equals("locality")) {
                        locationInfo[1] = locationEntity.getLong_name();
                    }
                    // Sublocality may appear as the first or second type; the size check keeps
                    // get(1) within range.
                    if (locationEntity.getTypes().get(0).equals("sublocality") ||
                            (locationEntity.getTypes().size() >= 2 && locationEntity.getTypes().get(1).equals("sublocality"))){
                        locationInfo[2] = locationEntity.getLong_name();
                    }
                    if (locationEntity.getTypes().get(0).equals("route")) {
                        locationInfo[3] = locationEntity.getLong_name();
                    }
                }
                // Success is sent even when no entity matched, so a caller may get four empty
                // names with only the coordinates filled.
                Message msg = handler.obtainMessage();
                msg.obj = locationInfo;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });

    }
}
