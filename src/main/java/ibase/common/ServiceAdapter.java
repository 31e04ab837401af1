/*
 * Keeps one registry of adapter instances shared across the application, keyed by class, and looks
 * one up by that exact class. A lookup that finds nothing fails with a checked exception.
 */
package ibase.common;

import ibase.exception.InternalServiceException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface ServiceAdapter {
	/** The adapters that the application created, by the type they serve. */
	Map<Class<?>, ServiceAdapter> INSTANCES = new ConcurrentHashMap<>();

	static <T extends ServiceAdapter> T getInstance(Class<T> type, String locale) throws InternalServiceException {
		ServiceAdapter adapter = INSTANCES.get(type);
		if (adapter == null)
			throw new InternalServiceException("No service adapter was created for " + type.getName());
		return type.cast(adapter);
	}
}
