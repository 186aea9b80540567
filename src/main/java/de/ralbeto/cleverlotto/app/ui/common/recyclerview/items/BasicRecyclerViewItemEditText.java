package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items;

import android.text.TextWatcher;

/**
 * A text input row. Hint and input type are Integer so that null can stand for "not given".
 */
public class BasicRecyclerViewItemEditText extends BasicRecyclerViewItem {
	private final int titleRes;
	/**
	 * Null means no hint, which is kept apart from any resource id.
	 */
	private final Integer hintRes;
	private final String content;
	private final Integer inputType;
	private final TextWatcher textWatcher;
	private final OnViewCreated listener;

	/**
	 * Constructor.
	 *
	 * @param _titleRes  Title string resource.
	 * @param _hintRes   Hint string resource.
	 * @param _content   Content.
	 */
	public BasicRecyclerViewItemEditText(int _titleRes, Integer _hintRes, String _content) {
		// Passes no input type, text watcher or listener. Anything reading them must allow for
		// null.
		this(_titleRes, _hintRes, _content, null, null, null);
	}


	/**
	 * Constructor.
	 *
	 * @param _titleRes    Title string resource.
	 * @param _hintRes     Hint.
	 * @param _content     Content.
	 * @param _inputType   Type of input.
	 * @param _textWatcher Text watcher.
	 * @param _listener    Listener.
	 */
	public BasicRecyclerViewItemEditText(int _titleRes, Integer _hintRes, String _content, Integer _inputType, TextWatcher _textWatcher, OnViewCreated _listener) {
		super(BasicRecyclerViewType.EDIT_TEXT);
		titleRes = _titleRes;
		hintRes = _hintRes;
		content = _content;
		inputType = _inputType;
		textWatcher = _textWatcher;
		listener = _listener;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public Integer getHintRes() {
		return hintRes;
	}

	public String getContent() {
		return content;
	}

	public Integer getInputType() {
		return inputType;
	}

	public TextWatcher getTextWatcher() {
		return textWatcher;
	}

	public OnViewCreated getListener() {
		return listener;
	}
}
