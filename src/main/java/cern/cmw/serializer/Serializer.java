package cern.cmw.serializer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * <p>This class provides a container for primitive and ASCII string entries. The basic features required for
 * the complete serialization process will be provided.<br>
 * The serialization process is very simple the serializer contains a list of entries that needs to be serialized. At 
 * the beginning of the string the number of entries in the container is saved. Then the entries are marshaled one 
 * at the time. The marshaling process as follows:  every entry first needs to be marshaled, then the next entry. 
 * The marshaling process of one entry is the following:  the name of the entry is saved on one line, after that the 
 * type of the entry is saved, and finally the value of the entry is saved on the next line. The container can contain 
 * entries of the types listed in the EntryType enum.<br>
 * If an entry is added with the same name multiple times then just the last entry will be saved.<br>
 *</p>
 *
 */
public class Serializer {
	/**
	 * The entry is a class which contains the necessary information corresponding to an entry in the serializer 
	 * object.
	 */
	private class Entry {
		/** Name of the entry. */
		private String name;
		/** Cached value of the entry object. */
		private String cache;
		/** Type of the entry (ET_BYTE, ET_INT..). */
		private EntryType type;
		/** The value of the entry with real type close to the subtype. */
		private Object value;
		
		/**
		 * Creates an entry object based on the supplied parameter.
		 * 
		 * @param name Name of the entry.
		 * @param type Type of the entry.
		 * @param value Value of the entry.
		 */
		private Entry(final String name, final EntryType type, final Object value){
			this.name = name;
			this.type = type;
			this.value = value;
			// A new entry has no cached text; it is computed on the first toString.
			cache = null;
		}

		/**
		 * Reconstructs an entry object from serialized string.
		 * 
		 * @param scanner Scanner containing the data.
		 * @throws Exception In case of an error
		 */
		private Entry(final Scanner scanner) throws Exception {
			cache = null;
            // load sets the fields in stream order: name, type, then value.
            load(scanner);
        }

		/**
		 * Reconstructs a primitive data object from serialized string.
		 * 
		 * @param scanner Scanner containing the data.
		 * 
		 * @throws Exception In case of an error.
		 */
        private void loadPrimitive(final Scanner scanner) throws Exception {
        	switch(type) {
        	case ET_BOOL:
        		value = scanner.nextBoolean();
        		break;
        	case ET_BYTE:
        		// Bytes are two hex digits, as written by Converter.toString(byte).
        		value = Converter.strToByte(scanner.next());
        		break;
        	case ET_SHORT:
        		value = scanner.nextShort();
        		break;
        	case ET_INT:
        		value = scanner.nextInt();
        		break;
        	case ET_LONG:
        		value = scanner.nextLong();
        		break;
        	case ET_FLOAT:
        		// Floats and doubles are stored as their integer bit patterns. Reading them as int
        		// or long and converting back restores the exact value.
        		value = Float.intBitsToFloat(scanner.nextInt());
        		break;
        	case ET_DOUBLE:
        		value = Double.longBitsToDouble(scanner.nextLong());
        		break;
        	case ET_STRING:
        		// This skips the length line written by Converter.toString(value, true). It is not
        		// checked against the decoded text.
        		scanner.next();
        		value = Converter.strToString(scanner.next());
        		break;
        	// Array types never reach here, because load routes them to loadArray.
        	default:
        		break;
        	}
        }
        
        /**
         * Reconstructs an array object from serialized string.
         * 
         * @param scanner Scanner containing the data.
         * @throws Exception In case of an error.
         */
        private void loadArray(final Scanner scanner) throws Exception {
        	final int size = scanner.nextInt();
        	// Each element takes at least one character of the input, so a count above the input
        	// length cannot be valid. Rejecting it here stops a corrupt count from allocating a
        	// huge array. For example, a 100-character input cannot hold 1000 elements. A negative
        	// count would otherwise fail at the allocation.
        	if (size < 0 || size > inputLength) {
        		throw new SerializerException("Invalid array size " + size);
        	}
        	switch (type) {
        	case ET_BOOL_ARRAY:
        		value = Converter.loadBoolArray(scanner, size);
        		break;
        	case ET_BYTE_ARRAY:
        		value = Converter.loadByteArray(scanner, size);
        		break;
        	case ET_SHORT_ARRAY:
        		value = Converter.loadShortArray(scanner, size);
        		break;
        	case ET_INT_ARRAY:
        		value = Converter.loadIntArray(scanner, size);
        		break;
        	case ET_LONG_ARRAY:
        		value = Converter.loadLongArray(scanner, size);
        		break;
        	case ET_FLOAT_ARRAY:
        		value = Converter.loadFloatArray(scanner, size);
        		break;
        	case ET_DOUBLE_ARRAY:
        		value = Converter.loadDoubleArray(scanner, size);
        		break;
        	case ET_STRING_ARRAY:
        		value = Converter.loadStringArray(scanner, size);
        		break;
        	default:
        		break;
        	}	
        }
        
        /**
         * Reconstructs entry from the string containing the data corresponding to the entry.
         * 
         * @param scanner Scanner containing the data.
         * @throws Exception In case of an error.
         */
        private void load(final Scanner scanner) throws Exception {
        	// The order must match serialize: the name line, the type line, then the value lines.
        	name = scanner.next();
            type = EntryType.fromString(scanner.next());
            if (EntryType.isArray(type)) {
                loadArray(scanner);
            } else {
            	loadPrimitive(scanner);
            }
        }
        
        

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString() {
			if (null == cache) {
				// The text is cached on the first call and never cleared, so the value must not
				// change afterwards.
				switch (type) {
				case ET_BOOL:
				case ET_SHORT:
				case ET_INT:
				case ET_LONG:
					// These types are written in plain decimal or as true/false, which the Scanner
					// next methods in loadPrimitive parse back.
					cache = value.toString();
					break;
				case ET_BYTE:
					cache = Converter.toString((Byte) value);
					break;
				case ET_FLOAT:
					cache = Converter.toString((Float) value);
					break;
				case ET_DOUBLE:
					cache = Converter.toString((Double) value);
					break;
				case ET_STRING:
					// A single string carries a length line before the escaped text; loadPrimitive
					// skips it.
					cache = Converter.toString((String) value, true);
					break;
				case ET_BOOL_ARRAY:
					cache = Converter.arrayToString((boolean[]) value);
					break;
				case ET_BYTE_ARRAY:
					cache = Converter.arrayToString((byte[]) value);
					break;
				case ET_SHORT_ARRAY:
					cache = Converter.arrayToString((short[]) value);
					break;
				case ET_INT_ARRAY:
					cache = Converter.arrayToString((int[]) value);
					break;
				case ET_LONG_ARRAY:
					cache = Converter.arrayToString((long[]) value);
					break;
				case ET_FLOAT_ARRAY:
					cache = Converter.arrayToString((float[]) value);
					break;
				case ET_DOUBLE_ARRAY:
					cache = Converter.arrayToString((double[]) value);
					break;
				case ET_STRING_ARRAY:
					cache = Converter.arrayToString((String[]) value);
					break;
				default:
					break;
				}
			}
			return cache;
		}		

		/**
		 * @return The entry name.
		 */
		private String getName() {
			return name;
		}

		/**
		 * @return The entry type.
		 */
		private EntryType getType() {
			return type;
		}

		/**
		 * @return The entry value.
		 */
		private Object getValue() {
			return value;
		}
	}
    
	/** The list of entries contained in the serializer object. */
	private final List<Entry> values = new LinkedList<Entry>();
	/** Map which contains entries indexed by name. */
	private final Map<String, Entry> indexes = new HashMap<String, Entry>();
	/** Length of the serialized string being loaded; every array element occupies at least one character of it. */
	private int inputLength;
	
	/**
	 * Creates an empty deserializer object.
	 */
	public Serializer() {}
	
	/**
	 * Creates a deserializer object from a serialized string.
	 * 
	 * @param data Serialized string which will be loaded.
	 * 
	 * @throws SerializerException In case of an error.
	 */
	public Serializer(final String data) {
		try {
			// Every name, type and value line is one token. Escaping in Converter keeps string
			// values free of '\n'.
			final Scanner scanner = new Scanner(data).useDelimiter("\n");
			// This must be set before any entry is read, because loadArray bounds array sizes by
			// it.
			inputLength = data.length();
			// The first line holds the number of entries that follow.
			final int entryCount = scanner.nextInt();
			for (int i = 0; i < entryCount; i++) {
				final Entry entry = new Entry(scanner);
				// Unlike append, duplicate names in the input are rejected rather than
				// overwritten.
				if (exists(entry.getName())) {
					throw new SerializerException("Entry " + entry.getName() + " already exists in the container");
				}
				addEntry(entry);
			}
		} catch (Throwable ex) {
			// Any failure is wrapped in a new SerializerException. This includes scanner parse
			// errors, index errors from malformed escapes and SerializerExceptions raised above.
			throw new SerializerException(ex);
		}
	}
	
	/**
	 * This method serializes the deserializer object to a string.
	 *
	 * @return The deserializer object content as serialized string.
	 */
    public String serialize() {
    	final StringBuilder buf = new StringBuilder();
    	// For example, an int entry "x" = 5 gives "1\nx\nint\n5\n", and a string "s" = "a b" gives
    	// "1\ns\nstring\n3\na%20b\n". Entries are written in insertion order.
    	buf.append(values.size());
    	for(Entry entry: values) {
    		buf.append("\n");
    		// Names and type names are written unescaped; only values pass through Converter.
    		buf.append(entry.getName());
    		buf.append("\n");
    		buf.append(entry.getType());
    		buf.append("\n");
    		buf.append(entry.toString());
    	}
    	// The trailing newline ends the last value line.
    	buf.append("\n");
    	return buf.toString();
    }
	
	/**
	 * Appends new entries with primitive types to the serializer object or overwrite existing ones with the same 
	 * name.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void append(final String tag, final boolean value) {
		// Removing first means a repeated name replaces the old entry and moves it to the end of
		// the serialization order.
		remove(tag);
		addEntry(new Entry(tag, EntryType.ET_BOOL, value));
	}
	
	/**
	 * Appends new entries with primitive types to the serializer object or overwrite existing ones with the same 
	 * name.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void append(final String tag, final byte value) {
		remove(tag);
		addEntry(new Entry(tag, EntryType.ET_BYTE, value));
	}
	
	/**
	 * Appends new entries with primitive types to the serializer object or overwrite existing ones with the same 
	 * name.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void append(final String tag, final short value) {
		remove(tag);
		addEntry(new Entry(tag, EntryType.ET_SHORT, value));
	}
	
	/**
	 * Appends new entries with primitive types to the serializer object or overwrite existing ones with the same 
	 * name.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void append(final String tag, final int value) {
		remove(tag);
		addEntry(new Entry(tag, EntryType.ET_INT, value));
	}
	
	/**
	 * Appends new entries with primitive types to the serializer object or overwrite existing ones with the same 
	 * name.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void append(final String tag, final long value) {
		remove(tag);
		addEntry(new Entry(tag, EntryType.ET_LONG, value));
	}
	
	/**
	 * Appends new entries with primitive types to the serializer object or overwrite existing ones with the same 
	 * name.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void append(final String tag, final float value) {
		remove(tag);
		addEntry(new Entry(tag, EntryType.ET_FLOAT, value));
	}
	
	/**
	 * Appends new entries with primitive types to the serializer object or overwrite existing ones with the same 
	 * name.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void append(final String tag, final double value) {
		remove(tag);
		addEntry(new Entry(tag, EntryType.ET_DOUBLE, value));
	}
	
	/**
	 * Appends new entries with primitive types to the serializer object or overwrite existing ones with the same 
	 * name.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 * 
	 * @throws SerializerException In case the string is not valid ASCII.
	 */
	public void append(final String tag, final String value) {
		// Validation runs before remove, so a rejected string leaves any existing entry untouched.
		// A null value passes validation and, since addEntry skips nulls, only removes the entry.
		validateString(value);
		remove(tag);
		addEntry(new Entry(tag, EntryType.ET_STRING, value));
	}
	
	/**
	 * Appends new entries with array(multiple elements) primitive types to the serializer object or overwrite existing
	 * ones with the same name. A null value removes the existing entry without adding a new one.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void appendArray(final String tag, final boolean[] value) {
	    remove(tag);
		addEntry(new Entry(tag, EntryType.ET_BOOL_ARRAY, value));
	}
	
	/**
	 * Appends new entries with array(multiple elements) primitive types to the serializer object or overwrite existing
	 * ones with the same name. A null value removes the existing entry without adding a new one.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void appendArray(final String tag, final byte[] value) {
	    remove(tag);
		addEntry(new Entry(tag, EntryType.ET_BYTE_ARRAY, value));
	}
	
	/**
	 * Appends new entries with array(multiple elements) primitive types to the serializer object or overwrite existing
	 * ones with the same name. A null value removes the existing entry without adding a new one.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void appendArray(final String tag, final short[] value) {
	    remove(tag);
		addEntry(new Entry(tag, EntryType.ET_SHORT_ARRAY, value));
	}
	
	/**
	 * Appends new entries with array(multiple elements) primitive types to the serializer object or overwrite existing
	 * ones with the same name. A null value removes the existing entry without adding a new one.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void appendArray(final String tag, final int[] value) {
	    remove(tag);
		addEntry(new Entry(tag, EntryType.ET_INT_ARRAY, value));
	}
	
	/**
	 * Appends new entries with array(multiple elements) primitive types to the serializer object or overwrite existing
	 * ones with the same name. A null value removes the existing entry without adding a new one.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void appendArray(final String tag, final long[] value) {
	    remove(tag);
		addEntry(new Entry(tag, EntryType.ET_LONG_ARRAY, value));
	}
	
	/**
	 * Appends new entries with array(multiple elements) primitive types to the serializer object or overwrite existing
	 * ones with the same name. A null value removes the existing entry without adding a new one.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void appendArray(final String tag, final float[] value) {
	    remove(tag);
		addEntry(new Entry(tag, EntryType.ET_FLOAT_ARRAY, value));
	}
	
	/**
	 * Appends new entries with array(multiple elements) primitive types to the serializer object or overwrite existing
	 * ones with the same name. A null value removes the existing entry without adding a new one.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 */
	public void appendArray(final String tag, final double[] value) {
	    remove(tag);
		addEntry(new Entry(tag, EntryType.ET_DOUBLE_ARRAY, value));
	}
	
	/**
	 * Appends new entries with array(multiple elements) primitive types to the serializer object or overwrite 
	 * existing ones with the same name. A null value removes the existing entry without adding a new one.
	 *
	 * @param tag The name of the entry.
	 * @param value The value of the entry.
	 * 
	 * @throws SerializerException In case of an serialization error.
	 */
	public void appendArray(final String tag, final String[] value) {
		// All elements are checked before remove, so one invalid element leaves the existing entry
		// in place.
		if (null != value) {
			for (final String str: value) {
				validateString(str);
			}
		}
	    remove(tag);
		addEntry(new Entry(tag, EntryType.ET_STRING_ARRAY, value));
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public boolean getBool(final String tag) {
		final Entry entry = findExistingEntry(tag);
		// The type is checked before the cast, so a mismatch surfaces as SerializerException
		// rather than ClassCastException.
		if (entry.getType() != EntryType.ET_BOOL) {
			throw new SerializerException("Type mismatch");
		}
		return (Boolean)entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public byte getByte(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_BYTE) {
			throw new SerializerException("Type mismatch");
		}
		return (Byte)entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public short getShort(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_SHORT) {
			throw new SerializerException("Type mismatch");
		}
		return (Short)entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public int getInt(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_INT) {
			throw new SerializerException("Type mismatch");
		}
		return (Integer)entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public long getLong(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_LONG) {
			throw new SerializerException("Type mismatch");
		}
		return (Long)entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public float getFloat(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_FLOAT) {
			throw new SerializerException("Type mismatch");
		}
		return (Float)entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public double getDouble(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_DOUBLE) {
			throw new SerializerException("Type mismatch");
		}
		return (Double)entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public String getString(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_STRING) {
			throw new SerializerException("Type mismatch");
		}
		return (String)entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public boolean[] getBoolArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_BOOL_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		// This returns the stored array itself, the same one appendArray received or load built.
		return (boolean[])entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public byte[] getByteArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_BYTE_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (byte[])entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public short[] getShortArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_SHORT_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (short[])entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public int[] getIntArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_INT_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (int[])entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public long[] getLongArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_LONG_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (long[])entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public float[] getFloatArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_FLOAT_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (float[])entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public double[] getDoubleArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_DOUBLE_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (double[])entry.getValue();
	}
	
	/**
	 * This function retrieves the value of an entry with the corresponding type from the container.
	 *
	 * @param tag The name of the entry.
	 *
	 * @throws SerializerException In case of a type mismatch or if the entry cannot be found.
	 */
	public String[] getStringArray(final String tag) {
		final Entry entry = findExistingEntry(tag);
		if (entry.getType() != EntryType.ET_STRING_ARRAY) {
			throw new SerializerException("Type mismatch");
		}
		return (String[])entry.getValue();
	}
	
	/**
	 * This method is a predicate to determine if the entry object exists in the container.
	 *
	 * @param tag The name of the entry.
	 * @return True if the entry corresponding to the name already exist in the container and false otherwise.
	 */
	public boolean exists(final String tag) {
		// Lookup goes through the name index, so it is a hash lookup whatever the entry count.
		return findEntry(tag) != null;
	}
	
	/**
	 * This method removes the entry corresponding to the parameter name.
	 *
	 * @param tag The name of the entry.
	 */
	public void remove(final String tag) {
		// An unknown name is a no-op. Both the ordered list and the index are updated, so they
		// stay in step.
		final Entry entry = findEntry(tag);
		if (entry != null) {
			// LinkedList.remove compares with equals, which Entry does not override, so this
			// removes this exact entry by identity.
			values.remove(entry);
			indexes.remove(tag);
		}
	}
	
	/**
	 * Returns the entry type corresponding to the parameter name.
	 *
	 * @param tag The name of the entry.
	 * @return The entry type corresponding to the parameter name.
	 * 
	 * @throws SerializerException In case of an error.
	 */
	public EntryType getEntryType(final String tag) {
		final Entry entry = findExistingEntry(tag);
		return entry.getType();
	}
	
	/**
	 * This method searches the entry corresponding to the name received in the parameter.
	 *
	 * @param tag The name of the entry.
	 * @return The entry corresponding to the name received in the parameter.
	 */
	private Entry findEntry(final String tag){
		return indexes.get(tag);
	}
	
	/**
	 * This method searches the entry corresponding to the name received in the parameter and 
	 * throws an exception if the entry cannot be found.
	 *
	 * @param tag The name of the entry.
	 * @return The entry corresponding to the name received in the parameter.
	 */
	private Entry findExistingEntry(final String tag) {
		final Entry entry = findEntry(tag);
		if (entry == null) {
			throw new SerializerException("Entry " + tag + "was not found in the container");
		}
		return entry;
	}

	/**
	 * Adds the created entry to the deserializer container. Entries with a null value are ignored.
	 */
	private void addEntry(final Entry entry) {
		// Null values are dropped here. Because every append calls remove first, appending null
		// acts as removing the name.
		if (entry.getValue() == null) {
			return;
		}
		
		// The list keeps the serialization order and the map gives lookup by name; both must hold
		// the same entries.
		values.add(entry);
		indexes.put(entry.getName(), entry);
	}
	
	/**
	 * This method validates the ASCII string in order to guarantee correct serialization.
	 *
	 * @param str The value of the entry that must be validated
	 * @throws SerializerException In case the string is not valid.
	 */
	private void validateString(final String str) {
		if (null != str) {
			for (final char ch: str.toCharArray()) {
				// Only chars 0 to 127 are accepted; one char above that rejects the whole string.
				// A null string passes, and addEntry then ignores it.
				if (ch < 0 || ch > 127) {
					throw new SerializerException("");
				}
			}
		}
	}
}
