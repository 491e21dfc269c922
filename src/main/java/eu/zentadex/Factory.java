/*
 * Keeps a shared registry of country factories keyed by upper-cased code, locking on the map for
 * every access. On a lookup miss, getInstance builds eu.zentadex.<code>.model.Factory by
 * reflection and registers it.
 */
package eu.zentadex;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class Factory {

	private static Map<String, Factory> factories = new HashMap<String, Factory>();

	private String countryCode;

	protected Factory(String countryCode) {
		this.countryCode = normalizeCountryCode(countryCode);
	}

	protected static String normalizeCountryCode(String countryCode) {
		return countryCode.toUpperCase();
	}

	/**
	 * The first factory registered for a code wins, and later ones with the same code are ignored.
	 */
	protected static void register(Factory factory) {
		synchronized (factories) {
			String countryCode = factory.getCountryCode();
			boolean notRegistered = !factories.containsKey(countryCode);
			if (notRegistered) {
				factories.put(countryCode, factory);
			}
		}
	}

	public static Factory getInstance(String countryCode)
		throws IllegalArgumentException
	{
		String code = normalizeCountryCode(countryCode);
		synchronized (factories) {
			Factory factory = factories.get(code);
			if (factory == null) {
				try {
					// For "al", the code becomes "AL" and eu.zentadex.al.model.Factory is loaded.
					// Any failure here, including a class that is not a Factory, becomes
					// IllegalArgumentException.
					Class<?> c = Class.forName("eu.zentadex." + code.toLowerCase() + ".model.Factory");
					factory = (Factory) c.newInstance();
					register(factory);
				} catch(Exception e) {
					throw new IllegalArgumentException(
						MessageFormat.format("Could not found Zentadex Factory for country code '{0}'", code)
					);
				}
			}
			return factory;
		}
	}

	public static Set<String> foundCountryCodes() {
		synchronized (factories) {
			// This is a read-only view of the live key set, so codes registered later appear in
			// it.
			return Collections.unmodifiableSet(factories.keySet());
		}
	}

	public String getCountryCode() {
		return countryCode;
	}
}
