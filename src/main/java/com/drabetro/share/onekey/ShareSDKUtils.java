/*
 * Builds a OnekeyShare request from a title, text, link and image and shows it on the given
 * activity. When no image URL is given it uses the file at the static TEST_IMAGE path if that file
 * exists, and otherwise copies the launcher icon to external storage with copyImage2Data and
 * shares that path. copyImage2Data clears earlier .png copies from its directory before writing a
 * new timestamped file, and returns "" on any failure.
 */
package com.drabetro.share.onekey;

import android.app.Activity;
import android.os.Environment;

import com.drabetro.meizhou.R;
import com.drabetro.share.customize.ShareContentCustomizer;
import com.cytero.librarys.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ShareSDKUtils {

    /**
     * Static local image path, consulted only when imageUrl is empty; when unset or pointing to a
     * missing file, the launcher icon is copied instead.
     */
    public static String TEST_IMAGE;

    public static void showShare(Activity activity, boolean silent, String platform, String content, String weixinUrl,
                                 String imageUrl, String title) {
        OnekeyShare oks = new OnekeyShare();
        // An empty title falls back to the R.string.share text.
        if (StringUtils.isEmpty(title)) {
            oks.setTitle(activity.getString(R.string.share));
        } else {
            oks.setTitle(title);
        }
        // The same weixinUrl serves as title URL, share URL and site URL.
        oks.setTitleUrl(weixinUrl);
        oks.setText(content);
        oks.setImageUrl(imageUrl);
        // 没有网络图片时，使用本地图片，缺省为应用图标
        if (StringUtils.isEmpty(imageUrl)) {
            if (StringUtils.isEmpty(TEST_IMAGE)) {
                String LOGO_PATH = copyImage2Data(R.drawable.ic_launcher, activity);
                // copyImage2Data returns "" on failure, and that value is passed on unchanged.
                oks.setImagePath(LOGO_PATH);
            } else {
                File file = new File(TEST_IMAGE);
                if (!file.exists()) {
                    String LOGO_PATH = copyImage2Data(R.drawable.ic_launcher, activity);
                    oks.setImagePath(LOGO_PATH);
                } else {
                    oks.setImagePath(TEST_IMAGE);
                }
            }
        }
        oks.setUrl(weixinUrl);
        oks.setComment(activity.getString(R.string.share));
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSiteUrl(weixinUrl);
        oks.setVenueName("DRABETRO");
        oks.setVenueDescription("drabetro client is nice");
        oks.setSilent(silent);
        // A null platform leaves the platform unset rather than choosing one.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setShareContentCustomizeCallback(new ShareContentCustomizer());

        oks.show(activity);
    }

    /*
     * 把资源图片复制到外部存储中，返回文件路径，失败时返回空字符串
     */
    public static String copyImage2Data(Integer picId, Activity activity) {
        String LogoFilePath = "";
        try {
            File dirPath;
            File sd_card_result = Environment.getExternalStorageDirectory();
            // Fixed subdirectory under the external storage root; mkdirs creates any missing
            // parents.
            String result = sd_card_result.getPath() + "/comcmstopmeizhou/home/icon";
            dirPath = new File(result);

            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            // The current time in milliseconds makes each copy's file name differ from earlier
            // ones.
            LogoFilePath = dirPath + "/icon" + System.currentTimeMillis() + ".png";

            System.out.println(LogoFilePath);
            InputStream is;
            File LogoFileDir = new File(dirPath.getAbsolutePath());
            if (!LogoFileDir.exists()) {
                LogoFileDir.mkdirs();
            }
            // Deletes every .png in the icon directory; listFiles returns null if the
            // directory cannot be read, which lands in the catch and yields "".
            File[] files = LogoFileDir.listFiles();
            for (File pngfile : files) {
                if (pngfile.getAbsolutePath().contains(".png")) {
                    pngfile.delete();
                }
            }
            File existingFile = new File(LogoFilePath);
            if (existingFile.exists()) {
                existingFile.delete();
            }

            is = activity.getResources().openRawResource(picId);
            FileOutputStream fos = new FileOutputStream(LogoFilePath);
            byte[] buffer = new byte[8192];
            int count = 0;
            System.out.println("3");
            // 开始复制资源文件
            while ((count = is.read(buffer)) > 0) {
                // Only the count bytes actually read are written, so the final partial buffer does
                // not add stale bytes.
                fos.write(buffer, 0, count);
                System.out.println("4");
            }
            fos.close();
            is.close();
            File copiedFile = new File(LogoFilePath);
            // A missing file after the copy is reported as "" just like an exception.
            if (!copiedFile.exists())
                LogoFilePath = "";

        } catch (Exception e) {
            // Any exception along the way, including an unreadable resource or storage, yields "".
            e.printStackTrace();
            LogoFilePath = "";
        }
        return LogoFilePath;
    }

}
