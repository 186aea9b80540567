/*
 * A text field that can take its typeface from a font name, given either through the
 * TextViewCustomFont styleable attribute in XML or later in code. The XML constructors read the
 * attribute and pass it to the public setCustomFont, which stores the name in font and applies the
 * typeface returned by FKHelper.getFont.
 */
package de.ralbeto.cleverlotto.app.ui.common

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.textfield.TextInputEditText

import eu.ralbeto.appkit.R
import eu.ralbeto.appkit.helper.FKHelper
import eu.ralbeto.appkit.helper.FKStringHelper

class TextInputEditTextCustomFont : TextInputEditText {

    //region **************************************** PROPERTIES *********************************************************
    var font = ""
    //endregion


    //region ********************************* CONSTRUCTOR / INIT ********************************************************
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) setCustomFont(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) setCustomFont(context, attrs)
    }

    private fun setCustomFont(ctx: Context, attrs: AttributeSet) {
        // Reads index 0 of the styleable; recycle returns the typed array whether or not a font
        // name was found.
        val attributeArray = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewCustomFont)
        val customeFont = attributeArray.getString(0)
        if (customeFont != null) setCustomFont(ctx, customeFont)
        attributeArray.recycle()
    }

    fun setCustomFont(ctx: Context, font: String): Boolean {
        // An empty name returns false and leaves both font and typeface unchanged.
        if (FKStringHelper.isEmpty(font)) return false
        this.font = font
        typeface = FKHelper.getFont(ctx, font)
        return true
    }
    //endregion
}
