/*
 * argumentNotNull fails with IllegalArgumentException. requireNonNull fails with
 * NullPointerException and a message built by String.format.
 */
package es.ralranor.utils;

/**
 * Aserciones sobre argumentos y valores.
 */
public final class Assert {

	private Assert() {
	}

	public static void argumentNotNull(final Object value, final String name) {
		if (value == null) {
			throw new IllegalArgumentException("Argument '" + name + "' may not be null.");
		}
	}

	public static <T> T requireNonNull(final T value, final String format, final Object... args) {
		if (value == null) {
			// The message is formatted only on failure.
			throw new NullPointerException(String.format(format, args));
		}
		return value;
	}
}
