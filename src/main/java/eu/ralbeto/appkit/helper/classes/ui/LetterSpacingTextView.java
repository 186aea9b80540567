/*
 * Shows text with adjustable letter spacing by putting a non-breaking space between each pair of
 * characters and scaling each space horizontally by the spacing factor. The text as set is kept in
 * originalText and returned by getText, while the view displays the spaced version. The spacing
 * and allCaps values come from XML in the attribute constructors; the one-argument constructor
 * reads none.
 */
package eu.ralbeto.appkit.helper.classes.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import eu.ralbeto.appkit.R;

public class LetterSpacingTextView extends eu.ralbeto.appkit.helper.classes.ui.TextViewCustomFont {
    private float spacing = 0;
    private boolean allCaps = false;

    private CharSequence originalText;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributeSet(context, attrs);
        // If nothing has been stored yet, the text the TextView already holds becomes the source.
        if (originalText == null || originalText.length() == 0) {
            originalText = super.getText();
        }
        applyLetterSpacing();

        invalidate();
    }

    private void readAttributeSet(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView);
            spacing = a.getFloat(R.styleable.LetterSpacingTextView_letterSpacing, spacing);
            allCaps = a.getBoolean(R.styleable.LetterSpacingTextView_allCaps, allCaps);
            a.recycle();
        }
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applyLetterSpacing();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The buffer type is ignored. The raw text is stored and then rendered again through
        // applyLetterSpacing.
        originalText = text;
        applyLetterSpacing();
    }

    @Override
    public CharSequence getText() {
        return originalText;
    }

    private void applyLetterSpacing() {
        if (originalText == null) {
            originalText = "";
        }

        if (allCaps) {
            // Upper-casing replaces the stored text, so getText also returns the upper-cased form.
            originalText = originalText.toString().toUpperCase();
        }

        if (spacing != 0) {
            // The concatenation turns the text into a plain string, dropping any spans it carried.
            final SpannableStringBuilder builder = new SpannableStringBuilder("" + originalText);
            // Going from the end keeps earlier indices valid. "ABC" becomes "AB C" at i = 2, then
            // "A B C" at i = 1, and each span covers the space just inserted at i.
            for (int i = originalText.length() - 1; i >= 1; --i) {
                // insert a non-breaking space character
                builder.insert(i, "\u00A0");

                // apply custom letter spacing to the character
                builder.setSpan(new ScaleXSpan(spacing), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            super.setText(builder, TextView.BufferType.SPANNABLE);
        }
        else
            super.setText(originalText, TextView.BufferType.NORMAL);
    }
}
