/*
 * Path helper that accepts either separator. When neither is present, lastIndexOf gives -1 and the
 * whole path is returned.
 */
package es.ralranor.utils;

/**
 * Utilidades de ficheros.
 */
public final class Files {

	private Files() {
	}

	/**
	 * @return el último segmento de la ruta, tras el último '/' o '\'
	 */
	public static String getFileNameFromPath(final String path) {
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}
}
