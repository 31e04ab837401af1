/*
 * Helpers the REST layer shares: they turn a locale string into a Locale, wrap a resource bundle
 * as a key lookup, and log a problem while building a plain-text HTTP error response.
 */
package ibase.common;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

public class ServiceUtil {
	public interface Translator {
		String message(String key);
	}

	public static Locale getLocale(String locale) {
		if (locale == null || locale.isEmpty())
			return Locale.getDefault();
		// Both separators are accepted, so "pt_BR" becomes the tag "pt-BR", with language pt and
		// country BR.
		return Locale.forLanguageTag(locale.replace('_', '-'));
	}

	public static Translator getTranslator(ResourceBundle bundle) {
		return bundle::getString;
	}

	public static Response buildException(Status status, Logger logger, Exception e) {
		logger.log(Level.SEVERE, e.getMessage(), e);
		return Response.status(status).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build();
	}

	public static Response buildException(Status status, Logger logger, String message) {
		logger.warning(message);
		return Response.status(status).entity(message).type(MediaType.TEXT_PLAIN).build();
	}
}
