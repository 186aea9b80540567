package eu.ralbeto.appkit.helper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class FKStringHelper
{
	/**
	 * Helper to connect a string list to a big string
	 */
	public static String connectStrings(List<String> stringsToConnect, String connector)
	{
		// An empty list gives "". The connector goes only between elements, so ["a","b","c"] with
		// "," gives "a,b,c".
		String output = "";
		for (int i = 0; i < stringsToConnect.size(); i++)
		{
			output += stringsToConnect.get(i);
			if (i != stringsToConnect.size() - 1)
			{
				output += connector;
			}
		}

		return output;
	}

	public static List<String> splitString(String input, String divider)
	{
		List<String> outRaw = new ArrayList<>();
		// The divider is a regular expression, so "." or "|" must be escaped. String.split drops
		// trailing empty strings.
		Collections.addAll(outRaw, input.split(divider));
		return outRaw;
	}

	/**
	 * Returns the roman representation for a given number (1 to 13)
	 */
	public static String romanRepresentationOfNumber(int number)
	{
		// Only 1 to 13 are mapped. Zero, negatives and anything above 13 throw
		// IllegalArgumentException.
		switch (number)
		{
			case 1:
				return "I";
			case 2:
				return "II";
			case 3:
				return "III";
			case 4:
				return "IV";
			case 5:
				return "V";
			case 6:
				return "VI";
			case 7:
				return "VII";
			case 8:
				return "VIII";
			case 9:
				return "IX";
			case 10:
				return "X";
			case 11:
				return "XI";
			case 12:
				return "XII";
			case 13:
				return "XIII";
			default:
				throw new IllegalArgumentException("Can not transform number into roman representation! Number '" + number + "' not supported!");
		}
	}

	/**
	 * This method reformats the given string to another string, using the standard
	 * number format. <br>
	 * (You can use this method, for example, to easy reformat a list of numbers).
	 *
	 * @param stringToReformat The string, which should be reformatted in the current known format.
	 */
	public static String reformatString(String stringToReformat)
	{
		return reformatString(stringToReformat, false);
	}

	/**
	 * This method reformats the given string to another string, using the standard
	 * number format, or the German currency format when currency formatting is requested. <br>
	 * (You can use this method, for example, to easy reformat a list of numbers).
	 *
	 * @param stringToReformat The string, which should be reformatted in the current known format.
	 * @param isCurrencyFormatting If is is <code>true</code> the formatter will apply a standard currency format.
	 */
	public static String reformatString(String stringToReformat, boolean isCurrencyFormatting)
	{
		// With currency formatting the input must match the German currency format. Otherwise it
		// must match the default-locale number format.
		NumberFormat reformater = isCurrencyFormatting ? NumberFormat.getCurrencyInstance(Locale.GERMANY) : NumberFormat.getInstance();
		try
		{
			Number n = reformater.parse(stringToReformat);
			return formatNumber(n, isCurrencyFormatting);
		}
		catch (ParseException e)
		{
			FKLog.e("Couldn't reformat string!", e);
			// The checked ParseException is logged, then rethrown unchecked, so callers need no
			// catch.
			throw new RuntimeException("Couldn't reformat string! Error: " + e.getMessage());
		}
	}

	public static String formatNumber(Number number, boolean isCurrencyFormatting)
	{
		NumberFormat formater;

		if (isCurrencyFormatting)
		{
			// Separators and symbol placement follow the device locale, while the currency is
			// always Germany's.
			formater = NumberFormat.getCurrencyInstance(Locale.getDefault());
			formater.setCurrency(Currency.getInstance(Locale.GERMANY));
		}
		else
		{
			formater = NumberFormat.getInstance();
		}
		return formater.format(number);
	}

	/**
	 * This method will test, if a string already has a value. Useful for string function results.
	 *
	 * @param string The string for testing.
	 * @return <code>true</code> if the string is <code>null</code> or empty, else <code>false</code>
	 */
	public static boolean isEmpty(String string)
	{
		// A string of only whitespace counts as not empty.
		return string == null || string.equals("");
	}

	/**
	 * This method will test, if a string already has a value. Useful for string function results.
	 *
	 * @param string The string for testing.
	 * @return <code>false</code> if string is <code>null</code> or empty, else <code>true</code>
	 */
	public static boolean isNotEmpty(String string)
	{
		return !isEmpty(string);
	}

	/**
	 * Removes the package from a class name:<br>
	 * e.g. <code>eu.fpoll.appkit.FPCallBack</code> => becomes => <code>FPCallBack</code>
	 */
	public static String removePackageFromClassName(String stringWithPackage)
	{
		// Input without a dot is returned whole.
		String[] splitParts = stringWithPackage.split("\\.");
		
		// get the last part of the splitted string which is the class name w/o package 
		String classNameWithoutPackage = splitParts[splitParts.length-1];
		
		// remove dollar from inner class
		if(classNameWithoutPackage.contains("$"))
		{
			// For example, "Outer$Inner$Deep" gives "Outer".
			String[] splitClassName = classNameWithoutPackage.split("\\$");
			// take only the first element, if there are inner classes, they are not important
			return splitClassName[0];
		}else
		{
			return classNameWithoutPackage;
		}
	}
	
	public static String getYesNoFromBool(boolean input)
	{
		return input ? "Yes" : "No";
	}

}
