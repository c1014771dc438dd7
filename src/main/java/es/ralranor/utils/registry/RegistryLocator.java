/*
 * Key-to-value registry backed by a ConcurrentHashMap, with a fallback: an unknown key gets
 * whatever newDefaultLocator builds.
 */
package es.ralranor.utils.registry;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registro de valores por clave. Si una clave no está registrada devuelve
 * {@link #newDefaultLocator(Object)}.
 */
public class RegistryLocator<K, V> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ConcurrentHashMap<K, V> registry = new ConcurrentHashMap<K, V>();

	public V get(final K key) {
		// ConcurrentHashMap rejects null keys, so a null key goes straight to the default.
		final V value = key == null ? null : registry.get(key);
		return value != null ? value : newDefaultLocator(key);
	}

	public void set(final K key, final V value) {
		// The map holds no null values, so setting null removes the entry.
		if (value == null) {
			registry.remove(key);
		} else {
			registry.put(key, value);
		}
	}

	/**
	 * @return el valor para una clave no registrada; null por defecto
	 */
	protected V newDefaultLocator(final K key) {
		return null;
	}
}
