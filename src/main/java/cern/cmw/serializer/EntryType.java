package cern.cmw.serializer;

/**
 * The EntryType enum provides the possible entry types from which an entry in the {@link Serializer} object can 
 * be derived.
 *
 */
public enum EntryType {
    /** Boolean type. */
    ET_BOOL("bool"),
    /** Byte type. */
    ET_BYTE("byte"),
    /** Short type. */
    ET_SHORT("short"),
    /** Integer type. */
    ET_INT("int"),
    /** Long type. */
    ET_LONG("long"),
    /** Float type. */
    ET_FLOAT("float"),
    /** Double type. */
    ET_DOUBLE("double"),
    /** String type. */
    ET_STRING("string"),
    /** Boolean array. */
    ET_BOOL_ARRAY("bool_array"),
    /** Byte array.  */
    ET_BYTE_ARRAY("byte_array"),
    /** Short array. */
    ET_SHORT_ARRAY("short_array"),
    /** Array of integers. */
    ET_INT_ARRAY("int_array"),
    /** Long array. */
    ET_LONG_ARRAY("long_array"),
    /** Float array. */
    ET_FLOAT_ARRAY("float_array"),
    /** Double array. */
    ET_DOUBLE_ARRAY("double_array"),
    /** String array. */
    ET_STRING_ARRAY("string_array");
    
	/** Display name of the enum. */
    private String name;
    
    /**
     * Constructor.
     * 
     * @param name The name of the enum.
     */
    EntryType(String name) {
        // These names form the type line of the serialized form. toString writes them and
        // fromString must accept the same set, so renaming one stops existing data from being
        // read.
        this.name = name;
    }
    
    /**
     * Returns the entry type based on the parameter string.
     * 
     * @param str Entry type name as string.
     * 
     * @return The EntryType corresponding to the parameter string.
     * @throws SerializerException When the entry type does not exist.
     */
    public static EntryType fromString(final String str) throws SerializerException {
    	// A null or unknown name matches nothing and ends in SerializerException. Matching is
    	// case-sensitive.
    	if ("bool".equals(str)) {
    		return ET_BOOL;
    	} else if ("byte".equals(str)) {
    		return ET_BYTE;
    	} else if ("short".equals(str)) {
    		return ET_SHORT;
    	} else if ("int".equals(str)) {
    		return ET_INT;
    	} else if ("long".equals(str)) {
    		return ET_LONG;
    	} else if ("float".equals(str)) {
    		return ET_FLOAT;
    	} else if ("double".equals(str)) {
    		return ET_DOUBLE;
    	} else if ("string".equals(str)) {
    		return ET_STRING;
    	} else if ("bool_array".equals(str)) {
    		return ET_BOOL_ARRAY;
    	} else if ("byte_array".equals(str)) {
    		return ET_BYTE_ARRAY;
    	} else if ("short_array".equals(str)) {
    		return ET_SHORT_ARRAY;
    	} else if ("int_array".equals(str)) {
    		return ET_INT_ARRAY;
    	} else if ("long_array".equals(str)) {
    		return ET_LONG_ARRAY;
    	} else if ("float_array".equals(str)) {
    		return ET_FLOAT_ARRAY;
    	} else if ("double_array".equals(str)) {
    		return ET_DOUBLE_ARRAY;
    	} else if ("string_array".equals(str)) {
    		return ET_STRING_ARRAY;
    	}
    	throw new SerializerException("Entry type "+ str + "does not exist");
    }
    
    /**
     * This method determines whether a {@link EntryType} is an array type.
     * 
     * @param type The entry type.
     * 
     * @return True if the entry type is array and false otherwise.
     */
    public static boolean isArray(final EntryType type) {
    	// Array types are read with a leading element count. Every other type goes through the
    	// primitive reader in Serializer.
    	return (type == ET_BOOL_ARRAY)
    		|| (type == ET_BYTE_ARRAY)
    		|| (type == ET_SHORT_ARRAY)
    		|| (type == ET_INT_ARRAY)
    		|| (type == ET_LONG_ARRAY)
    		|| (type == ET_FLOAT_ARRAY)
    		|| (type == ET_DOUBLE_ARRAY)
    		|| (type == ET_STRING_ARRAY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Serializer.serialize appends the type through this method, so it must return the wire
        // name, not the constant name.
        return name;
    }
}
