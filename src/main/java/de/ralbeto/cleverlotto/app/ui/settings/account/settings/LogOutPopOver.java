/*
 * Shows a log-out confirmation pop-over inflated into the given parent, with fading handled by
 * FadingPopOver. The stay button only fades it out. The log-out button fades it out and then calls
 * every registered OnLogOutClickListener.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.popover.FadingPopOver;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

public class LogOutPopOver extends FadingPopOver {

	private View stayBtn;
	private View logoutBtn;
	private List<OnLogOutClickListener> onLogOutClickListeners;

	public LogOutPopOver (Activity activity, ViewGroup parent) {
		// The layout is inflated into the parent, and the pop-over root, content and background
		// ids go to the base class, which supplies the root and content fields used below.
		super(CLHelper.inflate(activity, R.layout.view_popup_log_out, parent).findViewById(R.id.pop_over_root), R.id.pop_over, R.id.pop_over_bg);
		initViewRefs();
		initViews();
	}

	private void initViewRefs () {
		stayBtn = root.findViewById(R.id.stay_btn);
		logoutBtn = root.findViewById(R.id.logout_btn);
	}

	private void initViews () {
		CLHelper.addSpringAnimation(stayBtn, new View.OnClickListener() {
			@Override
			public void onClick (View v) {animateOut();}
		});
		CLHelper.addSpringAnimation(logoutBtn, new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				animateOut();
				// Listeners are called in the order they were added, after the fade-out has
				// started.
				notifyOnLogOutClick();
			}
		});
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {} // preventing touch events from reaching stuff below the content
		});

		// The list has no duplicate check, so a listener added twice is called twice per click.
		onLogOutClickListeners = new ArrayList<OnLogOutClickListener>();
	}

	private void notifyOnLogOutClick () {
		for(OnLogOutClickListener listener : onLogOutClickListeners) {
			listener.onLogOutClick();
		}
	}

	public void addOnLogOutClickListener (OnLogOutClickListener listener) {onLogOutClickListeners.add(listener);}

	public interface OnLogOutClickListener {
		public void onLogOutClick ();
	}
}
