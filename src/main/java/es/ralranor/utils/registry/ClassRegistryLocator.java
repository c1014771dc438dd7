/*
 * Fixes RegistryLocator's key type to Class, adding no behavior of its own.
 */
package es.ralranor.utils.registry;

/**
 * Registro de valores por clase exacta.
 */
public class ClassRegistryLocator<V> extends RegistryLocator<Class<?>, V> {

	private static final long serialVersionUID = 1L;
}
