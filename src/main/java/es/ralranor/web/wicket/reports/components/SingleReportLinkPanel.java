/*
 * Shows one report entry with a title and one download link for each accepted exporter. If the
 * report has user-editable parameters, the title is a link, and a click is passed to the subclass
 * through onLinkClickToParamsPage; if not, a plain label shows the title. Each download link is
 * bound to a resource from report.createResource, built with an empty parameter map and the
 * component locale. When the settings carry an analytics event name, each download link also gets
 * an onClick attribute with the tracking script.
 */
package es.ralranor.web.wicket.reports.components;

import es.ralranor.web.analytics.GoogleAnalytics;
import es.ralranor.web.analytics.WebAnalyticEvent;
import es.ralranor.web.wicket.reports.ReportModel;
import es.ralranor.web.wicket.reports.SerializableProvider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;

import org.apache.wicket.behavior.SimpleAttributeModifier;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.link.ResourceLink;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.ResourceModel;

public abstract class SingleReportLinkPanel extends Panel {
	private static final long serialVersionUID = 5167616432319291129L;

	protected Label title;
	protected Link<Void> link;
	
	
	public SingleReportLinkPanel(String id, final ReportModel<?> report, final SerializableProvider<?> dataSourceProvider, final SingleReportLinkPanelSettings settings) {
		super(id);
		final String reportTitle = report.getReportTitle();
		// Exactly one of the title link and the plain title is visible, because one takes this
		// flag and the other its negation.
		final boolean isEmpty = report.getParameters().isEmpty();
		
		// Anonymous subclass so that the click goes to the abstract onLinkClickToParamsPage, and
		// the concrete panel picks the target page.
		link = new Link<Void>("reportLinkRef") {
			private static final long serialVersionUID = 1681856189895176943L;

			@Override
			public void onClick() {
				onLinkClickToParamsPage();
			}
		};
		link.add(new Label("reportLinkText", reportTitle));
		add(link.setVisible(!isEmpty));
		
		title = new Label("title", reportTitle);
		add(title.setVisible(isEmpty));
		
		// Builds one item for each exporter name in the list that getAcceptableExporters returns.
		ListView<String> reports = new ListView<String>("reports", report.getAcceptableExporters()) {
			private static final long serialVersionUID = 8140028650279869318L;

			@Override
			protected void populateItem(ListItem<String> item) {
				// Only the item's children are rendered, not the item's own wrapper tag.
				item.setRenderBodyOnly(true);
				
				final String exporter = item.getModelObject();
				// Stays empty, so downloads from this panel are filled with no user-entered
				// parameters; each item gets its own map.
				HashMap<String, Object> params = new HashMap<String, Object>();
				Locale locale = getLocale();
				
				ResourceLink<Void> linkRef = new ResourceLink<Void>("linkRef", report.createResource(dataSourceProvider, params, exporter, locale));
				
				/* Pulsaciones de botón de descarga de cada informe */
				if(settings!=null && settings.getWAEvent().isPresent()) {
					String googleAnalyticsJS = GoogleAnalytics.trackGA4Event(WebAnalyticEvent
							.webAnalyticEvent(settings.getWAEvent().get())
							.withParams(report.getWAEventParams())
							.withParam("report", report.getReportTitle())
							.withParam("results", "1")
							.build());
					linkRef.add(new SimpleAttributeModifier("onClick", googleAnalyticsJS));
				}
				item.add(linkRef);

				// The text comes from the resource key "download." plus the exporter name; for
				// example, "PDF_EXPORTER" reads the key "download.PDF_EXPORTER".
				Label linkText = new Label("linkText", new ResourceModel("download." + exporter)){
					private static final long serialVersionUID = 9221978749461126268L;

					@Override
			  	    protected void onComponentTag(ComponentTag tag) {
						// The lower-cased exporter name becomes the CSS class; for example,
						// "PDF_EXPORTER" gives class "pdf_exporter".
						tag.put("class", exporter.toLowerCase());
						super.onComponentTag(tag);
					}
				};
				
				linkRef.add(linkText);
			}
		};
		add(reports);
	}

	/**
	 * Abstract method to link to the child page where user can define report parameters 
	 */
	protected abstract void onLinkClickToParamsPage();

	/**
	 * Serializable object to hold panel parameters that are supplied to Javascript code and to pass to google analytics listener 
	 */
	public static final class SingleReportLinkPanelSettings implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Null means no tracking; getWAEvent wraps it in an Optional, so callers must check
		 * isPresent.
		 */
		private WebAnalyticEvent.EventName waEventName;
		
		public SingleReportLinkPanelSettings() {
			
		}
		
		public Optional<WebAnalyticEvent.EventName> getWAEvent() {
			return Optional.ofNullable(waEventName);
		}
		
		public void setWAEvent(WebAnalyticEvent.EventName waEvent) {
			this.waEventName = waEvent;
		}
		
	}
}
