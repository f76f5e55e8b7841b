package cern.cmw.serializer;

import java.util.Scanner;

/**
 * The Converter class implements all the primitive operations of primitive and array type conversions to/from string.
 * This operation is necessary for the object serialization/deserialization.
 *
 */
public class Converter {
	/** Used for the byte type conversions. All the 16 hex digits are keys for accessing the array. */
	private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
	
	/**
	 * Converts a byte into a 2 character long hex string.
	 * 
	 * @param b Byte to be converted.
	 * @return A 2 character long hex string.
	 */
	public static String toString(byte b) {
		final char[] chars = new char[2];
		// The byte is widened to int with sign extension, so masking with 0xF0 before the shift
		// keeps the index in 0..15. For example, -1 (0xFF) gives "FF" and 10 gives "0A".
		chars[0] = HEX_CHARS[(b & 0xF0) >>> 4];
		chars[1] = HEX_CHARS[b &  0x0F];
		return new String(chars);
	}
	
	/**
	 * Converts a float value to a string value by taking its int bit pattern and converting it to string.
	 * 
	 * @param v The float to be converted.
	 * @return A String containing value.
	 */
	public static String toString(float v) {
		// The int bit pattern, written in decimal, round-trips exactly through strToFloat,
		// including -0.0 and the infinities. Every NaN becomes the one canonical NaN. For example,
		// 1.0f is written as 1065353216.
		return Integer.toString(Float.floatToIntBits(v));
	}
	
	/**
	 * Converts a double to its long bit pattern and converts it to a string.
	 * 
	 * @param v The double to be converted.
	 * @return A String containing value.
	 */
	public static String toString(double v) {
		// This uses the same scheme as for float. For example, 1.0 is written as
		// 4607182418800017408 and strToDouble reads it back.
		return Long.toString(Double.doubleToLongBits(v));
	}
	
	/**
	 * Converts the given string into its representation when serialized.
	 * 
	 * @param str String to be converted.
	 * @param saveSize If true the length of the string is saved at the beginning of the string.
	 * @return String representation of the specified string.
	 */
	public static String toString(String str, boolean saveSize) {
		final char[] array = str.toCharArray();
		
		final StringBuilder buf = new StringBuilder();
		if (saveSize) {
			// The prefix is the character count of the unescaped string, not of the output.
			buf.append(array.length);
			buf.append('\n');
		}
		
		for (int i = 0; i < array.length; i++) {
			final char ch = array[i];
			// Every char below '0' is written as '%' plus two hex digits. This covers '\n', the
			// line separator of the serialized form, and '%' itself. The result is therefore one
			// line and can be unescaped without ambiguity. For example, "a b" becomes "a%20b".
			if (ch < 0x30) {
				buf.append('%');
				buf.append(toString((byte) ch));
			} else {
				buf.append(ch);
			}
		}
		
		return buf.toString();
	}
	
	/**
	 * Converts a serialized byte into normal.
	 * 
	 * @param str Serialized byte.
	 * @return Normal byte.
	 */
	public static byte strToByte(final String str) {
		// Upper or lower case hex is accepted. Values 128..255 wrap into negative bytes, so "FF"
		// gives -1, which inverts toString(byte).
		return (byte) Integer.parseInt(str, 16);
	}
	
	/**
	 * Converts a serialized float into normal.
	 * 
	 * @param str Serialized float.
	 * @return Normal float.
	 */
	public static float strToFloat(final String str) {
		return Float.intBitsToFloat(Integer.parseInt(str));
	}
	
	/**
	 * Converts a serialized double into normal.
	 * 
	 * @param str Serialized double.
	 * @return Normal double.
	 */
	public static double strToDouble(final String str) {
		return Double.longBitsToDouble(Long.parseLong(str));
	}
	
	/**
	 * Converts a serialized string into unserialized.
	 * 
	 * @param str Serialized string.
	 * @return Unserialized string.
	 */
	public static String strToString(final String str) {
		final StringBuilder buf = new StringBuilder();
		// Splitting on '%' makes every token after the first start with a two-digit escape code,
		// followed by literal text.
		Scanner scanner = new Scanner(str).useDelimiter("%");
		
		// The leading literal run exists only when the string does not start with an escape. An
		// empty string yields an empty result.
		if ((str.length() > 0) && (str.charAt(0) != '%')) {
			buf.append(scanner.next());
		}
		while(scanner.hasNext()) {
			final String token = scanner.next();
			// For example, "a%20b" yields the tokens "a" and "20b", which are rebuilt as "a", ' ',
			// "b". A token with fewer than two characters makes substring throw.
			buf.append((char)Converter.strToByte(token.substring(0, 2)));
			buf.append(token.substring(2));
		}

		return buf.toString();
	}
	
	/**
	 * Converts array of binary variables into their serialized counterparts.
	 * 
	 * @param array Array to be converted.
	 * @return The serialized and then stringified array containing the binary data.
	 */
	public static String arrayToString(final boolean[] array) {
		final StringBuilder buf = new StringBuilder();
		// This layout is shared by the element-per-line array forms: the count, then each element
		// on its own line, with no trailing separator. An empty array is just "0".
		buf.append(array.length);
		for (final boolean b : array) {
			buf.append('\n');
			buf.append(b);
		}
		
		return buf.toString();
	}
	
	public static String arrayToString(final byte[] array) {
		final StringBuilder buf = new StringBuilder();
		buf.append(array.length);
		// Unlike the other arrays, bytes take one line: the count, then two hex digits per byte
		// with no separators. For example, {1, -1} becomes "2\n01FF".
		buf.append('\n');
		
		final char[] ca = new char[2 * array.length];
		for (int i = 0; i < array.length; i++) {
			ca[2 * i] = HEX_CHARS[(array[i] & 0xF0) >>> 4];
			ca[2 * i + 1] = HEX_CHARS[array[i] & 0x0F];
		}
		
		buf.append(new String(ca));
		
		return buf.toString();
	}
	
	public static String arrayToString(final short[] array) {
		final StringBuilder buf = new StringBuilder();
		buf.append(array.length);
		for (final short b : array) {
			buf.append('\n');
			buf.append(b);
		}
		
		return buf.toString();
	}
	
	public static String arrayToString(final int[] array) {
		final StringBuilder buf = new StringBuilder();
		buf.append(array.length);
		for (final int b : array) {
			buf.append('\n');
			buf.append(b);
		}
		
		return buf.toString();
	}
	
	public static String arrayToString(final long[] array) {
		final StringBuilder buf = new StringBuilder();
		buf.append(array.length);
		for (final long b : array) {
			buf.append('\n');
			buf.append(b);
		}
		
		return buf.toString();
	}
	
	public static String arrayToString(final float[] array) {
		final StringBuilder buf = new StringBuilder();
		buf.append(array.length);
		for (final float b : array) {
			buf.append('\n');
			// Elements use the bit-pattern form of toString(float), which loadFloatArray reads
			// back.
			buf.append(toString(b));
		}
		
		return buf.toString();
	}
	
	public static String arrayToString(final double[] array) {
		final StringBuilder buf = new StringBuilder();
		buf.append(array.length);
		for (final double b : array) {
			buf.append('\n');
			// Elements use the bit-pattern form of toString(double), which loadDoubleArray reads
			// back.
			buf.append(toString(b));
		}
		
		return buf.toString();
	}
	
	public static String arrayToString(final String[] array) {
		final StringBuilder buf = new StringBuilder();
		buf.append(array.length);
		for (final String b : array) {
			buf.append('\n');
			// No length prefix is written here. Escaping leaves each element free of '\n', so one
			// line per element is enough.
			buf.append(toString(b, false));
		}
		
		return buf.toString();
	}
	
	/**
	 * Converts serialized array of boolean into its normal form.
	 * 
	 * @param scanner A scanner containing the array.
	 * @param size The size of the array.
	 * @return The array retrieved from the scanner.
	 */
	public static boolean[] loadBoolArray(final Scanner scanner, final int size) {
		// Each element is read with the scanner's current delimiter. Serializer sets it to '\n' to
		// match arrayToString.
		final boolean[] array = new boolean[size];
		for (int i = 0; i < size; i++) {
			array[i] = scanner.nextBoolean();
		}
		return array;
	}
	
	/**
	 * Converts serialized array of byte into its normal form.
	 * 
	 * @param scanner A scanner containing the array.
	 * @param size The size of the array.
	 * @return The array retrieved from the scanner.
	 */
	public static byte[] loadByteArray(final Scanner scanner, final int size) {
		final byte[] array = new byte[size];
		// All elements come from a single token of 2 * size hex digits. A shorter token makes
		// substring throw.
		final String str = scanner.next();
		for (int i = 0; i < size; i++) {
			array[i] = Converter.strToByte(str.substring(2 * i, 2 * i + 2));
		}
		return array;
	}
	
	/**
	 * Converts serialized array of short into its normal form.
	 * 
	 * @param scanner A scanner containing the array.
	 * @param size The size of the array.
	 * @return The array retrieved from the scanner.
	 */
	public static short[] loadShortArray(final Scanner scanner, final int size) {
		final short[] array = new short[size];
		for (int i = 0; i < size; i++) {
			array[i] = scanner.nextShort();
		}
		return array;
	}

	/**
	 * Converts serialized array of int into its normal form.
	 * 
	 * @param scanner A scanner containing the array.
	 * @param size The size of the array.
	 * @return The array retrieved from the scanner.
	 */
	public static int[] loadIntArray(final Scanner scanner, final int size) {
		final int[] array = new int[size];
		for (int i = 0; i < size; i++) {
			array[i] = scanner.nextInt();
		}
		return array;
	}
	
	/**
	 * Converts serialized array of long into its normal form.
	 * 
	 * @param scanner A scanner containing the array.
	 * @param size The size of the array.
	 * @return The array retrieved from the scanner.
	 */
	public static long[] loadLongArray(final Scanner scanner, final int size) {
		final long[] array = new long[size];
		for (int i = 0; i < size; i++) {
			array[i] = scanner.nextLong();
		}
		return array;
	}
	
	/**
	 * Converts serialized array of float into its normal form.
	 * 
	 * @param scanner A scanner containing the array.
	 * @param size The size of the array.
	 * @return The array retrieved from the scanner.
	 */
	public static float[] loadFloatArray(final Scanner scanner, final int size) {
		final float[] array = new float[size];
		for (int i = 0; i < size; i++) {
			// Elements are decimal int bit patterns, not float literals.
			array[i] = strToFloat(scanner.next());
		}
		return array;
	}

	/**
	 * Converts serialized array of double into its normal form.
	 * 
	 * @param scanner A scanner containing the array.
	 * @param size The size of the array.
	 * @return The array retrieved from the scanner.
	 */
	public static double[] loadDoubleArray(final Scanner scanner, final int size) {
		final double[] array = new double[size];
		for (int i = 0; i < size; i++) {
			array[i] = strToDouble(scanner.next());
		}
		return array;
	}

	/**
	 * Converts serialized array of string into its normal form.
	 * 
	 * @param scanner A scanner containing the array.
	 * @param size The size of the array.
	 * @return The array retrieved from the scanner.
	 */
	public static String[] loadStringArray(final Scanner scanner, final int size) {
		final String[] array = new String[size];
		for (int i = 0; i < size; i++) {
			// Each line is unescaped separately, which undoes toString(str, false).
			array[i] = strToString(scanner.next());
		}
		return array;
	}
}
