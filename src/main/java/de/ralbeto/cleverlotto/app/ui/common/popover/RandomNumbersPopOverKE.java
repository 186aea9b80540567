/*
 * A keno-styled popover listing nine buttons that each pick a quantity of random numbers. A tap
 * draws that many numbers from the first drawable range of the current keno system, passes them to
 * the listener and dismisses the popover. The constructor must inflate the layout before
 * setContentView and apply styling after it, because PopOver's setters need the wrapper views.
 */
package de.ralbeto.cleverlotto.app.ui.common.popover;

import android.content.Context;
import android.view.View;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Range;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

public class RandomNumbersPopOverKE extends PopOver {

    private View root;

    /**
     * May be null, in which case a tap only dismisses.
     */
    private final OnRandomNumberClickListener listener;

    /**
     * List position fixes the count drawn: the view at index i draws i + 2 numbers.
     */
    private List<View> randomNumbers;

    public interface OnRandomNumberClickListener {

        void onRandomNumberClickListener(ArrayList<Integer> numbers);
    }

    public RandomNumbersPopOverKE(Context context, int offset, OnRandomNumberClickListener listener) {
        super(context, offset);

        this.listener = listener;

        initViewRefs();
        setContentView(root);
        initViews();
    }

    private void initViewRefs(){
        // root is inflated here because the setContentView call that follows needs it.
        root = CLHelper.inflate(context, R.layout.screen_ticket_edit_random_numbers_pop_over_ke);

        randomNumbers = new ArrayList<View>();
        randomNumbers.add(root.findViewById(R.id.random_numbers_2));
        randomNumbers.add(root.findViewById(R.id.random_numbers_3));
        randomNumbers.add(root.findViewById(R.id.random_numbers_4));
        randomNumbers.add(root.findViewById(R.id.random_numbers_5));
        randomNumbers.add(root.findViewById(R.id.random_numbers_6));
        randomNumbers.add(root.findViewById(R.id.random_numbers_7));
        randomNumbers.add(root.findViewById(R.id.random_numbers_8));
        randomNumbers.add(root.findViewById(R.id.random_numbers_9));
        randomNumbers.add(root.findViewById(R.id.random_numbers_10));
    }

    private void initViews() {
        setBackgroundRes(R.drawable.keno_random_numbers_bg);

        setArrowColorRes(R.color.lottery_ke);

        setTitle(CLHelper.getString(R.string.random_numbers));
        setTitleTextColorRes(R.color.white);

        for (final View randomNumberView : randomNumbers) {
            randomNumberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The range is looked up on each tap, so it reflects the keno system current
                    // at that moment.
                    Range range = LottoKit.lotteries().keno().currentSystem().drawableNumberRanges().get(0);
                    // For example, random_numbers_4 sits at index 2, giving a count of 4.
                    int count = randomNumbers.indexOf(randomNumberView) + 2;
                    // The result is copied into a new ArrayList because the listener takes that
                    // type.
                    ArrayList<Integer> numbers =  new ArrayList<Integer>
                            (FKHelper.getRandomNumbers(range.min(), range.max(), count));

                    if (listener != null) {
                        listener.onRandomNumberClickListener(numbers);
                    }

                    // Dismissing triggers PopOver's dismiss listener, which undims the activity.
                    dismiss();
                }
            });
        }
    }
}
