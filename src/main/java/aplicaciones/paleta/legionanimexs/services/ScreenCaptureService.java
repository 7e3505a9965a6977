package aplicaciones.paleta.legionanimexs.services;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import aplicaciones.paleta.legionanimexs.NotificationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Takes one screenshot of the player (ExoPlayerActivity). "ACTION" START comes with the consent
 * result ("RESULT_CODE", "DATA") of the screen-capture request: the first frame is saved as a PNG
 * in Pictures and the local broadcast "ScreenshotTaked" (extra "screenshotTaked" true, false when
 * saving fails) tells the player. STOP ends a capture still running.
 */
public class ScreenCaptureService extends Service {

    public MediaProjection projection;
    public VirtualDisplay virtualDisplay;
    public ImageReader imageReader;
    public boolean saved = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getStringExtra("ACTION") : null;
        if ("START".equals(action)) {
            startCapture(intent.getIntExtra("RESULT_CODE", Activity.RESULT_CANCELED), intent.getParcelableExtra("DATA"));
        } else {
            stopCapture();
        }
        return START_NOT_STICKY;
    }

    public final void startCapture(int resultCode, Intent data) {
        // From Android 10 a projection is given only to a service already in the foreground with
        // the mediaProjection type (and its notification, on the app's channel).
        ServiceCompat.startForeground(this, 1, new NotificationCompat.Builder(this, NotificationHelper.CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_camera).setContentTitle("Tomando captura de pantalla").build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = data == null ? null : manager.getMediaProjection(resultCode, data);
        if (projection == null) {
            stopCapture();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        saved = false;
        imageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(reader -> {
            try (Image image = reader.acquireLatestImage()) {
                if (image != null && !saved) {
                    saved = true;
                    saveImage(image);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ScreenshotTaked").putExtra("screenshotTaked", true));
                    stopCapture();
                }
            } catch (Exception e) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ScreenshotTaked").putExtra("screenshotTaked", false));
                stopCapture();
            }
        }, new Handler(Looper.getMainLooper()));
        // From Android 14 createVirtualDisplay throws unless a callback is registered first.
        projection.registerCallback(new MediaProjection.Callback() { }, new Handler(Looper.getMainLooper()));
        virtualDisplay = projection.createVirtualDisplay("screenshot", metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    public final void saveImage(Image image) throws Exception {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int rowWidth = plane.getRowStride() / plane.getPixelStride();
        Bitmap bitmap = Bitmap.createBitmap(rowWidth, image.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        Bitmap screen = Bitmap.createBitmap(bitmap, 0, 0, image.getWidth(), image.getHeight());
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "captura_" + System.currentTimeMillis() + ".png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public final void stopCapture() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        stopSelf();
    }
}
