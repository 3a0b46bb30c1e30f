/*
 * Paints the text with a horizontal two-colour gradient sized to the view's current width.
 */
package post.cn.zoomshare.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is painted with a left-to-right blue gradient.
 */
public class GradientColorTextView extends TextView {
    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader is rebuilt on each size change because gradient ends are fixed pixel
        // positions. It spans x 0 to the width, max(w, 1) keeps a zero width from giving a
        // zero-length gradient, and CLAMP holds the end colours.
        getPaint().setShader(new LinearGradient(0, 0, Math.max(w, 1), 0,
                Color.parseColor("#3388FF"), Color.parseColor("#00C6FF"), Shader.TileMode.CLAMP));
    }
}
