package eu.ralbeto.appkit.helper.enums;

/**
 * Enumeration class for all known currency types.
 */
public enum FKCurrencyType {
	/**
	 * Indexes are matched by forIndex, so each must stay unique; lookup never uses ordinal(), so
	 * reordering constants does not change them.
	 */
	EUR(0, "EUR"), CHF(1, "CHF"), GBP(2, "GBP");

	private int _index;
	private String _currencyShortcut;

	/**
	 * Constructor
	 * @param index Index of currency type. This index is mainly required to get
	 * a currency by e.g. the settings.
	 * @param currencyShortcut Short cut of the currency.
	 */
	FKCurrencyType(int index, String currencyShortcut) {
		_index = index;
		_currencyShortcut = currencyShortcut;
	}

	/**
	 * Gets the index of the currency.
	 * @return Returns the index of the currency.
	 */
	public int index() {
		return _index;
	}

	/**
	 * Gets the shortcut of the currency.
	 * @return Returns the shortcut of the currency.
	 */
	public String getCurrencyShortcut() {
		return _currencyShortcut;
	}

	/**
	 * Gets a specific currency for an index.
	 * @param index Index of the currency
	 * @return Returns the currency for the given parameter
	 */
	public static FKCurrencyType forIndex(int index) {
		// A linear scan over the constants; an index with no match, such as 3, throws rather than
		// returning null.
		for (FKCurrencyType type : values())
			if (type.index() == index)
				return type;

		throw new IllegalArgumentException("Unknown index of currency! Index: " + index);
	}

	/**
	 * Gets a specific currency for a shortcut.
	 * @param shortcut Shortcut of the currency
	 * @return Returns the currency for the given parameter
	 */
	public static FKCurrencyType forShortcut(String shortcut) {
		// The match is exact and case-sensitive, so "eur" or null throws.
		for (FKCurrencyType type : values())
			if (type.getCurrencyShortcut().equals(shortcut))
				return type;

		throw new IllegalArgumentException("Unknown currency shortcut! Currency shortcut: " + shortcut);
	}


}
