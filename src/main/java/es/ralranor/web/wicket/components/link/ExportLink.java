package es.ralranor.web.wicket.components.link;

import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.request.target.resource.ResourceStreamRequestTarget;
import org.apache.wicket.util.resource.IResourceStream;

/**
 * Link to export a model object to a file.<br/>
 * <br/>
 * To implement an export link, we just need to redefine {@link #getResourceStream()} and
 * optionally {@link #onSetExportFileName()}.
 * 
 * <p>
 * For example, if we have a <code>MyObject</code> class and a DAO service for this class
 * we can do:
 * 
 * <pre>
 * ExportLink link = new ExportLink(&quot;lnk&quot;) {
 * 	// Returns the object to export 
 * 	public IResourceStream getResourceStream() {
 * 		return myObjectService.get(getId());
 * 	}
 * 	
 * 	// Returns the file's name
 * 	protected String onSetExportFileName() {
 * 		return myObjectService.get(getId()).getDate();
 * 	}
 * }
 * </pre>
 */
public abstract class ExportLink extends Link {
	/**
	 * May be null when built with the id-only constructor.
	 */
	private String fileName;

	private static final long serialVersionUID = 1L;

	public abstract IResourceStream getResourceStream();
	
	public ExportLink(String id) {
		this(id, null);
	}
	
	/**
	 * Constructor
	 * @param id
	 * @param fileName file's name to give the file when a file is saved
	 */
	public ExportLink(String id, String fileName) {
		super(id);
		this.fileName = fileName;
	}

	@Override
	public void onClick() {
		// With a null stream no request target is set, so the request goes on normally instead of
		// downloading.
		IResourceStream resourceStream = getResourceStream();
		if (null != resourceStream) {			
			getRequestCycle().setRequestTarget(new ResourceStreamRequestTarget(resourceStream, onSetExportFileName()));
		}
	}

	/**
	 * Returns the name for the exportable file
	 */
	protected String onSetExportFileName() {
		return fileName;
	}

}
