/*
 * An edit text whose typeface can be set from XML via the ak_customFont attribute of the
 * TextViewCustomFont styleable, or later from code. Both attribute constructors hand the name to
 * setCustomFont(Context, String), which loads it through FKHelper.getFont, applies it and records
 * it in font.
 */
package eu.ralbeto.appkit.helper.classes.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import eu.ralbeto.appkit.R;
import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKStringHelper;

/**
 *  A subclass of <code>AppCompatEditText</code> which has an attribute for setting the font type.
 */ 

public class EditTextCustomFont extends AppCompatEditText
{
    public String font;
    /**
     * Reads no attributes, so font stays null until setCustomFont is called with a name.
     */
    public EditTextCustomFont(Context context)
    {
        super(context);
    }

    public EditTextCustomFont(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public EditTextCustomFont(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs)
    {
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewCustomFont);
        String customFont = typedArray.getString(R.styleable.TextViewCustomFont_ak_customFont);
        setCustomFont(ctx, customFont);
        // Recycled after use; an absent attribute gives null, which the string overload ignores.
        typedArray.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset)
    {
		// Returns false for null or empty input without touching the current typeface or font.
		if(FKStringHelper.isEmpty(asset))
			return false;

		this.font = asset;
		setTypeface(FKHelper.getFont(ctx, asset));
		return true;
    }

    public String getFont()
    {
        return font;
    }
}
