/*
 * Binds a row with a title and an editable field. Because the holder is recycled, it tracks the
 * text watcher it attached last. On each bind it removes that watcher before attaching the new
 * item's watcher. It then applies the optional hint, content and input type, and finally gives the
 * configured EditText to the item's listener.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemEditText;

import eu.ralbeto.appkit.helper.classes.ui.CustomTypefaceSpan;
import eu.ralbeto.cleverlotto.de.R;

public class BasicViewHolderEditText extends BasicViewHolderBase {

    /**
     * The watcher this holder last attached to its EditText, kept so the next bind can detach it.
     */
    private TextWatcher curTextWatcher;


    public BasicViewHolderEditText(Context context, ViewGroup parent) {
        super(context, parent, R.layout.view_option_row_edit_text);
    }

    public void init(final BasicRecyclerViewItemEditText item) {
        super.init(item);
        TextView tv = ((TextView) itemView.findViewById(R.id.option_row_text));
        tv.setText(item.getTitleRes());

        EditText editText = ((EditText) itemView.findViewById(R.id.option_row_edit_text));

        // Without this removal, a recycled row would keep feeding edits to an earlier item's
        // watcher, and watchers would pile up across binds.
        if (curTextWatcher != null) {
            editText.removeTextChangedListener(curTextWatcher);
            curTextWatcher = null;
        }
        // The watcher is attached before setText below, so setting the content also fires this
        // item's watcher.
        if (item.getTextWatcher() != null) {
            curTextWatcher = item.getTextWatcher();
            editText.addTextChangedListener(curTextWatcher);
        }

        if (item.getHintRes() != null) {
            // When the title has a typeface, the hint is wrapped in a span covering its whole
            // length, so it renders in that typeface. Otherwise the plain resource is used.
            Typeface currentTypeface = tv.getTypeface();
            if (currentTypeface != null) {
                final CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", currentTypeface);
                final SpannableString typefacedHint = new SpannableString(editText.getContext().getString(item.getHintRes()));
                typefacedHint.setSpan(customTypefaceSpan, 0, typefacedHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                editText.setHint(typefacedHint);
            } else {
                editText.setHint(item.getHintRes());
            }
        }
        if (item.getContent() != null) {
            editText.setText(item.getContent());
        }
        if (item.getInputType() != null) {
            editText.setInputType(item.getInputType());
        }
        // Called last, so the listener sees the EditText with its watcher, hint, text and input
        // type already applied.
        if (item.getListener() != null) {
            item.getListener().onViewCreated(editText);
        }
    }
}
