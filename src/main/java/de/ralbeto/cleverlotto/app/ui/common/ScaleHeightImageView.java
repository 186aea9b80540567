package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleHeightImageView extends AppCompatImageView {

    public ScaleHeightImageView(Context context) {
        super(context);

        // MATRIX scale type is needed for the image matrix set in setFrame to be used.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public ScaleHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public ScaleHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);

        if (getDrawable() == null) {
            return changed;
        }

        Matrix matrix = getImageMatrix();
        // Stretches the drawable vertically to the view height and leaves width unscaled. Example:
        // a 200 px drawable in a 400 px view gives scale 2. Without a drawable nothing is scaled.
        float set = ((float) (b - t)) / getDrawable().getIntrinsicHeight();
        matrix.setScale(1.0f, set, 0.0f, 0.0f);
        setImageMatrix(matrix);

        // A change is also reported whenever a non-identity scale was applied.
        return changed || set != 1.0f;
    }

}
