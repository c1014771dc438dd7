/*
 * String helper: only null and zero length count as empty, not whitespace.
 */
package es.ralranor.utils;

/**
 * Utilidades de cadenas.
 */
public final class Strings {

	private Strings() {
	}

	/**
	 * @return true si la cadena es null o vacía
	 */
	public static boolean isEmpty(final String value) {
		return value == null || value.length() == 0;
	}
}
