/*
 * Builds a form panel with select and cancel buttons; subclasses supply the content and react
 * through onSelect, onCancel and onValidationError. The constructor picks the button kind once
 * from the settings: AJAX fallback buttons pass a target that is null when the browser fell back
 * to a normal submit, and plain buttons always pass null. Button labels come from the "select" and
 * "cancel" string resources through overridable getters, read again on each render. Subclass
 * content goes in the container returned by getSelectPanelContainer, which also carries the AJAX
 * indicator.
 */
package es.ralranor.web.wicket.components.modal;

import org.apache.wicket.extensions.ajax.markup.html.WicketAjaxIndicatorAppender;

import java.io.Serializable;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.IAjaxIndicatorAware;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract panel with buttons to finish selection 
 * 
 *
 * @param <T> Type of the selected element
 */
public abstract class SelectContentPanel<T> extends Panel implements IAjaxIndicatorAware {
	private static final Logger log = LoggerFactory.getLogger(SelectContentPanel.class);
	
	/**
	 * Holds both the content container and the buttons, so a select submit processes every field
	 * the subclass puts inside.
	 */
	private final Form<T> form;
	/**
	 * Container with wicket id "content" that holds the subclass content and the indicator
	 * appender.
	 */
	private final WebMarkupContainer ajaxIndicatorContainer;
	private final Button selectButton;
	private final Button cancelButton;
	protected WebMarkupContainer selectButtonsContainer;
	protected final WicketAjaxIndicatorAppender ajaxIndicator = new WicketAjaxIndicatorAppender();
	/**
	 * Read in the constructor to choose the button types, so changing it afterwards does not swap
	 * the buttons already built.
	 */
	private final SelectContentPanelSettings settings;
	
	private static final long serialVersionUID = 1L;

	/**
	 * Each hook gets a null target whenever no AJAX request is in progress, so implementations
	 * must check for null before adding components to it.
	 */
	protected abstract void onCancel(AjaxRequestTarget target);
	protected abstract void onSelect(AjaxRequestTarget target);
	protected abstract void onValidationError(AjaxRequestTarget target);

	/**
	 * Subclasses add their own components here, inside the form, so they are submitted by the
	 * select button.
	 */
	protected MarkupContainer getSelectPanelContainer() {
		return ajaxIndicatorContainer;
	}
		
	public SelectContentPanel(String id, IModel<T> model) {
		this(id, model, true);
	}
	
	public SelectContentPanel(String id, IModel<T> model, boolean useAjaxWhenPossible) {
		this(id, model, new SelectContentPanelSettings(useAjaxWhenPossible));
	}
	
	public SelectContentPanel(String id, IModel<T> model, final SelectContentPanelSettings settings) {
		// Passing the model to the panel makes it the default model, which subclasses can read
		// back with getDefaultModelObject.
		super(id, model);
		this.settings=settings;
		log.debug("SelectContentPanel - settings.useAjaxWhenPossible={}", getSettings().isUseAjaxWhenPossible());
		
		//Contenido
		form = new Form<T>("form");
		add(form);

		this.ajaxIndicatorContainer = new WebMarkupContainer("content");
		form.add(ajaxIndicatorContainer);
	    
		// Must come after ajaxIndicatorContainer is assigned, because addAjaxIndicator adds to
		// that field; it is overridable, so an override runs before any subclass field
		// initialisers.
		addAjaxIndicator();
		
		//Botones
		//Seleccionar
        //Boton y validacion
        if (settings.isUseAjaxWhenPossible()) {
	        selectButton = new AjaxFallbackButton("selectButton", new AbstractReadOnlyModel<String>() {
				private static final long serialVersionUID = 1L;
				@Override
				public String getObject() {
					return getSelectButtonModel();
				}
	        }, form) {
				private static final long serialVersionUID = 1L;

				@Override
	            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
		    			log.debug("onSelect()");
		    			// Reached only after form validation passes; a failed validation goes to
		    			// onError instead.
		    			onSelect(target);
	            }
	            
	            @Override
	            protected void onError(AjaxRequestTarget target, Form<?> form) {
		    			log.debug("onError()");
		    			// Validation failures are handed to the subclass rather than closing
		    			// anything.
		    			onValidationError(target);
	            }
	            
	        };
	
	        //Cancelar
	        cancelButton=new AjaxFallbackButton("cancelButton", new AbstractReadOnlyModel<String>() {
				private static final long serialVersionUID = 1L;

				@Override
				public String getObject() {
					return getCancelButtonModel();
				}
	        }, form ) {
	            private static final long serialVersionUID = 1L;
	            //Accion realizada cuando se pulsa el boton
	            @Override
	            public void onSubmit(AjaxRequestTarget target, Form<?> form ) {
	            	log.debug("onCancel()");
	            	// Reaches onCancel with the target, which is null on a non-AJAX fallback
	            	// submit.
	            	onCancel(target);
	            }
	
				@Override
				protected void onError(AjaxRequestTarget target, Form<?> form) {
	            	log.debug("onError()");
	            	// An error during cancel still ends in onCancel, so the user can always leave
	            	// the panel.
	            	onCancel(target);
				}
	            
	        };
        } else {
	        // Non-AJAX buttons submit the whole page and call the hooks with a null target.
	        selectButton = new Button("selectButton", new AbstractReadOnlyModel<String>() {
				private static final long serialVersionUID = 1L;
				@Override
				public String getObject() {
					return getSelectButtonModel();
				}
	        }) {
				private static final long serialVersionUID = 1L;

				@Override
		        public void onSubmit()
		        {
		    			log.debug("onSelect()");
		    			onSelect(null);
		        }
	            
	        };
	
	        //Cancelar
	        cancelButton=new Button("cancelButton", new AbstractReadOnlyModel<String>() {
				private static final long serialVersionUID = 1L;

				@Override
				public String getObject() {
					return getCancelButtonModel();
				}
	        }) {
	            private static final long serialVersionUID = 1L;
	            //Accion realizada cuando se pulsa el boton
	            @Override
	            public void onSubmit() {
	            	log.debug("onCancel()");
	            	onCancel(null);
	            }
	
	        };
        }
        //Contenedor de los botones dentro del formulario
        this.selectButtonsContainer=new WebMarkupContainer("selectButtonsContainer");
        // Needed so AJAX handlers can repaint the button container by its markup id.
        selectButtonsContainer.setOutputMarkupId(true);
        //Importante para poder ocultar el botón seleccionar
        selectButtonsContainer.setOutputMarkupPlaceholderTag(true);
        selectButtonsContainer.add(selectButton);
        // True by default, since the one-argument settings constructor passes true for
        // showCancelButton.
        cancelButton.setVisible(settings.isShowCancelButton());
        // Cancel does not process the form, so the model keeps its value.
        cancelButton.setDefaultFormProcessing(false);
        selectButtonsContainer.add(cancelButton);
        form.add(selectButtonsContainer);
        
        if (log.isDebugEnabled())
        	log.debug("id={}", id);
	}

	
	/**
	 * Override point to hide select button
	 */
	protected void hideSelectButton() {
		// Only changes visibility on the server; nothing is added to an AJAX target here, so the
		// caller must repaint if the change should show during an AJAX request.
		selectButton.setVisible(false);
	}

	/**
	 * Refresh model value of select button
	 * @see #getSelectButtonModel()
	 * @param target AJAX target, or null if not using AJAX
	 */
	protected void refreshButtonModelValue(AjaxRequestTarget target) {
		// With a null target this does nothing; the labels still change on the next full render
		// because their models call the getters each time.
		if (target!=null) {
    		target.addComponent(selectButton);
    		target.addComponent(cancelButton);
		}
	}

	
	protected String getSelectButtonModel() {
		// Looks up key "select" relative to this panel, with no model for parameter substitution.
		return new StringResourceModel("select", SelectContentPanel.this,
				null).getObject();
	}

	protected String getCancelButtonModel() {
		return new StringResourceModel("cancel",
				SelectContentPanel.this, null).getObject();
	}
	
	protected Component addAjaxIndicator() {
	      // Returns the container the appender was added to.
	      return ajaxIndicatorContainer.add(ajaxIndicator);		
	}
	
	public String getAjaxIndicatorMarkupId() {
		return ajaxIndicator.getMarkupId();
	}

	/**
	 * @return the settings
	 */
	public SelectContentPanelSettings getSettings() {
		return settings;
	}

	/**
	 * SelectContentPanel configuration settings
	 *
	 */
	public static class SelectContentPanelSettings implements Serializable {
		private boolean useAjaxWhenPossible;
		private boolean showCancelButton;
		private static final long serialVersionUID = 1L;

		/**
		 * Shows the cancel button by default.
		 */
		public SelectContentPanelSettings(boolean useAjaxWhenPossible) {
			this(useAjaxWhenPossible, true);
		}

		/**
		 * SelectContentPanel configuration settings
		 * @param useAjaxWhenPossible true to use AJAX when possible
		 * @param showCancelButton true to show cancel button
		 */
		public SelectContentPanelSettings(boolean useAjaxWhenPossible, boolean showCancelButton) {
			super();
			this.useAjaxWhenPossible = useAjaxWhenPossible;
			this.showCancelButton = showCancelButton;
		}

		public boolean isUseAjaxWhenPossible() {
			return useAjaxWhenPossible;
		}

		/**
		 * Does not rebuild buttons in a panel already created with these settings.
		 */
		public void setUseAjaxWhenPossible(boolean useAjaxWhenPossible) {
			this.useAjaxWhenPossible = useAjaxWhenPossible;
		}

		public boolean isShowCancelButton() {
			return showCancelButton;
		}

		public void setShowCancelButton(boolean showCancelButton) {
			this.showCancelButton = showCancelButton;
		}

		@Override
		public String toString() {
			return "SelectContentPanelSettings [useAjaxWhenPossible=" + useAjaxWhenPossible + ", showCancelButton=" + showCancelButton + "]";
		}
		
	}
			
}
