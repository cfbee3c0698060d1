/*
 * Shows the splash layout while two background requests run: one fetches the welcome-picture
 * settings and builds image views from cached or downloaded pictures, the other fetches the
 * default latitude and longitude. Navigation is gated by two delayed messages on one handler.
 * Message 2, after 3 s, sets go, picks the destination and navigates at once if coordinates have
 * already arrived. Message 1, after 8 s, navigates unconditionally unless the coordinate task has
 * removed it. When coordinates arrive after message 2, the coordinate task navigates itself;
 * before that, it only sets load and leaves navigation to message 2.
 */
package com.belrero.syjjxcy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Constants;
import com.belrero.syjjxcy.util.ImageDownLoadUtil;
import com.belrero.syjjxcy.util.ImageUtil;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.MessageWS;
import com.belrero.syjjxcy.webserver.WelcomeMDL;
import com.belrero.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Parsed welcome settings; getPicData() is a semicolon-separated URL list, and the whole
     * string doubles as the cache key stored under "url".
     */
    WelcomeMDL data;
    private GetImg getTask;

    private ImageDownLoadUtil utils;
    String[] urls;
    private SharedPreferences.Editor editor;

    /**
     * base64 and bitmaps run parallel to urls, so index i in each list refers to urls[i].
     */
    private List<String> base64;
    private List<Bitmap> bitmaps;

    /**
     * Set true only on the cache-hit path in GetImg, and read once by message 2 to choose the
     * destination.
     */
    private boolean imageLoad = false;
    /**
     * Rebuilt by refresh() with one full-stretch view per bitmap; it is static, so it outlives
     * this activity instance.
     */
    public static List<ImageView> imageList = new ArrayList<>();

    /**
     * Default destination, replaced by WelcomePageActivity only if message 2 finds imageLoad
     * already true.
     */
    Class<?> pClass = ServiceClauseActivity.class;

    /**
     * go means the 3 s minimum has passed; load means coordinates were parsed. Navigation happens
     * in whichever code path sees both.
     */
    boolean go = false;
    boolean load = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayoutWithoutTitle(R.layout.activity_splash);
        base64 = new ArrayList<>();
        bitmaps = new ArrayList<>();
        utils = new ImageDownLoadUtil();
        handler.postDelayed(run, 8000);//8秒后若仍未取得坐标，则直接跳转
        handler.postDelayed(run2, 3000);//3秒后允许跳转，坐标已取得时立即跳转
        // Both requests start together; the timers above, not task completion order, decide when
        // the screen leaves.
        getData();
        new GetDefaultLatLng().execute("");
    }

    /**
     * Posts message 2 through the handler, so its logic runs on the main thread after the 3 s
     * delay.
     */
    Runnable run2 = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.sendToTarget();
        }
    };

    /**
     * Posts message 1, the 8 s fallback that opens pClass whatever state the requests are in.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.sendToTarget();
        }
    };

    /**
     * Clears first so repeated calls do not append duplicates; views follow the order of bitmaps.
     */
    private void refresh() {
        imageList.clear();
        for (int i = 0; i < bitmaps.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(bitmaps.get(i));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageList.add(imageView);
        }

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Fallback path: no check of load or go, so it opens the current pClass even if
            // coordinates never arrived.
            if (msg.what == 1) {
                ActivityUtil.openActivity(SplashActivity.this, pClass);
                finish();
            } else if (msg.what == 2) {

                go = true;
                // The destination is fixed here; images that finish downloading after 3 s do not
                // change it.
                if(imageLoad){
                    pClass = WelcomePageActivity.class;
                }

                if(load) {
                    ActivityUtil.openActivity(SplashActivity.this, pClass);
                    finish();
                }
            }
        }

    };


    /**
     * Cancels a still-running task before starting another, so only the newest result fills the
     * lists.
     */
    private void getData() {
        if (getTask != null && getTask.getStatus() == AsyncTask.Status.RUNNING) {
            getTask.cancel(true);
        }
        getTask = new GetImg();
        getTask.execute("");
    }

    class GetImg extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject result = new MessageWS(SplashActivity.this).getHomeWelPicSetting();

            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            if (result != null) {
                boolean status = JUtil.GetJsonStatu(result);
                if (status) {
                    data = (WelcomeMDL) JUtil.fromJson(result, new TypeToken<WelcomeMDL>() {
                    }.getType());
                    SharedPreferences sharedPreferences = getSharedPreferences("url_info",
                            Context.MODE_PRIVATE);
                    editor = sharedPreferences.edit();

                    // Pictures are handled only when show is "1"; any other value leaves imageLoad
                    // false and the lists empty.
                    if(data.getShow().equals("1")){
                    urls = data.getPicData().split(";");
                    // Cache hit only when the stored list string matches exactly, e.g. stored
                    // "a;b" against server "a;b"; each image is then read back by its own URL key.
                    if (sharedPreferences.getString("url", "").equals(data.getPicData())) {
                        for (int i = 0; i < urls.length; i++) {
                            base64.add(sharedPreferences.getString(urls[i], ""));
                            bitmaps.add(ImageUtil.base64ToBitmap(sharedPreferences.getString(urls[i], "")));
                        }
                        imageLoad = true;
                        refresh();

                    } else {
                        // Null placeholders let the listener set entries by index, and a remaining
                        // null marks a download still pending.
                        for (int i = 0; i < urls.length; i++) {
                            bitmaps.add(null);
                            base64.add(null);
                        }

                        for (int i = 0; i < urls.length; i++) {
                            utils.loadImage(urls[i], onLoadImageListener);
                        }


                    }}else{
                      imageLoad = false;
                    }
                } else {
                    imageLoad = false;
                }

            } else {
                imageLoad = false;
            }

        }
    }

    /**
     * Each callback fills the slots whose URL matches (duplicates included) and persists the
     * base64 under that URL. The list string is saved only once no slot is null, so a partial
     * download never counts as a cache hit on the next launch.
     */
    ImageDownLoadUtil.OnLoadImageListener onLoadImageListener = new ImageDownLoadUtil.OnLoadImageListener() {
        @Override
        public void onLoadImage(Bitmap bm, String imageUrl) {
            boolean isAllDo = true;
            for (int i = 0; i < urls.length; i++) {
                if (urls[i].equals(imageUrl)) {
                    bitmaps.set(i, bm);
                    base64.set(i, ImageUtil.bitmapToBase64(bm));
                    editor.putString(urls[i], ImageUtil.bitmapToBase64(bm)).commit();
                }
            }


            for (int j = 0; j < bitmaps.size(); j++) {
                if (bitmaps.get(j) == null) {
                    isAllDo = false;
                    break;
                }
            }


            if (isAllDo) {
                // Writing "url" last ties the cache-hit check in GetImg to a complete set of
                // stored images.
                editor.putString("url", data.getPicData()).commit();
                refresh();
            }
        }


    };

    class GetDefaultLatLng extends AsyncTask<String, String, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject result = new MessageWS(SplashActivity.this).getAndroidPhoneLngLat();
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // lat and lng arrive as strings inside "data"; a parse or JSON error is only printed,
            // so load stays false and the 8 s fallback still fires.
            if (result != null && JUtil.GetJsonStatu(result)) {
                try {
                    double lat = Double.parseDouble(result.getJSONObject("data").getString("lat"));
                    double lng = Double.parseDouble(result.getJSONObject("data").getString("lng"));
                    Constants.SHENYANG_LAT = lat;
                    Constants.SHENYANG_LNG = lng;
                    // Cancels the 8 s fallback so it cannot open a second copy of the destination.
                    handler.removeCallbacks(run);
                    load = true;
                    // Before 3 s have elapsed, message 2 performs the navigation instead. After the
                    // 8 s fallback has already left the splash, nothing more opens.
                    if (go && !isFinishing()) {
                        ActivityUtil.openActivity(SplashActivity.this, pClass);
                        finish();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
