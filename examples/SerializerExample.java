import java.util.Arrays;

import cern.cmw.serializer.Serializer;

/**
 * Fills a {@link Serializer} with a few entries, prints its serialized text, then loads that text into a new
 * Serializer and prints the values read back.
 *
 */
public class SerializerExample {
	/**
	 * Runs the example.
	 *
	 * @param args Not used.
	 */
	public static void main(final String[] args) {
		final Serializer out = new Serializer();
		out.append("count", 42);
		out.append("ratio", 0.25);
		out.append("label", "beam current");
		out.appendArray("samples", new short[] {3, -1, 7});

		final String text = out.serialize();
		System.out.println("Serialized text:");
		// The serialized text already ends in a newline, so print, not println, keeps the output
		// to one line break.
		System.out.print(text);

		// Bad text is refused here in the constructor. Each getter must then ask for the type the
		// entry was written with, or it throws.
		final Serializer in = new Serializer(text);
		System.out.println("Read back:");
		System.out.println("count = " + in.getInt("count"));
		System.out.println("ratio = " + in.getDouble("ratio"));
		System.out.println("label = " + in.getString("label"));
		System.out.println("samples = " + Arrays.toString(in.getShortArray("samples")));
	}
}
