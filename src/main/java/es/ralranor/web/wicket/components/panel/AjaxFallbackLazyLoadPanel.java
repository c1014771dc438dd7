/*
 * Builds a panel whose single child, "lazyComponent", is whatever the subclass returns from
 * getLazyLoadComponent, passing on the constructor's extra arguments unchanged. The session's
 * JavaScript flag decides, once and at construction time, how that child is produced. With
 * JavaScript, an AjaxLazyLoadPanel first renders an empty placeholder and asks the subclass for
 * the real component in a later Ajax request. Without it, the component is built at once inside
 * the constructor. An AjaxIndicatorAppender attached to this panel supplies the markup id that
 * getAjaxIndicatorMarkupId reports.
 */
package es.ralranor.web.wicket.components.panel;

import es.ralranor.web.wicket.BaseSession;

import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.IAjaxIndicatorAware;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.extensions.ajax.markup.html.AjaxIndicatorAppender;
import org.apache.wicket.extensions.ajax.markup.html.AjaxLazyLoadPanel;
import org.apache.wicket.markup.html.panel.EmptyPanel;
import org.apache.wicket.markup.html.panel.Panel;

/**
 * Clase base AjaxFallbackLazyLoadPanel -  
 * Este componente es un panel con lazyload. Si el navegador tiene soporte con javascript habilitado entonces 
 * presentará un 'spinner' indicando que se está cargando el panel hasta que se carga. Si el navegador no tiene 
 * javascript entonces carga el panel directamente.
 * Este componente hereda de Panel. Las clases que extiendan este componente deben implementar el método 
 * getLazyLoadComponent.
 */
public abstract class AjaxFallbackLazyLoadPanel extends Panel implements IAjaxIndicatorAware {
	/** UID de la clase. */
	private static final long serialVersionUID = 1L;
	
	/** Indicator. */
	private final AjaxIndicatorAppender indicatorAppender = new AjaxIndicatorAppender();

	/** 
	 * Este método crea el componente a monstrar.
	 * @param id identificador del componente
	 * @param lazyComponentParams parámetros para construir el componente
	 * @return componente
	 **/
	protected abstract Component getLazyLoadComponent(String id, Object ... lazyComponentParams);

	/**
	 * Constructor de AjaxFallbackLazyLoadPanel.
	 * @param id identificador del componente en el modelo DOM
	 * @param lazyComponentParams parámetros para construir el componente
	 */
	public AjaxFallbackLazyLoadPanel(String id, Object ... lazyComponentParams) {
		super(id);
		// The appender must be attached to this panel, because getAjaxIndicatorMarkupId returns
		// the markup id it generates.
		add(new IBehavior[]{indicatorAppender});
		// Inside the anonymous subclass, getLazyLoadComponent means its own override, so this
		// reference is needed to reach the outer abstract method.
		final AjaxFallbackLazyLoadPanel parent = this;
		// The cast assumes every session is a BaseSession; any other session type throws
		// ClassCastException here.
		final BaseSession session = (BaseSession) Session.get();
		if (session.isJavaScriptEnabled()) {
			add(new AjaxLazyLoadPanel("lazyComponent") { 
				private static final long serialVersionUID = 1L;
				@Override
				public Component getLazyLoadComponent(String markupId) {
					// This code runs only when the Ajax load request arrives, so the flag is set
					// to true again at that point.
					session.setJavaScriptEnabled(true);
					// The markup id given by AjaxLazyLoadPanel becomes the component id, and the
					// constructor's arguments, captured by the closure, are passed through.
					return parent.getLazyLoadComponent(markupId, lazyComponentParams);
				}
				@Override
				public Component getLoadingComponent(String markupId) {
					// Nothing is rendered in the slot until the lazy request replaces it.
					return new EmptyPanel(markupId);
				}
			});
		} else {
			// This call runs during construction, before the subclass's field initializers have
			// run, so an override must depend only on its parameters.
			add(parent.getLazyLoadComponent("lazyComponent", lazyComponentParams));
		}
	}
	
	@Override
	public String getAjaxIndicatorMarkupId() {
		return indicatorAppender.getMarkupId();
	}
}
