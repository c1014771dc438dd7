/*
 * Downloadable resource whose content stream comes from subclasses. setHeaders keeps the default
 * headers and then adds an attachment header with the given file name, so the browser saves the
 * response instead of displaying it.
 */
package es.ralranor.web.wicket.components;

import org.apache.wicket.markup.html.WebResource;
import org.apache.wicket.protocol.http.WebResponse;
import org.apache.wicket.util.resource.IResourceStream;

public abstract class FileNamedWebResource extends WebResource {

	private static final long serialVersionUID = 712800163305616846L;
	private String fileName;

	public FileNamedWebResource(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public abstract IResourceStream getResourceStream();

	@Override
	protected void setHeaders(WebResponse response) {
		super.setHeaders(response);
		response.setAttachmentHeader(fileName);
	}

}
