package es.ralranor.web.wicket.components;

import org.apache.wicket.behavior.HeaderContributor;
import org.apache.wicket.markup.html.CSSPackageResource;
import org.apache.wicket.markup.html.resources.CompressedResourceReference;
import org.apache.wicket.model.IModel;

import wicket.contrib.tinymce.TinyMceBehavior;
import wicket.contrib.tinymce.settings.TinyMCESettings;

/**
 * Shares its name with the Wicket text area it extends. Adds a TinyMCE editor with the simple
 * theme and the Spanish interface.
 */
public class TextArea<T> extends org.apache.wicket.markup.html.form.TextArea<T> {

	private static final long serialVersionUID = 1L;

	public TextArea(String id) {
		super(id);
		addTinyMceBehavior();
	}
	
	public TextArea(String id, IModel<T> model) {
		super(id, model);
		addTinyMceBehavior();
	}

	private void addTinyMceBehavior() {
		CompressedResourceReference customCSSResourceReference = 
			new CompressedResourceReference(TextArea.class, "custom.css");
		HeaderContributor customCSS = 
			CSSPackageResource.getHeaderContribution(customCSSResourceReference);
		add(customCSS);
		TinyMCESettings settings = new TinyMCESettings(
			TinyMCESettings.Theme.simple, TinyMCESettings.Language.es);
		// Uses the same reference as the page header contribution, so the page and the editor
		// content share one stylesheet.
		settings.setContentCss(customCSSResourceReference);
		add(new TinyMceBehavior(settings));
	}
	
}
