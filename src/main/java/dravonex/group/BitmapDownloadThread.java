/*
 * Downloads the image at url on its own thread and decodes it into the static
 * AppHelpers.downloadedBitmap. Callers must wait for the thread to finish before reading that
 * field. On an IOException the field keeps its previous value.
 */
package dravonex.group;

import android.graphics.BitmapFactory;
import android.support.v4.media.AppHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapDownloadThread extends Thread {

    public final String url;

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream inputStream = conn.getInputStream();
            // BitmapFactory.decodeStream returns null for data it cannot decode, so the shared
            // field can end up null even without an exception.
            AppHelpers.downloadedBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public BitmapDownloadThread(String url) {
        super();
        this.url = url;
    }
   }
