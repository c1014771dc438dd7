/*
 * Builds a form header made of a label, a help link that opens a popup, a print link and a link to
 * the application's home page. FormHeadSettings decides which links are shown and which kind of
 * print link is built. Direct print uses an ExportLink that streams the resource from
 * onPrintResourceStream under the name given by onSetPrintName. Otherwise an AjaxFallbackLink
 * calls onPrintClick. An optional analytics event is turned into a script once and fired from the
 * print link. Subclasses override the hook methods, whose defaults throw. Every link outputs a
 * placeholder tag, so updateHeadPanelLinks can re-render the links through Ajax even while they
 * are hidden.
 */
package es.ralranor.web.wicket.components.panel;

import es.ralranor.utils.Strings;
import es.ralranor.web.analytics.GoogleAnalytics;
import es.ralranor.web.analytics.WebAnalyticEvent;
import es.ralranor.web.wicket.components.link.ExportLink;

import java.io.Serializable;
import java.util.Optional;

import org.apache.wicket.Application;
import org.apache.wicket.Component;
import org.apache.wicket.PageParameters;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxFallbackLink;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.behavior.SimpleAttributeModifier;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.link.PopupSettings;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.resource.IResourceStream;

/**
 * Clase FormHeadPanel - cabecera de formulario con enlaces de ayuda, impresión e inicio.
 */
public class FormHeadPanel extends Panel {
	/** UID. */
	private static final long serialVersionUID = 1L;
	
	/** Link impresión. */
	private Link printLink; 
	/** Link ayuda. */
	private Link helpLink;
	/** Link home. */
	private Link homeLink;
	/** Label formulario. */
	private Label formMode;

	/**
	 * Constructor FormHeadPanel
	 * @param id identificador en el modelo DOM
	 * @param label etiqueta de la parte izquierda
	 * @param hasHelpPage si tiene página de ayuda
	 */
	public FormHeadPanel(String id, String label, boolean hasHelpPage) {
		// The string is wrapped in a static Model.
		this(id, new Model(label), hasHelpPage);
	}

	/**
	 * Constructor FormHeadPanel
	 * @param id identificador en el modelo DOM
	 * @param labelModel etiqueta de la parte izquierda
	 * @param hasHelpPage si tiene página de ayuda
	 */
	public FormHeadPanel(String id, IModel labelModel, boolean hasHelpPage) {
		super(id);
		// Only the help flag is set, so print and home stay off because the settings default every
		// flag to false.
		final FormHeadSettings settings = new FormHeadSettings();
		settings.setHelp(hasHelpPage);
		commonInit(id, labelModel, settings);
	}

	/**
	 * Constructor FormHeadPanel
	 * @param id identificador en el modelo DOM
	 * @param label etiqueta de la parte izquierda
	 * @param settings parámetros adicionales
	 */
	public FormHeadPanel(String id, String label, FormHeadSettings settings) {
		this(id, new Model(label), settings);
	}

	/**
	 * Constructor FormHeadPanel
	 * @param id identificador en el modelo DOM
	 * @param labelModel etiqueta de la parte izquierda
	 * @param settings parámetros adicionales
	 */
	public FormHeadPanel(String id, IModel labelModel, FormHeadSettings settings) {
		super(id);
		commonInit(id, labelModel, settings);
	}
	

	/**
	 * Inicializar.
	 * 
	 * @param id the id
	 * @param labelModel the label model
	 * @param settings the settings
	 */
	private void commonInit(String id, IModel labelModel, final FormHeadSettings settings) {
		// The label's visibility is recomputed in onConfigure before each render.
		formMode = new Label("formMode", labelModel);
		add(formMode);
		
		helpLink = new Link("helpLink") {
			/** UID. */
			private static final long serialVersionUID = 1L;

			// The default onHelpClick throws, so a visible help link requires an override.
			public void onClick() {
				FormHeadPanel.this.onHelpClick();
			}
			
			/**
			 * Overriding this to add an event handler for keypress event.
			 */
			@Override  
            protected void onComponentTag(ComponentTag tag)   
            {  
                // The URL is wrapped in single quotes so that it appears as a string literal
                // inside the generated popup script.
                CharSequence url = getURL();  
                getPopupSettings().setTarget("'" + url + "'");     
                // Key code 13 is Enter, so pressing Enter on the focused link opens the same popup
                // as a click.
                String popupScript = "if (event.keyCode==13){" + getPopupSettings().getPopupJavaScript()+ "}";
                tag.put("onkeypress", popupScript);    
                super.onComponentTag(tag);  
            }
		};
		
		// Popup settings are assigned only in this branch, so a help link made visible some other
		// way would also need popup settings for onComponentTag to work.
		if (settings.hasHelp()) {
			// The bit flags are OR-ed together, so the popup is both resizable and scrollable.
			final PopupSettings helpPopup = new PopupSettings(PopupSettings.RESIZABLE | PopupSettings.SCROLLBARS);
			helpLink.setPopupSettings(helpPopup);
		} else {
			// The link is hidden rather than left out, so the markup's "helpLink" element still
			// has a component to match.
			helpLink.setVisible(false);
		}
		// Permite esconder el enlace en caso de estado inicial
		helpLink.setOutputMarkupPlaceholderTag(true);
		add(helpLink);
		
		// The script stays null when no event is configured, and it is computed only once, at
		// construction.
		String googleAnalyticsJSTmp = null;
		if (settings.getWAEvent().isPresent()) {
			// Builds the GA4 tracking script from the event name configured in the settings.
			final String googleAnalyticsJSParam = GoogleAnalytics
					.trackGA4Event(WebAnalyticEvent.webAnalyticEvent(settings.getWAEvent().get()).build());
			googleAnalyticsJSTmp = googleAnalyticsJSParam;
		}
		// Se copia en una variable final para usarla en inner class
		final String googleAnalyticsJS = googleAnalyticsJSTmp;

		// setPrintDirect(true) also sets printButton to true, so by default this branch produces a
		// print link that is shown.
		if (settings.hasPrintDirect()) {
			printLink = new ExportLink("printLink") {
				/** UID. */
				private static final long serialVersionUID = 1L;

				public IResourceStream getResourceStream() {
					return FormHeadPanel.this.onPrintResourceStream();
				}
				protected String onSetExportFileName() {
					return FormHeadPanel.this.onSetPrintName();
				}
                public boolean isVisible() {
                    // hasPrintDirect is always true inside this branch, so only the hidePrintLink
                    // hook can hide the link, and it is asked again on every visibility check.
                    return settings.hasPrintDirect() && !FormHeadPanel.this.hidePrintLink();
                }
			};
			// In the export case the script runs in the browser as the click handler, because the
			// click is a plain download rather than an Ajax request.
			if (! Strings.isEmpty(googleAnalyticsJS)) {
				printLink.add(new IBehavior[]{new SimpleAttributeModifier("onClick", googleAnalyticsJS)});
			}
		} else {
			// AjaxFallbackLink passes a null target when the click arrives as a normal, non-Ajax
			// request.
			printLink = new AjaxFallbackLink("printLink") {
				/** UID. */
				private static final long serialVersionUID = 1L;
	
				@Override
				public void onClick(AjaxRequestTarget target) {
					FormHeadPanel.this.onPrintClick(target);
					// The analytics script is only appended to Ajax responses, so a fallback
					// non-Ajax click does not send the event.
					if (target != null && (!Strings.isEmpty(googleAnalyticsJS))) {
						target.appendJavascript(googleAnalyticsJS);
					}
				}			

                public boolean isVisible() {
                    return settings.hasPrintButton() && !FormHeadPanel.this.hidePrintLink();
                }
			};
		}
		
		if (! settings.hasPrintButton()) {
			printLink.setVisible(false);
		}
		// Permite esconder el enlace en caso de estado inicial
		printLink.setOutputMarkupPlaceholderTag(true);
		add(printLink);
 		
		// Points to the application's configured home page, with the optional parameters from the
		// settings, which are null when never set.
		homeLink = new BookmarkablePageLink("homeLink", Application.get().getHomePage(), settings.getHomePageParameters());

		if (!settings.hasHome()) {
			homeLink.setVisible(false);
		}
		// Permite esconder el enlace en caso de estado inicial
		homeLink.setOutputMarkupPlaceholderTag(true);
		add(homeLink);
	}
	
	/**
	 * Método que decide si se muestra o no el link de impresión.
	 * Si devuelve true el link estará invisible.
	 * @return boolean
	 */
	protected boolean hidePrintLink() {
		// The default never hides the link; an override is evaluated at each visibility check, so
		// its answer may change between renders.
		return false;
	}
	
	/**
	 * Método a sobreescribir para controlar la salida de la ayuda.
	 */
	protected void onHelpClick() { 
		// The default fails loudly, so any configuration that shows the help link must override
		// this method.
		throw new RuntimeException("Method onHelpClick() must be overrided ort set hasHelp setting to false.");
	}

	/**
	 * Método a sobreescribir para controlar la salida del print.
	 * @param target target AjaxRequestTarget
	 */
	protected void onPrintClick(final AjaxRequestTarget target) {
		// Reached only from the Ajax print link, which is built when printDirect is false.
		throw new RuntimeException("Method onPrintClick() must be overrided or set hasPrint setting to false.");
	}

	/**
	 * Método a sobreescribir para controlar la salida del print.
	 * @return Resource stream
	 */
	protected IResourceStream onPrintResourceStream() {
		// Reached only from the ExportLink, which is built when printDirect is true.
		throw new RuntimeException("Method onPrintResourceStream() must be overrided or set hasPrint setting to false.");
	}
	
	/**
	 * Proporciona el nombre al documento exportado. Si no se sobreescribe devolverá "print"
	 * @return nombre documento
	 */
	protected String onSetPrintName() { 
		// Default name for the exported document when no override is given.
		return "print";
	}

	/**
	 * Permite actualizar enlaces ajax.
	 * @param target AjaxRequestTarget
	 */
	protected void updateHeadPanelLinks(final AjaxRequestTarget target) {
		// A null target means a non-Ajax request, in which case nothing is added to an Ajax
		// response.
		if (target != null) {
			target.addComponent(printLink);
			target.addComponent(helpLink);
			target.addComponent(homeLink);
		}
	}

	/**
	 * Clase FormHeadSettings - parámetros de configuración de la cabecera.
	 */
	public static final class FormHeadSettings implements Serializable {
		/** help. */
		private boolean help = false;
		
		/** printButton. */
		private boolean printButton = false;
		
		/** printDirect. */
		private boolean printDirect = false;
		
		/** Enumerated con el nombre del evento Web Analytics. */
		private WebAnalyticEvent.EventName waEventName;
		
		/** home. */
		private boolean home = false;
		
		/** homePageParameters. */
		private PageParameters homePageParameters = null;
		
		/** UID. */
		private static final long serialVersionUID = 1L;

		/**
		 * hasHelp.
		 * return help
		 */
		public boolean hasHelp() {
			return help;
		}
		
		/**
		 * setHelp.
		 *
		 * @param help the help
		 * @return form head settings
		 */
		public FormHeadSettings setHelp(final boolean help) {
			this.help = help;
			return this;
		}
		
		/**
		 * hasPrintDirect.
		 * return directPrint
		 */
		public boolean hasPrintDirect() {
			return printDirect;
		}

		/**
		 * Filtra el acceso para marcar si la impresión es directa. En caso afirmativo también se marca el atributo de botones de
		 * print como true, ya que está implícito.
		 * @param directPrint parametro a settear
		 * @return esta misma clase
		 */
		public FormHeadSettings setPrintDirect(final boolean directPrint) {
			// Order matters: setPrintDirect(true) followed by setPrintButton(false) leaves
			// printDirect true and printButton false, while the reverse order leaves both true.
			this.printDirect = directPrint;
			if (printDirect) {
				printButton = true;
			}
			return this;
		}

		/**
		 * has Home.
		 * @return home
		 */
		public boolean hasHome() {
			return home;
		}
		
		/**
		 * setHome.
		 *
		 * @param home Home
		 * @return form head settings
		 */
		public FormHeadSettings setHome(final boolean home) {
			this.home = home;
			return this;
		}

		/**
		 * hasPrintButton.
		 * return printButton
		 */
		public boolean hasPrintButton() {
			return printButton;
		}

		/**
		 * Filtra el acceso para marcar si se ven o no los botones de print.
		 * @param print parametro a settear
		 * @return esta misma clase
		 */
		public FormHeadSettings setPrintButton(final boolean print) {
			this.printButton = print;
			return this;
		}

		/**
		 * getHomePageParameters.
		 * @return homePageParameters
		 */
		public PageParameters getHomePageParameters() {
			return homePageParameters;
		}

		/**
		 * setHomePageParameters.
		 * @param homePageParameters homePageParameters
		 */
		public void setHomePageParameters(final PageParameters homePageParameters) {
			this.homePageParameters = homePageParameters;
		}

		/**
		 * getWAEvent.
		 * @return waEventName
		 */
		public Optional<WebAnalyticEvent.EventName> getWAEvent() {
			// An unset event comes back as an empty Optional, which commonInit checks with
			// isPresent before building any script.
			return Optional.ofNullable(waEventName);
		}

		/**
		 * setWAEvent.
		 *
		 * @param waEvent the new WA event
		 */
		public void setWAEvent(final WebAnalyticEvent.EventName waEvent) {
			this.waEventName = waEvent;
		}

	}
	
	/**
	 * (non-Javadoc).
	 * @see org.apache.wicket.Component#onConfigure()
	 */
	@Override
	protected void onConfigure() {
		// The cast assumes the label model holds a String; any other object type throws
		// ClassCastException here.
		final String formModeValue = (String) formMode.getDefaultModelObject();
		// The label is hidden when its value is null or empty, and because this runs before each
		// render, later changes to the model are reflected.
		formMode.setVisible(formModeValue != null && !Strings.isEmpty(formModeValue));
	}
}
