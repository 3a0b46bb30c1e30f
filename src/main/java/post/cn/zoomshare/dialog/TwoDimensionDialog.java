/*
 * Renders the stored userId as a QR code with ZXing and shows it next to the stored phone; on
 * submit the bitmap is written to the gallery before the listener is told. The static createQrCode
 * helper is also used by ScanCodeBindDialog to turn text into a square bitmap. If saving throws, a
 * toast is shown and the listener is not called, so the dialog stays open.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Shows the logged-in user's QR code (their userId). Submit saves it to the gallery and reports
 * true; cancel reports false. The listener closes the dialog.
 */
public class TwoDimensionDialog extends Dialog implements View.OnClickListener {
    private final OnCloseListener listener;
    /**
     * Kept after onCreate so the submit tap saves the same bitmap that is displayed.
     */
    private Bitmap qrCode;

    public TwoDimensionDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    /** Black-on-white QR code of the text, size pixels square. */
    static Bitmap createQrCode(String text, int size) {
        try {
            // The writer is asked for a size-by-size matrix, so it is indexed with the same bounds
            // as the pixel array; size 480 gives 230400 pixels.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Pixel (x, y) goes to index y * size + x, the row-major order
                    // Bitmap.createBitmap expects when the stride equals the width.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // An encode failure returns null instead of throwing to the caller.
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_dimension);
        qrCode = createQrCode(SpUtils.getString(getContext(), "userId", ""), 480);
        ((ImageView) findViewById(R.id.iv_code)).setImageBitmap(qrCode);
        ((TextView) findViewById(R.id.tv_phone)).setText(SpUtils.getString(getContext(), "phone", ""));
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than submit counts as cancel, which needs no save.
        boolean confirm = v.getId() == R.id.submit;
        if (confirm) {
            try {
                // The save runs before the listener is told, so a report of true means the save
                // did not throw.
                ImageViewUtils.saveImageToGallery(getContext(), qrCode);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (listener != null) {
            listener.onClick(this, confirm);
        } else {
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
