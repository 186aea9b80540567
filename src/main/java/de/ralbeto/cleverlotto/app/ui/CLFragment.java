/*
 * Empty fragment base that gives the app's fragments one shared type above FKFragment.
 */
package de.ralbeto.cleverlotto.app.ui;

import eu.ralbeto.appkit.FKFragment;

public class CLFragment extends FKFragment {
}
