/*
 * Sets the TextView's typeface from a font name, given either by the ak_customFont attribute or by
 * a setCustomFont call. The name is resolved through FKHelper.getFont and stored in font.
 */
package eu.ralbeto.appkit.helper.classes.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import eu.ralbeto.appkit.R;
import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKStringHelper;

@Deprecated
public class TextViewCustomFont extends TextView {

	public String font;	

	/**
	 * With no attributes, no custom font is applied.
	 */
	public TextViewCustomFont(Context context) {
		super(context);
	}

	public TextViewCustomFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(context, attrs);
	}
	public TextViewCustomFont(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		setCustomFont(context, attrs);
	}	
	

	private void setCustomFont(Context context, AttributeSet attrs) {
	
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewCustomFont);
		String customFont = ta.getString(R.styleable.TextViewCustomFont_ak_customFont);
		setCustomFont(context, customFont);
		
		// The attribute array is recycled once the name has been read.
		ta.recycle();
		
	}
	

	public boolean setCustomFont(Context context, String font) {
		// An empty name returns false and leaves both the typeface and the font field unchanged.
		if (FKStringHelper.isEmpty(font))
			return false;


		this.font = font;
		setTypeface(FKHelper.getFont(context, font));		
		return true;
	}

    public String getFont() {
        return font;
    }
}
