/*
 * Base view holder for the option rows. It inflates a row layout and looks up an optional text
 * view and optional left and right images by id. init mirrors the item's enabled flag onto the row
 * and these views, greys out the images when disabled, and by default sets the text to a two-state
 * colour list. Subclasses call init first and then apply their own colours through
 * setTextColorStatesRes, so their choice replaces the default.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItem;

import eu.ralbeto.cleverlotto.de.R;

public class BasicViewHolderBase extends RecyclerView.ViewHolder {

    /**
     * Enabled comes first: ColorStateList picks the first matching state set, so enabled views get
     * the primary colour and all other views get the disabled colour.
     */
    private final int[][] textStates = new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}};
    private final Context context;
    private final TextView tv;
    private final ImageView ivLeft;
    private final ImageView ivRight;

    BasicViewHolderBase(Context context, ViewGroup parent, int layoutResId) {
        super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        this.context = context;
        // Any of these may be null when the inflated layout lacks the id, which is why every use
        // below checks for null.
        tv = ((TextView) itemView.findViewById(R.id.option_row_text));
        ivLeft = ((ImageView) itemView.findViewById(R.id.option_row_image_left));
        ivRight = ((ImageView) itemView.findViewById(R.id.option_row_image_right));
    }

    void init(BasicRecyclerViewItem item) {
        init(item, true);
    }

    void init(BasicRecyclerViewItem item, boolean textColorStates) {
        itemView.setEnabled(item.isEnabled());
        if (tv != null) {
            tv.setEnabled(item.isEnabled());
        }
        // Light gray with alpha 200 of 255, used as the tint over disabled images.
        int defaultAlpha = ColorUtils.setAlphaComponent(CLHelper.getColor(R.color.light_gray), 200);
        if (ivLeft != null) {
            ivLeft.setEnabled(item.isEnabled());
            // A colour of 0 is fully transparent, so the filter leaves enabled images unchanged.
            // Disabled images get the gray overlay.
            ivLeft.setColorFilter(item.isEnabled() ? 0 : defaultAlpha);
        }
        if (ivRight != null) {
            ivRight.setEnabled(item.isEnabled());
            ivRight.setColorFilter(item.isEnabled() ? 0 : defaultAlpha);
        }
        // Callers pass false to keep the text colours defined in the layout.
        if (textColorStates) {
            setTextColorStatesRes(R.color.text_regular, R.color.light_gray);
        }
    }

    /**
     * Takes colour resource ids, resolves them through the context, and pairs them with textStates
     * in the same order (enabled, disabled).
     */
    void setTextColorStatesRes(int primaryTextColorRes, int disabledTextColorRes) {
        final int primary = ContextCompat.getColor(context, primaryTextColorRes);
        final int disabled = ContextCompat.getColor(context, disabledTextColorRes);
        final ColorStateList tint = new ColorStateList(textStates, new int[]{primary, disabled});
        if (tv != null) {
            tv.setTextColor(tint);
        }
    }
}
