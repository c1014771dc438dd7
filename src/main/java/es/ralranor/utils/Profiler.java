/*
 * Times named sections for each thread. start stores the current time under a key in a
 * thread-local map, and end removes it and logs the elapsed milliseconds. A section must end on
 * the thread that started it.
 */
package es.ralranor.utils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mide el tiempo transcurrido entre start(key) y end(key) en cada hilo y lo registra en el log.
 */
public class Profiler {

	private static final Logger log = LoggerFactory.getLogger(Profiler.class);

	private final ThreadLocal<Map<String, Long>> starts = new ThreadLocal<Map<String, Long>>() {
		@Override
		protected Map<String, Long> initialValue() {
			return new HashMap<String, Long>();
		}
	};

	/**
	 * @return true si el log del profiler está activo
	 */
	public boolean isProfilingEnabled() {
		return log.isInfoEnabled();
	}

	public void start(final String key) {
		starts.get().put(key, System.currentTimeMillis());
	}

	public void end(final String key) {
		// Removing the entry lets the key be timed again. Starting a key twice keeps only the
		// later time.
		final Long start = starts.get().remove(key);
		if (start == null) {
			log.warn("Profiler: '{}' no iniciado", key);
		} else {
			log.info("Profiler: '{}' {}ms.", key, System.currentTimeMillis() - start);
		}
	}
}
