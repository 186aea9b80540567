/*
 * A button whose typeface can be set from XML through the ak_customFont attribute of the
 * TextViewCustomFont styleable, or later from code. The attribute constructors read that name and
 * pass it to setCustomFont(Context, String), which loads the typeface through FKHelper.getFont and
 * remembers the name for getFont.
 */
package eu.ralbeto.appkit.helper.classes.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import eu.ralbeto.appkit.R;
import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKStringHelper;

/**
 *  A simple button classe which has an option for setting the font in xml with an app namespace for the font.
 */

public class ButtonCustomFont extends AppCompatButton
{
    /**
     * Asset name of the last applied font; stays null until a non-empty name is applied.
     */
    public String font;
    public ButtonCustomFont(Context context)
    {
        super(context);
    }

    public ButtonCustomFont(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public ButtonCustomFont(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs)
    {
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewCustomFont);
        String customFont = typedArray.getString(R.styleable.TextViewCustomFont_ak_customFont);
        setCustomFont(ctx, customFont);
        // The TypedArray is recycled only after the font is applied; a missing attribute reads as
        // null, which setCustomFont skips.
        typedArray.recycle();
    }

    public boolean setCustomFont(Context ctx, String asset)
    {
		// A null or empty name returns false and leaves both typeface and font unchanged.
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
