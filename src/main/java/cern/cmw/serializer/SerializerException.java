package cern.cmw.serializer;

/**
 * SerializerException is used for any kind of error during the serialization/deserialization process.
 *
 */
public class SerializerException extends RuntimeException {
	private static final long serialVersionUID = 261008542736410095L;

	/**
	 * Creates SerializerException with error message.
	 * 
	 * @param msg Error message.
	 */
	public SerializerException(String msg) {
		super(msg);
	}
	
	/**
	 * Creates SerializerException from exception.
	 * 
	 * @param cause The cause of the error.
	 */
	public SerializerException(Throwable cause) {
		// The parsing constructor of Serializer uses this to wrap any failure, including its own
		// SerializerException.
		super(cause);
	}
}
