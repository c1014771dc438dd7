/*
 * Argument checks that return their argument, so they can wrap a value inline in an assignment or
 * call.
 */
package es.ralranor.utils;

/**
 * Comprobación de argumentos: cada método lanza una excepción si el argumento no es válido y si
 * lo es lo devuelve.
 */
public final class Args {

	private Args() {
	}

	public static <T> T requireNonNull(final T value) {
		return requireNonNull(value, "argument");
	}

	public static <T> T requireNonNull(final T value, final String name) {
		if (value == null) {
			throw new NullPointerException(name + " can't be null");
		}
		return value;
	}

	public static String requireNotEmpty(final String value) {
		// A null string fails first with NullPointerException. Only a non-null empty string
		// reaches IllegalArgumentException.
		if (Strings.isEmpty(requireNonNull(value))) {
			throw new IllegalArgumentException("argument can't be empty");
		}
		return value;
	}
}
