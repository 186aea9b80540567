/*
 * Shows lottery drawing numbers in one of three column layouts, each with seven class labels. init
 * inflates the layout for the current LayoutStyle, collects the number and label views into two
 * lists and applies the label text and number spacing. setLayoutStyle removes all children and
 * runs init again, which builds new views, so styling applied earlier through the setters must be
 * applied again afterwards. The other setters only loop over those two lists and return early
 * while the lists are still null.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.ralbeto.appkit.helper.classes.ui.TextViewCustomFont;
import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

public class DrawingNumbersViewGS extends CustomView {
    private List<DrawingNumberViewGS> numberTextViews;
    private List<TextViewCustomFont> labelsViews;
    private LayoutStyle layoutStyle;
    private DrawingNumbersViewGS.LabelStyle labelStyle;

    public DrawingNumbersViewGS(Context context) {
        super(context);
    }

    public DrawingNumbersViewGS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingNumbersViewGS(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {

        // These fields keep their values across re-inits, so the default applies only when no
        // style was set before init ran.
        if (layoutStyle == null) {
            layoutStyle = LayoutStyle.TWO_COLUMNS;
        }
        if (labelStyle == null) {
            labelStyle = LabelStyle.SHORT;
        }

        switch (layoutStyle) {
            case ONE_COLUMN:
                setContentView(R.layout.view_drawing_numbers_gs_1_column);
                break;
            case TWO_COLUMNS:
                setContentView(R.layout.view_drawing_numbers_gs_2_columns);
                break;
            case THREE_COLUMNS:
                setContentView(R.layout.view_drawing_numbers_gs_3_columns);
                break;
        }
        // Refs must be collected before updateLabelStyle and setNumbersSpacing, which both return
        // early while the lists are null.
        initRefs();
        updateLabelStyle();
        setNumbersSpacing(0.5f);
    }

    private void initRefs() {
        // The add order is the fill order for setNumbers: number1 to number6, then number6_1,
        // number7 and number7_1, nine slots in all.
        numberTextViews = new ArrayList<>();
        numberTextViews.add((DrawingNumberViewGS) findViewById(R.id.number1));
        numberTextViews.add((DrawingNumberViewGS) findViewById(R.id.number2));
        numberTextViews.add((DrawingNumberViewGS) findViewById(R.id.number3));
        numberTextViews.add((DrawingNumberViewGS) findViewById(R.id.number4));
        numberTextViews.add((DrawingNumberViewGS) findViewById(R.id.number5));
        numberTextViews.add((DrawingNumberViewGS) findViewById(R.id.number6));
        numberTextViews.add((DrawingNumberViewGS) findViewById(R.id.number6_1));
        numberTextViews.add((DrawingNumberViewGS) findViewById(R.id.number7));
        numberTextViews.add((DrawingNumberViewGS) findViewById(R.id.number7_1));

        labelsViews = new ArrayList<>();
        labelsViews.add((TextViewCustomFont) findViewById(R.id.label1));
        labelsViews.add((TextViewCustomFont) findViewById(R.id.label2));
        labelsViews.add((TextViewCustomFont) findViewById(R.id.label3));
        labelsViews.add((TextViewCustomFont) findViewById(R.id.label4));
        labelsViews.add((TextViewCustomFont) findViewById(R.id.label5));
        labelsViews.add((TextViewCustomFont) findViewById(R.id.label6));
        labelsViews.add((TextViewCustomFont) findViewById(R.id.label7));
    }

    /**
     * Every slot is hidden first, then the strings are written in order across all classes. For
     * [[a,b],[c]], slots 0 to 2 show a, b and c and the other six stay hidden. An empty list hides
     * every slot.
     */
    public void setNumbers(List<ArrayList<String>> numbers) {
        for (DrawingNumberViewGS textView : numberTextViews) {
            textView.setVisibility(View.GONE);
        }
        int index = 0;
        for (ArrayList<String> numberClass : numbers) {
            for (String number : numberClass) {
                // Strings beyond the ninth slot are dropped without error.
                if (index == numberTextViews.size()) {
                    return;
                }
                numberTextViews.get(index).setText(number);
                numberTextViews.get(index).setVisibility(View.VISIBLE);
                index++;
            }
        }
    }

    public void setLayoutStyle(LayoutStyle layoutStyle) {
        this.layoutStyle = layoutStyle;
        // Without removing the old children, the newly inflated layout would sit beside the
        // previous one.
        removeAllViews();
        init();
    }

    public void setLabelStyle(LabelStyle labelStyle) {
        this.labelStyle = labelStyle;
        updateLabelStyle();
    }

    /**
     * Called from init and setLabelStyle. Before init, the null guard makes the style only take
     * effect on the next init.
     */
    private void updateLabelStyle() {
        if (labelsViews == null) return;
        int classNumber = 1;
        for (TextView textView : labelsViews) {
            String roman = CLHelper.arabicToRomanNumbers(classNumber++);
            // LONG prefixes the upper-cased rate_class string and a space, so the third label
            // reads that word plus the numeral. SHORT shows the numeral alone.
            textView.setText((labelStyle == LabelStyle.LONG ? CLHelper.getString(R.string.rate_class).toUpperCase() + " " : "") + roman);
        }
    }

    public void setLabelWidth(int dimension) {
        if (labelsViews == null) return;
        for (TextView textView : labelsViews) {
            CLHelper.setWidth(textView, dimension);
        }
    }

    public void setLabelHeight(int dimension) {
        if (labelsViews == null) return;
        for (TextView textView : labelsViews) {
            CLHelper.setHeight(textView, dimension);
        }
    }

    public void setLabelTextSize(int textSizeResId) {
        if (labelsViews == null) return;
        for (TextView textView : labelsViews) {
            CLHelper.setTextSize(textView, textSizeResId);
        }
    }

    public void setLabelFont(String font) {
        if (labelsViews == null) return;
        for (TextViewCustomFont textView : labelsViews) {
            textView.setCustomFont(getContext(), font);
        }
    }

    public void setLabelColor(int colorResId) {
        if (labelsViews == null) return;
        for (TextViewCustomFont textView : labelsViews) {
            textView.setTextColor(CLHelper.getColor(colorResId));
        }
    }

    public void setNumbersTextSize(int textSizeResId) {
        if (numberTextViews == null) return;
        for (TextView textView : numberTextViews) {
            CLHelper.setTextSize(textView, textSizeResId);
        }
    }

    public void setNumbersFont(String font) {
        if (numberTextViews == null) return;
        for (TextViewCustomFont textView : numberTextViews) {
            textView.setCustomFont(getContext(), font);
        }
    }

    public void setNumbersMargin(int marginDimension) {
        if (numberTextViews == null) return;
        for (TextView textView : numberTextViews) {
            // The cast requires the parent layout to give the number views margin-capable params.
            // The changed params are set again so that the new start margin is applied.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            layoutParams.setMarginStart(CLHelper.getDimensionInPixel(marginDimension));
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only init calls this, so every re-init resets the spacing to 0.5.
     */
    private void setNumbersSpacing(float spacing) {
        if (numberTextViews == null) return;
        for (DrawingNumberViewGS textView : numberTextViews) {
            textView.setSpacing(spacing);
        }
    }

    public void setNumbersTextColor(int colorResId) {
        if (numberTextViews == null) return;
        for (DrawingNumberViewGS textView : numberTextViews) {
            // Text and underline use the same color resource. The text color is resolved here,
            // while the underline gets the resource id.
            textView.setTextColor(CLHelper.getColor(colorResId));
            textView.setUnderlineColorRes(colorResId);
        }
    }

    public void setInnerLabelMargin(int marginDimension) {
        if (labelsViews == null) return;
        List<View> views = new ArrayList<>();
        // ONE_COLUMN changes no label. TWO_COLUMNS changes labels 5 to 7 (indices 4 to 6), and
        // THREE_COLUMNS changes labels 4 to 7. layoutStyle is non-null here because the labels
        // list only exists after init has set the default.
        switch (layoutStyle) {
            case ONE_COLUMN:
                break;
            case TWO_COLUMNS:
                views.add(labelsViews.get(4));
                views.add(labelsViews.get(5));
                views.add(labelsViews.get(6));
                break;
            case THREE_COLUMNS:
                views.add(labelsViews.get(3));
                views.add(labelsViews.get(4));
                views.add(labelsViews.get(5));
                views.add(labelsViews.get(6));
                break;
        }
        for (View labelView : views) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) labelView.getLayoutParams();
            layoutParams.setMarginStart(CLHelper.getDimensionInPixel(marginDimension));
            labelView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Picks which layout resource init inflates.
     */
    public enum LayoutStyle {ONE_COLUMN, TWO_COLUMNS, THREE_COLUMNS}

    public enum LabelStyle {
        SHORT, LONG
    }
}
