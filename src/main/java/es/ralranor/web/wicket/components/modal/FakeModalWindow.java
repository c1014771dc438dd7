/*
 * Panel that imitates a modal window by toggling its own visibility. It uses ModalWindow's
 * stylesheet, holds one child under the id "content", and is shown or closed by adding itself to
 * an Ajax response.
 */
package es.ralranor.web.wicket.components.modal;

import org.apache.wicket.Component;
import org.apache.wicket.ResourceReference;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.ajax.markup.html.modal.ModalWindow;
import org.apache.wicket.markup.html.CSSPackageResource;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.html.resources.CompressedResourceReference;

public class FakeModalWindow extends Panel {	
	
	private static ResourceReference CSS = new CompressedResourceReference(ModalWindow.class, "res/modal.css");
	
	public static final String CONTENT_ID = "content";

	private static final long serialVersionUID = 1L;
	
	public FakeModalWindow(String id) {
		super(id);
		add(CSSPackageResource.getHeaderContribution(CSS));
		setOutputMarkupId(true);
		setOutputMarkupPlaceholderTag(true);
		// Starts hidden. The placeholder tag keeps an element in the page so that a later Ajax
		// update can reveal it.
		setVisible(false);		
	}
	
	public FakeModalWindow setContent(Component component) {
		// Content with any id other than "content" is rejected before it is added.
		if (!component.getId().equals(getContentId())) {
			throw new WicketRuntimeException("Modal window content id is wrong. Component ID:" + component.getId() + "; content ID: " + getContentId());
		} 
		
		component.setOutputMarkupPlaceholderTag(true);
		component.setVisible(true);
		add(component);
		return this;
	}

	public String getContentId() {
		return CONTENT_ID;
	}

	public void show(AjaxRequestTarget target) {
		setVisible(true);
		if (null != target) {
			target.addComponent(this);
		}
	}

	public void close(AjaxRequestTarget target) {
		setVisible(false);
		if (null != target) {
			target.addComponent(this);
		}		
	}
	
	public boolean isShown() {
		return isVisible();
	}
	
	protected final Component getContent() {
		// Returns null until content has been added.
		return get(getContentId());
	}
}
