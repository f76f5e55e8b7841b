package cern.cmw.serializer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Tests the conversions of {@link Converter} to and from their serialized strings.
 *
 */
public class ConverterTest {
	/**
	 * Characters below '0' are escaped as %XX, with or without the length line, and unescaped again.
	 */
	@Test
	public void escapesAndUnescapesStrings() {
		// The length line counts the unescaped characters, 3 here, not the nine escaped ones.
		// Passing false leaves that line out.
		assertEquals("3\n%20%25%0A", Converter.toString(" %\n", true));
		assertEquals(" %\n", Converter.strToString("%20%25%0A"));
		assertEquals("x%20y", Converter.toString("x y", false));
		assertEquals("x y", Converter.strToString("x%20y"));
	}

	/**
	 * A byte is two hex digits, a float and a double their bit patterns, and each converts back.
	 */
	@Test
	public void convertsBytesAndBitPatterns() {
		assertEquals("A5", Converter.toString((byte) 0xA5));
		assertEquals((byte) 0xA5, Converter.strToByte("A5"));
		// 1.5f has the bits 0x3FC00000, which is 1069547520. The double 1.5 has
		// 0x3FF8000000000000, which is 4609434218613702656.
		assertEquals("1069547520", Converter.toString(1.5f));
		assertEquals(1.5f, Converter.strToFloat("1069547520"), 0f);
		assertEquals("4609434218613702656", Converter.toString(1.5));
		assertEquals(1.5, Converter.strToDouble("4609434218613702656"), 0.0);
	}
}
