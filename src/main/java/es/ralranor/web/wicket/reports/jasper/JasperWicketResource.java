/*
 * Opens a package resource relative to a scope class, using the session's locale and style.
 */
package es.ralranor.web.wicket.reports.jasper;

import es.ralranor.utils.Files;

import java.io.InputStream;

import org.apache.wicket.ResourceReference;
import org.apache.wicket.Session;
import org.apache.wicket.markup.html.PackageResource;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JasperWicketResource {
	private static final Logger log = LoggerFactory.getLogger(JasperWicketResource.class);
	
	
	public static InputStream getWicketResource(final Class<?> scope, final String name) {
		String fileName = Files.getFileNameFromPath(name);
		// Only the file-name part of the given path is used, so any directory part of the name is
		// dropped.
		ResourceReference resourceRef = new ResourceReference(scope, fileName, Session.get().getLocale(), Session.get().getStyle());
		resourceRef.bind(Session.get().getApplication());
		InputStream inputStream = null;
		try {
			// A resource that does not exist is sent to the catch block, which logs a warning and
			// returns null instead of throwing.
			if (!PackageResource.exists(scope, fileName, Session.get().getLocale(), Session.get().getStyle())) {
				throw new ResourceStreamNotFoundException();
			}
			inputStream = resourceRef.getResource().getResourceStream().getInputStream();
		} catch (ResourceStreamNotFoundException e) {
			log.warn("Resource not found {}", fileName);
		}
		return inputStream;
	}

}
