// Stand-in for Baidu OCR's camera screen: there is no camera, so it takes no photo and finishes at
// once with RESULT_CANCELED.
package com.baidu.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
