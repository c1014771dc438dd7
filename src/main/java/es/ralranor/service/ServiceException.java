/*
 * Unchecked exception that keeps a resource key and parameters beside its message, so a caller can
 * build the text the key names.
 */
package es.ralranor.service;

/**
 * Error de un servicio con la clave del recurso que lo describe y sus parámetros.
 */
public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String resourceKey;

	private final Object[] parameters;

	public ServiceException(final String resourceKey, final String message, final Object... parameters) {
		super(message);
		this.resourceKey = resourceKey;
		// Stored without copying. A call without parameters yields an empty array.
		this.parameters = parameters;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public Object[] getParameters() {
		return parameters;
	}
}
