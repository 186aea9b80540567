/*
 * Base for page transforms: internalTransform hands its arguments straight to the abstract
 * transform, and onMeasure is an empty hook.
 */
package de.ralbeto.cleverlotto.app.external;

import android.view.View;

abstract class LayerTransformer {

    void onMeasure() {}
    void internalTransform(View page, float position, float offsetFactor) {
        transform(page, position, offsetFactor);
    }
    abstract void transform(View page, float position, float offsetFactor);
}
