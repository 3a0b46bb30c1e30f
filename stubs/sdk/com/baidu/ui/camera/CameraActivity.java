// Stand-in for Baidu OCR's camera screen: there is no camera. It finishes at once: with the photo
// that a setting or test queued (written to the caller's "outputFilePath", RESULT_OK), else with
// no photo (RESULT_CANCELED).
package com.baidu.ui.camera;

import android.app.Activity;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

public class CameraActivity extends Activity {
    private static final Deque<byte[]> photos = new ArrayDeque<>();

    /** The next time the camera opens it "takes" this photo. */
    public static synchronized void queuePhoto(byte[] jpeg) {
        photos.add(jpeg);
    }

    public static synchronized void clearPhotos() {
        photos.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] photo;
        synchronized (CameraActivity.class) {
            photo = photos.poll();
        }
        String out = getIntent().getStringExtra("outputFilePath");
        int result = RESULT_CANCELED;
        if (photo != null && out != null) {
            try (FileOutputStream o = new FileOutputStream(out)) {
                o.write(photo);
                result = RESULT_OK;
            } catch (IOException e) {
                // no photo, as without a camera
            }
        }
        setResult(result);
        finish();
    }
}
