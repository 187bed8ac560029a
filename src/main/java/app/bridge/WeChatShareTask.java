/*
 * Shares a WXMediaMessage in two steps driven by mode. Mode 0 treats data as an image URL,
 * downloads the image and shrinks it into a JPEG thumbnail. It then posts a mode-1 task carrying
 * the bytes, or null, through the activity's runOnUiThread. Every other mode treats data as those
 * bytes, attaches them to the message when present, and sends a SendMessageToWX request for the
 * given scene through the activity's wxApi.
 */
package app.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ls.yinshu_app.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

public final class WeChatShareTask implements Runnable {
  public final int mode;
  public final MainActivity activity;
  public final Serializable data;
  public final WXMediaMessage message;
  /**
   * Copied unchanged into the outgoing request, and passed on to the mode-1 task.
   */
  public final int scene;

  public WeChatShareTask(MainActivity activity, Serializable data, WXMediaMessage message, int scene, int mode) {
    this.mode = mode;
    this.activity = activity;
    this.data = data;
    this.message = message;
    this.scene = scene;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        {
            String urlStr = (String) data;
            MainActivity act = this.activity;
            byte[] thumb = null;
            HttpURLConnection conn = null;
            InputStream in = null;
            try {
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 5000 ms. A timeout lands in the catch and
                // leaves thumb null.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setInstanceFollowRedirects(true);
                in = conn.getInputStream();

                // A body that cannot be decoded gives a null bitmap, so no thumbnail is made and
                // the share still goes ahead.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                // createScaledBitmap can return the source itself when it is already 150x150, so
                // the original is recycled only when a new bitmap was made.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
                // lower the JPEG quality until the thumbnail fits in 32 KB
                int quality = 85;
                // The qualities tried are 85, 75, 65, 55, 45 and 35. If none of them fits within
                // 32768 bytes, thumb stays null.
                while (quality >= 30) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    byte[] bytes = baos.toByteArray();
                    if (bytes.length <= 32 * 1024) {
                    thumb = bytes;
                    break;
                    }
                    quality -= 10;
                }
                bitmap.recycle();
                }
            } catch (Exception e) {
                // Any failure is only logged, and the mode-1 task below is still posted.
                Log.e("MainActivity", "WECHAT_PLUGIN download thumb fail: " + e.getMessage());
            } finally {
                try {
                if (in != null) in.close();
                } catch (Exception ignore) {
                }
                if (conn != null) conn.disconnect();
            }
            // Posted in every outcome, so the message is sent with or without a thumbnail.
            act.runOnUiThread(
                new WeChatShareTask(act, thumb, message, scene, 1));
          return;
        }
      default:
        {
            byte[] thumb = (byte[]) data;
            MainActivity act = this.activity;
            WXMediaMessage msg = message;
            // Without new bytes, the message keeps whatever thumbData it already had.
            if (thumb != null) {
            msg.thumbData = thumb;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = scene;
            // The transaction id is the current time in milliseconds.
            req.transaction = String.valueOf(System.currentTimeMillis());
            act.wxApi.sendReq(req);
          return;
        }
    }
  }
}
