/*
 * Helpers for sensitive words reported on a submitted reply and for looking up file entries.
 * showError parses a CmsException's info into a quoted word list joined by 、 with
 * formatSensitiveWords and shows it in a dialog through showSensitiveDialog. If any step throws,
 * including for an empty word list, it falls back to a toast with the exception's message.
 * containsFileEntry compares a file name with each entry's path or url.
 */
package app.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.ReplySensitiveInfo;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.meizhou.R;
import com.cytero.librarys.utils.FastJsonTools;
import com.cytero.librarys.utils.ToastUtils;

import java.util.List;

/**
 * 敏感词相关工具类
 */
public class SensitiveWordUtils {

    /**
     * 显示敏感词对话框
     *
     * @param mContext  上下文
     * @param sensitive 敏感词
     */
    public static void showSensitiveDialog(final Context mContext, String sensitive) throws Exception {
        // An empty or null word list throws, so showError shows its toast instead of a dialog with
        // no words.
        if (TextUtils.isEmpty(sensitive)) {
            throw new Exception();
        }
        new AlertDialog.Builder(mContext, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert).setMessage(String.format(mContext.getResources()
                .getString(R.string.commit_reply_success_but_sensitive_words_notice), sensitive)).setPositiveButton(mContext.getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 转换成以、分割的字符串（"*"、"*"、"*"）
     */
    public static String formatSensitiveWords(String info) throws Exception {

        ReplySensitiveInfo replySensitiveInfo = FastJsonTools.createJsonBean(info, ReplySensitiveInfo.class);

        if (null != replySensitiveInfo && null != replySensitiveInfo.getInfo() && replySensitiveInfo.getInfo().size() > 0) {
            // The first word is quoted even when empty, while later empty words are skipped, e.g.
            // words a, an empty one and b give "a"、"b".
            String result = "\"" + replySensitiveInfo.getInfo().get(0) + "\"";
            for (int i = 1; i < replySensitiveInfo.getInfo().size(); i++) {
                if (!TextUtils.isEmpty(replySensitiveInfo.getInfo().get(i))) {
                    result = result + "、" + "\"" + replySensitiveInfo.getInfo().get(i) + "\"";
                }
            }
            return result;
        }
        // A null result here makes showSensitiveDialog throw, which sends showError to its toast.
        return null;
    }

    /**
     * @param data     列表
     * @param fileName 文件名称
     * @return true表示有，false表示没有
     */
    public static boolean containsPath(List<FileEntity> data, String fileName) {

        return containsFileEntry(data, fileName, false);
    }

    /**
     * @param data         列表
     * @param fileName     文件名称
     * @param filterByPath path是否需要在根据url做过滤
     * @return true表示有，false表示没有
     */
    public static boolean containsFileEntry(List<FileEntity> data, String fileName, boolean filterByPath) {
        // An empty file name counts as found, so the result is true without looking at the list.
        if (TextUtils.isEmpty(fileName)) {
            return true;
        }

        if (null == data || 0 == data.size())
            return false;

        for (int i = 0; i < data.size(); i++) {
            String src;
            // filterByPath true compares each entry's url, false its path; containsPath always
            // uses the path.
            if (filterByPath) {
                src = data.get(i).getUrl();
            } else {
                src = data.get(i).getPath();
            }

            // Entries with an empty path or url are skipped rather than compared.
            if (TextUtils.isEmpty(src) || TextUtils.isEmpty(fileName)) {
                continue;
            }

            if (src.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    /*统一显示错误信息 */
    public static void showError(Context context, Throwable throwable) {
        // Only a CmsException is read for sensitive words; any exception while formatting or
        // showing them prints the stack trace and falls back to the toast.
        if (throwable instanceof CmsException) {
            try {
                CmsException error = (CmsException) throwable;
                String info = error.getInfo();
                String words = SensitiveWordUtils.formatSensitiveWords(info);
                SensitiveWordUtils.showSensitiveDialog(context, words);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(context, throwable.getMessage());
            }
        } else {
            ToastUtils.show(context, throwable.getMessage());
        }
    }

}
