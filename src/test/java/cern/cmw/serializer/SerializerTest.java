package cern.cmw.serializer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tests the jobs of {@link Serializer} and {@link EntryType}: writing, reading back, managing entries and refusing
 * bad use.
 *
 */
public class SerializerTest {
	/**
	 * @return A container with one entry of each primitive type and a string with characters up to and past '0'.
	 */
	private static Serializer primitives() {
		final Serializer s = new Serializer();
		s.append("b", true);
		s.append("y", (byte) -1);
		s.append("s", (short) -2);
		s.append("i", 3);
		s.append("l", -4L);
		// These values check that bits, not just numbers, survive. NaN is written as 2143289344
		// (0x7FC00000), and -0.0 as Long.MIN_VALUE, its sign bit alone.
		s.append("f", Float.NaN);
		s.append("d", -0.0);
		s.append("t", "a b%\n/0");
		return s;
	}

	/**
	 * @return A container with one entry of each array type, an empty byte array and an empty string included.
	 */
	private static Serializer arrays() {
		final Serializer s = new Serializer();
		s.appendArray("b", new boolean[] {true, false});
		s.appendArray("y", new byte[] {0x0A, (byte) 0xF0});
		// An empty byte array still writes its hex line, left empty, which the reader has to
		// consume.
		s.appendArray("e", new byte[0]);
		s.appendArray("s", new short[] {-2});
		s.appendArray("i", new int[] {3, -3});
		s.appendArray("l", new long[] {Long.MIN_VALUE});
		s.appendArray("f", new float[] {1.5f});
		s.appendArray("d", new double[] {-0.0});
		// Array string elements carry no length line, so the empty string becomes an empty line.
		s.appendArray("t", new String[] {"", " "});
		return s;
	}

	/**
	 * Primitive and string entries are written as the count, then name, type and value lines.
	 */
	@Test
	public void writesPrimitiveAndStringEntries() {
		assertEquals("8\nb\nbool\ntrue\ny\nbyte\nFF\ns\nshort\n-2\ni\nint\n3\nl\nlong\n-4\n"
				+ "f\nfloat\n2143289344\nd\ndouble\n-9223372036854775808\nt\nstring\n7\na%20b%25%0A%2F0\n",
				primitives().serialize());
	}

	/**
	 * Array entries are written as their size, then one element a line; a byte array as one line of hex digits.
	 */
	@Test
	public void writesArrayEntries() {
		assertEquals("9\nb\nbool_array\n2\ntrue\nfalse\ny\nbyte_array\n2\n0AF0\ne\nbyte_array\n0\n\n"
				+ "s\nshort_array\n1\n-2\ni\nint_array\n2\n3\n-3\nl\nlong_array\n1\n-9223372036854775808\n"
				+ "f\nfloat_array\n1\n1069547520\nd\ndouble_array\n1\n-9223372036854775808\n"
				+ "t\nstring_array\n2\n\n%20\n", arrays().serialize());
	}

	/**
	 * The serialized text loads into a container that gives the same values and the same text again.
	 */
	@Test
	public void readsBackWhatItWrote() {
		final Serializer p = primitives();
		final Serializer readP = new Serializer(p.serialize());
		assertEquals(p.getBool("b"), readP.getBool("b"));
		assertEquals(p.getByte("y"), readP.getByte("y"));
		assertEquals(p.getShort("s"), readP.getShort("s"));
		assertEquals(p.getInt("i"), readP.getInt("i"));
		assertEquals(p.getLong("l"), readP.getLong("l"));
		assertTrue(Float.isNaN(readP.getFloat("f")));
		// -0.0 equals 0.0 as a number, so the bits are compared to prove the sign came back.
		assertEquals(Double.doubleToLongBits(-0.0), Double.doubleToLongBits(readP.getDouble("d")));
		assertEquals(p.getString("t"), readP.getString("t"));
		assertEquals(p.serialize(), readP.serialize());

		final Serializer a = arrays();
		final Serializer readA = new Serializer(a.serialize());
		assertArrayEquals(a.getBoolArray("b"), readA.getBoolArray("b"));
		assertArrayEquals(a.getByteArray("y"), readA.getByteArray("y"));
		assertArrayEquals(a.getByteArray("e"), readA.getByteArray("e"));
		assertArrayEquals(a.getShortArray("s"), readA.getShortArray("s"));
		assertArrayEquals(a.getIntArray("i"), readA.getIntArray("i"));
		assertArrayEquals(a.getLongArray("l"), readA.getLongArray("l"));
		assertArrayEquals(a.getFloatArray("f"), readA.getFloatArray("f"), 0f);
		assertArrayEquals(a.getDoubleArray("d"), readA.getDoubleArray("d"), 0.0);
		assertArrayEquals(a.getStringArray("t"), readA.getStringArray("t"));
		assertEquals(a.serialize(), readA.serialize());
	}

	/**
	 * A name holds only its last entry; entries can be found, typed and removed; a null value adds nothing.
	 */
	@Test
	public void managesEntries() {
		final Serializer s = new Serializer();
		s.append("x", 1);
		// A second append under a name replaces the first, even with another type, so the count
		// stays 1.
		s.append("x", "one");
		assertEquals("1\nx\nstring\n3\none\n", s.serialize());
		assertEquals(EntryType.ET_STRING, s.getEntryType("x"));
		// A null array removes the entry already under that name instead of adding one.
		s.appendArray("x", (int[]) null);
		assertFalse(s.exists("x"));
		s.append("y", (String) null);
		assertFalse(s.exists("y"));
		s.append("z", true);
		assertTrue(s.exists("z"));
		s.remove("z");
		assertFalse(s.exists("z"));
		assertEquals("0\n", s.serialize());
	}

	/**
	 * Getters refuse another type and a missing name; non-ASCII strings are refused and change nothing.
	 */
	@Test
	public void refusesBadUse() {
		final Serializer s = new Serializer();
		s.append("i", 1);
		s.append("t", "old");
		assertThrows(SerializerException.class, () -> s.getLong("i"));
		assertThrows(SerializerException.class, () -> s.getInt("missing"));
		// A refused append leaves the previous value under that name in place.
		assertThrows(SerializerException.class, () -> s.append("t", "caf\u00e9"));
		assertEquals("old", s.getString("t"));
		assertThrows(SerializerException.class, () -> s.appendArray("a", new String[] {"ok", "\u00e9"}));
		assertFalse(s.exists("a"));
	}

	/**
	 * Bad text is refused: by the library's own checks, not by running out of text, and too few entries as well.
	 */
	@Test
	public void refusesBadText() {
		// Unknown type, negative size, a size larger than the elements that follow, and a repeated
		// name.
		for (final String text : new String[] {"1\nx\nquux\n1\n", "1\nx\nint_array\n-1\n",
				"1\nx\nbool_array\n99\ntrue\n", "2\nx\nint\n1\nx\nint\n2\n"}) {
			// The constructor wraps what went wrong. A SerializerException cause shows a check
			// caught the text, not an unrelated failure.
			assertTrue(text, assertThrows(SerializerException.class, () -> new Serializer(text)).getCause()
					instanceof SerializerException);
		}
		// The count line says 2 but only one entry follows.
		assertThrows(SerializerException.class, () -> new Serializer("2\nx\nint\n1\n"));
	}

	/**
	 * Every entry type is found again from its wire name, and is an array exactly when that name says so.
	 */
	@Test
	public void mapsEntryTypes() {
		for (final EntryType type : EntryType.values()) {
			// fromString must invert toString for every constant, or stored text would not load
			// back.
			assertSame(type, EntryType.fromString(type.toString()));
			assertEquals(type.toString().endsWith("_array"), EntryType.isArray(type));
		}
		assertThrows(SerializerException.class, () -> EntryType.fromString("quux"));
	}
}
