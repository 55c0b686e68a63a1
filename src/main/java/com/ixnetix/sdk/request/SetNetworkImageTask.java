/*
 * Downloads an image over HTTP on a background thread and shows it in an ImageView, scaled to fit
 * within a given width and maximum height while keeping its aspect ratio. doInBackground fetches
 * and decodes the image, then posts the layout change and setImageBitmap to the UI thread through
 * the activity.
 */
package com.ixnetix.sdk.request;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ixnetix.sdk.util.IxneTixSDKLog;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SetNetworkImageTask extends
        AsyncTask<Void, Void, Boolean> {

    ImageView mImgView;
    String mUrl;
    /**
     * Status of the last response, used in the failure log; stays 0 if the request threw before a
     * response arrived.
     */
    int mStatusCode;
    private Activity mActivity;
    /**
     * Target width and maximum height in pixels for the shown image.
     */
    private int mDispWidth,mHeightPx;

    public SetNetworkImageTask(Activity activity,ImageView imgView, String url,int dispWidth,int heightPx) {
        mActivity = activity;
        mImgView = imgView;
        mUrl = url;
        mDispWidth = dispWidth;
        mHeightPx = heightPx;
    }

    /**
     * Returns true once the UI update is posted, before it has run; returns false when the status
     * is not 200, the content does not decode or an IOException occurs.
     */
    protected Boolean doInBackground(Void... params) {
        DefaultHttpClient dhc = new DefaultHttpClient();
        try {
            HttpResponse response = dhc.execute(new HttpGet(mUrl));
            mStatusCode = response.getStatusLine().getStatusCode();
            if(mStatusCode==HttpStatus.SC_OK){
                HttpEntity hEntity = response.getEntity();
                InputStream in = null;
                in = hEntity.getContent();
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if(bitmap == null){
                    return false;
                }
                // View changes must happen on the UI thread, so they are posted through the
                // activity instead of done here.
                mActivity.runOnUiThread(new Runnable(){
                    public void run() {
                        float btmWidth = bitmap.getWidth();
                        float btmHeight = bitmap.getHeight();
                        // Height when scaled to the full width, e.g. dispWidth 1080 and a 400x300
                        // bitmap gives 1080/400*300 = 810; with heightPx 600 that is too tall, so
                        // the width becomes 600/300*400 = 800 at height 600.
                        float returnedHeight = mDispWidth/btmWidth*btmHeight;
                        if(returnedHeight>mHeightPx){ // 幅に合わせると高さが超えるとき
                            float returnedWidth = (mHeightPx/btmHeight*btmWidth);

                            mImgView.getLayoutParams().width = Math.round(returnedWidth);
                            mImgView.getLayoutParams().height = mHeightPx;

                        }else{
                            mImgView.getLayoutParams().width = mDispWidth;
                            mImgView.getLayoutParams().height = Math.round(returnedHeight);
                        }
                        mImgView.setImageBitmap(bitmap);
                        mImgView.invalidate();
                    }
                });
                return true;
            }
        }catch (IOException e) {
            IxneTixSDKLog.e("GET_MEDIA_IMAGE","IOException");
            e.printStackTrace();
        }finally {
            // Runs on every path; the bitmap is already fully decoded, so the posted update does
            // not need the connection.
            dhc.getConnectionManager().shutdown();
        }
        // Reached for any status other than 200, and after an IOException; content that is not an
        // image returns false above.
        IxneTixSDKLog.e("GET_MEDIA_IMAGE","HTTP ACCESS ERROR "+String.valueOf(mStatusCode));
        return false;
    }
}
