/*
 * Downloads each URL given to execute into the file path at the same index in filePaths, one after
 * another on the AsyncTask background thread. Each target file is recreated empty before it is
 * written, and any missing parent directories are created. When the task finishes, onPostExecute
 * sends the handler a message with what 200 and the Boolean result as obj.
 */
package com.drabetro.cloud.contribute;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class FileDownloadTask extends AsyncTask<String, Void, Boolean>
{
    private Handler handler;
    private ArrayList<String> filePaths;

    public FileDownloadTask(Handler handler, ArrayList<String> filePaths)
    {
        super();
        this.handler = handler;
        this.filePaths = filePaths;
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        try
        {
            // URL i is saved to filePaths.get(i). The first exception stops the loop and makes the
            // result false; files already downloaded are left on disk.
            for (int i = 0; i < params.length; i++)
            {
                downloadFile(params[i], filePaths.get(i));
            }
        } catch (Exception e)
        {
            return false;
        }
        return true;
    }

    private void downloadFile(String urlStr, String filePath) throws Exception
    {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        conn.connect();

        InputStream is = conn.getInputStream();
        File file = createFile(filePath);
        FileOutputStream os = new FileOutputStream(file);
        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
        byte[] buff = new byte[1024];
        int len = -1;
        while ((len = is.read(buff)) != -1)
        {
            os.write(buff, 0, len);
            os.flush();
        }

        is.close();
        os.close();
    }

    private File createFile(String filePath) throws IOException
    {
        File file = new File(filePath);
        // An existing file is deleted first so the new content does not follow old bytes. Parent
        // directories are created only when the file did not already exist.
        if (file.exists())
        {
            file.delete();
        } else
        {
            if (!file.getParentFile().exists())
            {
                file.getParentFile().mkdirs();
            }
        }
        file.createNewFile();
        return file;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);

        // Runs on the main thread. what 200 lets the handler tell this result apart from its other
        // messages.
        Message msg = handler.obtainMessage();
        msg.obj = result;
        msg.what = 200;
        handler.sendMessage(msg);
    }
}
