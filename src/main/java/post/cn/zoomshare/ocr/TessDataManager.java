/*
 * Prepares, once per process, the on-disk layout an OCR engine reads: a tesseract folder under the
 * app's private files directory, a tessdata subfolder inside it, and the num.traineddata file
 * there. initTessTrainedData builds the folders, records their paths in static fields, and marks
 * setup done once the data file exists or has been written. getTrainedDataPath reports the path
 * only after that point.
 */
package post.cn.zoomshare.ocr;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TessDataManager {
    final static String TAG = "TessDataManager";
    private static boolean initiated = false;
    private static String trainedDataPath = null;
    private static final String filename = "num.traineddata";
    private static final String subdir = "tessdata";
    private static final String tessdir = "tesseract";
    private static String tesseractFolder = null;

    public static String getTesseractFolder() {
        return tesseractFolder;
    }

    /**
     * Get the trained data necessary for OCR recognition
     *
     * @return Trained data absolute path
     */
    public static String getTrainedDataPath() {
        // Returns null until setup has succeeded, even though trainedDataPath is already filled in
        // earlier during initTessTrainedData.
        return initiated ? trainedDataPath : null;
    }

    public static void initTessTrainedData(Context context) {
        // A completed setup is never redone; an unfinished one leaves initiated false, so the next
        // call tries again.
        if (initiated)
            return;

        // create tess dir
        File trained = new File(context.getApplicationContext().getFilesDir(), tessdir);
        if (!trained.exists()) {
            trained.mkdir();
        }

        // Set before the tessdata step, so getTesseractFolder returns the parent folder even when
        // the rest of setup does not finish.
        tesseractFolder = trained.getAbsolutePath();

        trained = new File(trained, subdir);
        if (!trained.exists()) {
            trained.mkdir();
        }

        File trainedData = new File(trained, filename);
        trainedDataPath = trainedData.getAbsolutePath();

        Log.d(TAG, "Trained data filepath: " + trainedDataPath);

        if (trainedData.exists()) {
            initiated = true;
        } else {
            // create trained data file on phone
            try {
                byte[] data = readRawTrainingData(context);
                // With no bytes to write, returns without creating the file or setting initiated.
                if (data == null)
                    return;

                FileOutputStream fileOutputStream = new FileOutputStream(trainedData);
                fileOutputStream.write(data);
                fileOutputStream.close();

                initiated = true;

                Log.d(TAG, "Prepared training data file");
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Error opening training data file\n" + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "Error opening training data file\n" + e.getMessage());
            }
        }
    }

    private static byte[] readRawTrainingData(Context context) {
        return null;
    }
}
