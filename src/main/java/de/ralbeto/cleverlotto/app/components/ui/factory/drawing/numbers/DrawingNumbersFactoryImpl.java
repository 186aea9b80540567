/*
 * Builds the small views that show drawn lottery numbers inside a caller's layout.
 * createDrawingNumberView first picks dimension and color resource ids from the Style and the
 * lottery id, then hands them to one of three builders: an underlined text view for DE_GS, a
 * square box for DE_KE, or a circle for DE_L6, EU_EM and EU_EJ. All three pass through
 * setupDrawingNumberBasics, which turns resource ids into pixel layout params and appends the view
 * to the layout. createDrawingNumberDividerView appends a text label the same way. Every view is
 * appended, so the order of calls sets the order on screen.
 */
package de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import eu.ralbeto.appkit.helper.classes.ui.TextViewCustomFont;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.DrawingNumberViewGS;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKStringHelper;
import eu.ralbeto.appkit.helper.classes.ui.FKNumberBox;
import eu.ralbeto.appkit.helper.classes.ui.FKNumberBoxCircle;
import eu.ralbeto.cleverlotto.de.R;

public class DrawingNumbersFactoryImpl implements DrawingNumbersFactory {

	/**
	 * Bonus numbers use the bold face and regular numbers the semibold one; the DE_GS view and the
	 * divider label always use DRAWING_NUMBER_FONT.
	 */
	private static final String DRAWING_BONUS_NUMBER_FONT = "SourceSansPro-Bold.otf";
	private static final String DRAWING_NUMBER_FONT = "SourceSansPro-Semibold.otf";
	/**
	 * Used to create every view and to resolve dimension resources into pixels.
	 */
	private final Context context;

	public DrawingNumbersFactoryImpl(Context context) {
		this.context = context;
	}

	/**
	 * Picks sizes and colors from style and then from the lottery id, and appends exactly one view
	 * to view. A lottery id other than DE_GS, DE_KE, DE_L6, EU_EM or EU_EJ adds nothing, and a
	 * null style makes the first switch throw a NullPointerException. textFont and strokeColor
	 * only reach the DE_GS view, and bonusNumber only affects the circle view.
	 */
	public void createDrawingNumberView(String number, ViewGroup view, Lottery lottery, Style style, boolean bonusNumber) {
		// These three margins hold pixels, while every other local below holds a resource id that
		// is resolved later. Styles that leave the margins at 0, such as PROFILE, add no margin
		// beyond the number spacing.
		int marginLeft = 0;
		int marginRight = 0;
		int marginBottom = 0;

		int color;
		int drawingNumberHeight;
		int drawingNumberWidth;

		int spaceBetweenNumbers;
		int textFont = R.dimen.home_14_sdp;

		int strokeColor = R.color.drawings_gs_underline;

		switch(style){
			case HERO:
				color = R.color.white;

				// DE_KE gets the smaller size; width and height share one resource, so the view
				// stays square.
				drawingNumberWidth = "DE_KE".equals(lottery.id()) ? R.dimen.home_18_sdp : R.dimen.home_25_sdp;
				drawingNumberHeight = drawingNumberWidth;

				textFont = R.dimen.home_16_sdp;
				// DE_GS gets the wide home_26_sdp gap and no extra right margin, while other
				// lotteries get a home_2_sdp gap plus a home_2_sdp right margin in pixels, and
				// setupDrawingNumberBasics adds the two together.
				spaceBetweenNumbers = "DE_GS".equals(lottery.id()) ? R.dimen.home_26_sdp : R.dimen.home_2_sdp;
				marginLeft = "DE_GS".equals(lottery.id()) ? CLHelper.getDimensionInPixel(R.dimen.home_3_sdp) : marginLeft;
				marginRight = "DE_GS".equals(lottery.id()) ? 0 : CLHelper.getDimensionInPixel(R.dimen.home_2_sdp);
				// strokeColor only matters for DE_GS, where it becomes the underline color.
				strokeColor = R.color.white_light;
				break;
			case CARD:
				// The color resource comes from L.lotteryColorRes for this lottery instead of a
				// fixed color.
				color = L.lotteryColorRes(lottery);
				drawingNumberWidth = "DE_KE".equals(lottery.id()) ? R.dimen.home_14_sdp : R.dimen.home_18_sdp;
				drawingNumberHeight = drawingNumberWidth;

				spaceBetweenNumbers = "DE_GS".equals(lottery.id()) ? R.dimen.home_26_sdp : R.dimen.home_2_sdp;
				marginLeft = "DE_GS".equals(lottery.id()) ? CLHelper.getDimensionInPixel(R.dimen.home_3_sdp) : marginLeft;
				marginRight = "DE_GS".equals(lottery.id()) ? 0 : CLHelper.getDimensionInPixel(R.dimen.home_2_sdp);
				strokeColor = R.color.lottery_gs_light;
				break;
			case TICKET_VIEW:
				// Height starts as the rectangle size and is replaced by the circle size for every
				// lottery but DE_KE. DE_GS uses gs_line_height as its width, which
				// createDrawingNumberViewGS then applies as the view's height.
				drawingNumberHeight = R.dimen.drawings_card_rect_size;
				drawingNumberHeight = "DE_KE".equals(lottery.id()) ? drawingNumberHeight : R.dimen.drawings_card_circle_size;
				drawingNumberWidth = "DE_GS".equals(lottery.id()) ? R.dimen.drawings_gs_line_height : drawingNumberHeight;
				spaceBetweenNumbers = "DE_GS".equals(lottery.id()) ? R.dimen.drawings_gs_space_between_numbers : R.dimen.drawings_space_between_numbers;
				// DE_KE splits its gap into two halves, one on each side; for example 8 px becomes
				// 4 px left and 4 px right, and an odd 9 px also gives 4 px each because of
				// integer division.
				marginLeft = "DE_KE".equals(lottery.id()) ? CLHelper.getDimensionInPixel(R.dimen.drawings_keno_space_between_numbers) / 2 : 0;
				marginRight = "DE_KE".equals(lottery.id()) ? CLHelper.getDimensionInPixel(R.dimen.drawings_keno_space_between_numbers) / 2 : 0;
				// Only TICKET_VIEW adds a bottom margin, 10 dp converted to pixels.
				marginBottom = FKHelper.DPtoPixels(10f, context.getResources());
				textFont = R.dimen.screen_ticket_view_block_drawing_numbers_text_size;
				color = R.color.text_regular;
				break;
			// Same sizing as TICKET_VIEW, but without the bottom margin and with a different text
			// size.
			case DRAWING_TAB:
				drawingNumberHeight = R.dimen.drawings_card_rect_size;
				drawingNumberHeight = "DE_KE".equals(lottery.id()) ? drawingNumberHeight : R.dimen.drawings_card_circle_size;
				drawingNumberWidth = "DE_GS".equals(lottery.id()) ? R.dimen.drawings_gs_line_height : drawingNumberHeight;
				spaceBetweenNumbers = "DE_GS".equals(lottery.id()) ? R.dimen.drawings_gs_space_between_numbers : R.dimen.drawings_space_between_numbers;
				marginLeft = "DE_KE".equals(lottery.id()) ? CLHelper.getDimensionInPixel(R.dimen.drawings_keno_space_between_numbers) / 2 : 0;
				marginRight = "DE_KE".equals(lottery.id()) ? CLHelper.getDimensionInPixel(R.dimen.drawings_keno_space_between_numbers) / 2 : 0;
				textFont = R.dimen.text_drawings_gs_number;
				color = R.color.text_regular;
				break;
			case PROFILE:
				// One circle size is used for both dimensions whatever the lottery, and the
				// margins stay 0.
				spaceBetweenNumbers = R.dimen.drawings_profile_space_between_numbers;
				textFont = R.dimen.text_drawings_profile_drawings_number;
				drawingNumberHeight = R.dimen.drawings_profile_circle_size;
				drawingNumberWidth = R.dimen.drawings_profile_circle_size;
				color = R.color.text_regular;
				break;
			// Java needs this branch so that every local is definitely assigned after the switch;
			// it repeats the DRAWING_TAB values.
			default:
				drawingNumberHeight = "DE_KE".equals(lottery.id()) ? R.dimen.drawings_card_rect_size : R.dimen.drawings_card_circle_size;
				drawingNumberWidth = "DE_GS".equals(lottery.id()) ? R.dimen.drawings_gs_line_height : drawingNumberHeight;
				spaceBetweenNumbers = "DE_GS".equals(lottery.id()) ? R.dimen.drawings_gs_space_between_numbers : R.dimen.drawings_space_between_numbers;
				marginLeft = "DE_KE".equals(lottery.id()) ? CLHelper.getDimensionInPixel(R.dimen.drawings_keno_space_between_numbers) / 2 : 0;
				marginRight = "DE_KE".equals(lottery.id()) ? CLHelper.getDimensionInPixel(R.dimen.drawings_keno_space_between_numbers) / 2 : 0;
				textFont = R.dimen.text_drawings_gs_number;
				color = R.color.text_regular;
				break;
		}

		// The view type is chosen by the lottery id, not the style; 0.65 and 0.5 are the text
		// factors passed to the box and the circle.
		switch(lottery.id()){
			case "DE_GS":
				createDrawingNumberViewGS(number, view, drawingNumberWidth, color, strokeColor, spaceBetweenNumbers, textFont, marginLeft, marginRight, marginBottom);
				break;
			case "DE_KE":
				createRectDrawingNumberView(number, view, color, spaceBetweenNumbers, drawingNumberHeight, marginLeft, marginRight, marginBottom, 0.65f);
				break;
			case "DE_L6":
			case "EU_EM":
			case "EU_EJ":
				createCircleDrawingNumberView(number, view, color, spaceBetweenNumbers, drawingNumberHeight, marginLeft, marginRight, marginBottom, bonusNumber, 0.5f);
				break;
		}
	}

	private void createCircleDrawingNumberView(String number, ViewGroup view1, int color, int spaceBetweenNumbers, int drawingNumberHeight, int marginLeft, int marginRight, int marginBottom, boolean isBonusNumber, float textFactor) {
		FKNumberBoxCircle drawingNumberCircle = new FKNumberBoxCircle(context);

		setupPanelDrawingNumber(drawingNumberCircle, number, drawingNumberHeight, spaceBetweenNumbers, color, view1, marginLeft, marginRight, marginBottom, isBonusNumber, textFactor);
	}

	/**
	 * The square box is never treated as a bonus number, so it always gets the semibold font and
	 * the 0.03 stroke factor.
	 */
	private void createRectDrawingNumberView(String number, ViewGroup view1, int color, int spaceBetweenNumbers, int drawingNumberHeight, int marginLeft, int marginRight, int marginBottom, float textFactor) {
		FKNumberBox drawingNumberBox = new FKNumberBox(context);

		setupPanelDrawingNumber(drawingNumberBox, number, drawingNumberHeight, spaceBetweenNumbers, color, view1, marginLeft, marginRight, marginBottom, false, textFactor);
	}

	/**
	 * The width argument becomes the view's height in setupRaffleDrawingNumber, where the width
	 * wraps the text; underLineColor is the style's strokeColor.
	 */
	private void createDrawingNumberViewGS(String number, ViewGroup view1, int drawingNumberWidth, int color, int underLineColor, int spaceBetweenNumbers, int textFont, int marginLeft, int marginRight, int marginBottom) {
		DrawingNumberViewGS drawingNumberViewGS = new DrawingNumberViewGS(context);

		setupRaffleDrawingNumber(drawingNumberViewGS,
								 view1,
								 number,
								 drawingNumberWidth,
								 spaceBetweenNumbers,
								 color,
								 underLineColor,
								 textFont,
								 marginLeft,
								 marginRight,
								 marginBottom);
	}

	/**
	 * Sizes the box as a square of drawingNumberSize. setStrokeColor receives the color resource
	 * id itself, while setTextColor receives the resolved color value.
	 */
	private void setupPanelDrawingNumber(FKNumberBox drawingNumber, String number, int drawingNumberSize, int spaceBetweenNumbers, int fontColor, ViewGroup view, int leftMargin, int rightMargin, int bottomMargin, boolean isBonusNumber, float textFactor) {

		setupDrawingNumberBasics(drawingNumber, drawingNumberSize, drawingNumberSize, spaceBetweenNumbers, rightMargin, leftMargin, bottomMargin, view, false);

		drawingNumber.setStrokeColor(fontColor);
		drawingNumber.setTextColor(CLHelper.getColor(fontColor));
		drawingNumber.setText(number);
		drawingNumber.setFont(isBonusNumber ? DRAWING_BONUS_NUMBER_FONT : DRAWING_NUMBER_FONT);
		drawingNumber.setTextFactor(textFactor);
		// Bonus numbers get a thicker outline, stroke factor 0.04 instead of 0.03, together with
		// the bold font.
		drawingNumber.setStrokeFactor(isBonusNumber ? 0.04f : 0.03f);
	}

	private void setupRaffleDrawingNumber(DrawingNumberViewGS gs,
										  ViewGroup view,
										  final String number,
										  int drawingNumberHeight,
										  int spaceBetweenNumbers,
										  int fontColor,
										  int bottomLineColor,
										  int textFont,
										  int marginLeft,
										  int marginRight,
										  int marginBottom) {

		// WRAP_CONTENT is passed with matchWidth set to true, so it is used as a raw layout value
		// instead of being looked up as a resource; the height comes from the drawingNumberHeight
		// resource.
		setupDrawingNumberBasics(gs, ViewGroup.LayoutParams.WRAP_CONTENT, drawingNumberHeight, spaceBetweenNumbers, marginRight, marginLeft, marginBottom, view, true);

		// The same home_2_sdp pixel amount pads the text on the left and on the right.
		int underLinePadding = CLHelper.getDimensionInPixel(R.dimen.home_2_sdp);

		CLHelper.setTextSize(gs, textFont);
		gs.setGravity(Gravity.BOTTOM);
		gs.setTextColor(CLHelper.getColor(fontColor));
		gs.setText(number);
		gs.setUnderlineColorRes(bottomLineColor);
		gs.setSpacing(0.5f);
		gs.setPadding(underLinePadding, 0, underLinePadding, 0);
		gs.setCustomFont(CLHelper.context, DRAWING_NUMBER_FONT);

		// An empty number is made INVISIBLE, not GONE, so its slot keeps its size and the numbers
		// after it do not shift.
		if(FKStringHelper.isEmpty(number)) {
			gs.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * width is a dimension resource id unless matchWidth is set, in which case it is a raw layout
	 * value. drawingNumberSize is always a resource id. The gap to the next number is added to the
	 * right margin.
	 */
	private void setupDrawingNumberBasics(View drawingNumber, int width, int drawingNumberSize, int spaceBetweenNumbers, int rightMargin, int leftMargin, int bottomMargin, ViewGroup view, boolean matchWidth) {
		// A spacing of 0 means no gap and is not looked up as a resource.
		int iRightMargin = (spaceBetweenNumbers == 0) ? 0 : context.getResources().getDimensionPixelSize(spaceBetweenNumbers);
		int iWidth = (matchWidth) ? width : context.getResources().getDimensionPixelSize(width);
		int iHeight = context.getResources().getDimensionPixelSize(drawingNumberSize);

		LinearLayout.LayoutParams drawingNumberLayoutParams = new LinearLayout.LayoutParams(iWidth, iHeight);

		// The gap and rightMargin add up on the right side; for example, a gap resolving to 6 px
		// plus a 4 px margin gives 10 px. The top margin is always 0.
		drawingNumberLayoutParams.setMargins(leftMargin, 0, iRightMargin + rightMargin, bottomMargin);

		view.addView(drawingNumber, drawingNumberLayoutParams);
	}

	/**
	 * HERO and CARD use the home dimensions with white or the lottery color, and every other style
	 * takes the default values. The label text comes from L.extraNumberAbbreviation for numberPos.
	 */
	public void createDrawingNumberDividerView(ViewGroup view1, final Lottery lottery, int numberPos, Style style) {

		int fontSize;
		int spaceToNextDrawingNumber;
		int fontColor;

		switch(style){
			case HERO:
				fontSize = R.dimen.home_8_sdp;
				fontColor = R.color.white;
				spaceToNextDrawingNumber = R.dimen.home_2_sdp;
				break;
			case CARD:
				fontSize = R.dimen.home_8_sdp;
				fontColor = L.lotteryColorRes(lottery);
				spaceToNextDrawingNumber = R.dimen.home_2_sdp;
				break;
			default:
				fontSize = R.dimen.text_drawings_number_divider;
				fontColor = R.color.text_regular;
				spaceToNextDrawingNumber = R.dimen.drawings_space_between_numbers;
				break;
		}

		createDividerView(L.extraNumberAbbreviation(lottery, numberPos), view1, fontColor, fontSize, spaceToNextDrawingNumber);
	}

	private void createDividerView(String dividerText, ViewGroup view, int fontColor, int fontSize, int spaceToNextDrawingNumber) {
		// The gap resource is resolved here and set as an end margin, which follows layout
		// direction, unlike the right margins used for number views.
		int marginRight = context.getResources().getDimensionPixelSize(spaceToNextDrawingNumber);

		TextViewCustomFont divider = new TextViewCustomFont(context);

		divider.setText(dividerText);
		divider.setTextColor(CLHelper.getColor(fontColor));
		divider.setCustomFont(CLHelper.context, DRAWING_NUMBER_FONT);
		CLHelper.setTextSize(divider, fontSize);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		params.setMarginEnd(marginRight);
		// Vertical centering places the wrap-content label in the middle of the row's height.
		params.gravity = Gravity.CENTER_VERTICAL;

		view.addView(divider, params);
	}
}
