/*
 * Text area that becomes a TinyMCE rich-text editor with the simple theme and Spanish language.
 * Each constructor adds the same setup. A packaged custom.css goes into the page head and is also
 * the editor's content stylesheet, so edited text looks as it will on the page. The behaviour
 * subclass rewrites the editor-removal call in the generated initialisation script.
 */
package es.ralranor.web.wicket.components;

import java.util.Collection;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.HeaderContributor;
import org.apache.wicket.markup.html.CSSPackageResource;
import org.apache.wicket.markup.html.resources.CompressedResourceReference;
import org.apache.wicket.model.IModel;

import wicket.contrib.tinymce.TinyMceBehavior;
import wicket.contrib.tinymce.settings.TinyMCESettings;
import wicket.contrib.tinymce.settings.TinyMCESettings.Mode;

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
		// Resolved relative to this class's package; this one reference serves both the page
		// header and the editor content.
		CompressedResourceReference customCSSResourceReference = 
			new CompressedResourceReference(TextArea.class, "custom.css");
		HeaderContributor customCSS = 
			CSSPackageResource.getHeaderContribution(customCSSResourceReference);
		add(customCSS);
		TinyMCESettings settings = new TinyMCESettings(
			TinyMCESettings.Theme.simple, TinyMCESettings.Language.es);
		settings.setContentCss(customCSSResourceReference);
		add(new TinyMceBehavior(settings) {
			private static final long serialVersionUID = 1L;

			// A page rendered again in full has no editor yet, and tinyMCE.remove fails on a
			// missing one; mceRemoveControl removes the editor only where there is one.
			@Override
			protected String getAddTinyMceSettingsScript(Mode mode, Collection<Component> components) {
				return super.getAddTinyMceSettingsScript(mode, components).replace("tinyMCE.remove(tinyMCE.get(",
						"tinyMCE.execCommand('mceRemoveControl', false, (");
			}
		});
	}
	
}
