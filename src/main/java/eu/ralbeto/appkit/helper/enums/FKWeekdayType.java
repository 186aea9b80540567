package eu.ralbeto.appkit.helper.enums;

import eu.ralbeto.appkit.R;
import eu.ralbeto.appkit.helper.FKDateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * An enumeration for weekday types which can easily and safely be used for global helper functions.
 */
public enum FKWeekdayType {
	/**
	 * The indexes are the Calendar.DAY_OF_WEEK constants, so fromInt can map that Calendar field
	 * straight back; the declaration order starts at Sunday, as Calendar does.
	 */
	Sunday(Calendar.SUNDAY, "Sun", R.string.weekday_sunday), Monday(Calendar.MONDAY, "Mon", R.string.weekday_monday), Tuesday(Calendar.TUESDAY, "Tue", R.string.weekday_tuesday), Wednesday(Calendar.WEDNESDAY, "Wed", R.string.weekday_wednesday), Thursday(Calendar.THURSDAY, "Thu", R.string.weekday_thursday), Friday(Calendar.FRIDAY, "Fri", R.string.weekday_friday), Saturday(Calendar.SATURDAY, "Sat", R.string.weekday_saturday);

	private int mIndex;
	private String mShortName;
	private int mResourceID;

	//region "Constructor"

	/**
	 * Constructor
	 * @param index The {@link Calendar#DAY_OF_WEEK} value of the weekday.
	 * @param shortName The short name of the weekday.
	 * @param resourceID The string resource id of the weekday name.
	 */
	FKWeekdayType(int index, String shortName, int resourceID) {
		mIndex = index;
		mShortName = shortName;
		mResourceID = resourceID;
	}

	//endregion

	//region "Getters and Setters"

	/**
	 * Returns the index of this weekday.
	 *
	 * @return Returns the index of this weekday.
	 */
	public int index() {
		return mIndex;
	}

	/**
	 * Returns the short name of this weekday. e.g. Mon for Monday.
	 *
	 * @return Returns the short name of this weekday. e.g. Mon for Monday.
	 */
	public String toShortName() {
		return mShortName;
	}

	/**
	 * Returns the correct resource id for the weekday.
	 *
	 * @return Returns the correct resource id for the weekday.
	 */
	public int getResourceID() {
		return mResourceID;
	}

	//endregion

	//region "Public Methods"

	/**
	 * Gets a weekday by index.
	 *
	 * @param index The index should be within 1 and 7 (included), because these are the possible values of a FKWeekdayType enumeration.
	 * @return Returns the weekday for the given parameter.
	 */
	public static FKWeekdayType fromInt(int index) {
		// Accepts only 1 to 7, that is Calendar.SUNDAY to Calendar.SATURDAY; any other value
		// throws rather than returning null.
		for (FKWeekdayType type : values())
			if (type.index() == index)
				return type;

		throw new IllegalArgumentException("Unknown index of weekday! Index: " + index);
	}

	/**
	 * Gets the weekday for a short name. This function is not case sensitive.
	 *
	 * @param short_name The short name of the weekday. This function is not case sensitive.
	 * @return Returns the weekday corresponding to the given parameter.
	 */
	public static FKWeekdayType getWeekdayByShortName(String short_name) {
		// Both sides are lowercased, so "MON" and "mon" both give Monday; a null short name throws
		// NullPointerException, not IllegalArgumentException.
		for (FKWeekdayType type : values())
			if (type.toShortName().toLowerCase().equals(short_name.toLowerCase()))
				return type;

		throw new IllegalArgumentException("Unknown short name of weekday! Short name: " + short_name);
	}

	/**
	 * Returns the day of a given date represented as a FKWeekdayType enumeration value.
	 *
	 * @param date The date whose week day of the year shall be returned.
	 * @return Returns the FKWeekdayType enumeration value of the given day of the year.
	 */
	public static FKWeekdayType getWeekdayForDate(Date date) {
		if (date == null)
			throw new IllegalArgumentException("Parameter date is null! Please provide a valid Date.");

		// The weekday depends on the time zone of the calendar FKDateHelper returns, so the same
		// instant can fall on different days.
		Calendar cal = FKDateHelper.getCalendar();
		cal.setTime(date);

		return getWeekdayForCalendar(cal);
	}

	/**
	 * Returns the day of a given calendar represented as a FKWeekdayType enumeration value.
	 *
	 * @param calendar The calendar whose week day of the year shall be returned.
	 * @return Returns the FKWeekdayType enumeration value of the given week day of the year.
	 */
	public static FKWeekdayType getWeekdayForCalendar(Calendar calendar) {
		if (calendar == null)
			throw new IllegalArgumentException("Parameter date is null! Please provide a valid Calendar.");

		// DAY_OF_WEEK always lies from 1 to 7, so fromInt does not throw here.
		return FKWeekdayType.fromInt(calendar.get(Calendar.DAY_OF_WEEK));
	}

	/**
	 * Returns a list of all week days.
	 *
	 * @return Returns a list with all week days inside.
	 */
	public static List<FKWeekdayType> getAllWeekdays() {
		// A new mutable list is built on every call, ordered Sunday to Saturday; callers may
		// change it without affecting the enum.
		List<FKWeekdayType> weekdays = new ArrayList<FKWeekdayType>();

		Collections.addAll(weekdays, FKWeekdayType.values());

		return weekdays;
	}

	//endregion
}
