/*
 * Lists one download link for each exporter name the report accepts. Each link is backed by a
 * resource the report builds from the data source provider, the submitted parameter map, that
 * exporter and the panel's locale. A form holds a back button whose submit only calls the abstract
 * onButtonBack, so navigation is left to the subclass.
 */
package es.ralranor.web.wicket.reports.components;

import es.ralranor.web.wicket.reports.ReportModel;
import es.ralranor.web.wicket.reports.SerializableProvider;

import java.util.Locale;
import java.util.Map;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.link.ResourceLink;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.ResourceModel;

/**
 * Panel con enlaces para descargar el informe en cada uno de sus formatos. 
 * 
 * Define un callback, {@link #onButtonBack()}, que proporciona la opción de 
 * volver a la página/panel anterior (hacer replaceWith, etc).
 * 
 *
 */
public abstract class ReportFormatPanel extends Panel {

	/**
	 * Kept as a protected field so subclasses can adjust the back button after construction.
	 */
	protected Button back;
	private static final long serialVersionUID = 5059354288231038118L;

	public ReportFormatPanel(String id, final ReportModel<?> report, 
			final SerializableProvider<?> dataSourceProvider, final Map params) {
		super(id);
		
		// Read once in the constructor, so every resource uses the locale in effect when the panel
		// is built.
		final Locale locale = getLocale();
		
		ListView<String> reports = new ListView<String>("reports", report.getAcceptableExporters()) {

			private static final long serialVersionUID = 2441107908719552360L;

			@Override
			protected void populateItem(ListItem<String> item) {

				final String exporter = item.getModelObject();
				
				ResourceLink linkRef = new ResourceLink("linkRef", report.createResource(dataSourceProvider, params, exporter, locale));
				item.add(linkRef);
				
				// The link text comes from the resource key "download." plus the exporter name, so
				// exporter "pdf" looks up "download.pdf".
				Label linkText = new Label("linkText", new ResourceModel("download."+exporter));
				linkRef.add(linkText);

				
			}
			
			
			
		};
		add(reports);
		
		Form<Void> form = new Form<Void>("form");
		add(form);
		
		back = new Button("back") {

			private static final long serialVersionUID = 7949770495601500588L;

			@Override
			public void onSubmit() {
				onButtonBack();
			}
		};
		form.add(back);
		
	}
	
	protected abstract void onButtonBack();

}
