/*
 * Passes the given view and a content and background pair to FadingPopOver, either as two fixed
 * resource ids found in that view or as two views given directly.
 */
package de.ralbeto.cleverlotto.app.ui.common.actionsheet;

import android.view.View;

import de.ralbeto.cleverlotto.app.ui.common.popover.FadingPopOver;

import eu.ralbeto.cleverlotto.de.R;

public class ActionSheetAnimation extends FadingPopOver
{
	public ActionSheetAnimation(final View view)
	{
		super(view, Integer.valueOf(R.id.action_sheet_content), Integer.valueOf(R.id.action_sheet_background));
	}

	public ActionSheetAnimation(final View view, final View contentView, final View backgroundView)
	{
		super(view, contentView, backgroundView);
	}
}
