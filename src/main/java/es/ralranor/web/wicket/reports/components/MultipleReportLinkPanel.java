/*
 * Renders one SingleReportLinkPanel per ReportModel in the list, all sharing the same data source
 * provider and link settings. Before each render, a report that implements ReportModelValidatable
 * enables or disables its own panel through isValid, while other reports leave the enabled state
 * alone. A click towards the parameters page is passed, with that item's report, to the abstract
 * onLinkClickToParamsPage, so the subclass decides what replaces this panel.
 */
package es.ralranor.web.wicket.reports.components;

import es.ralranor.web.wicket.reports.ReportModel;
import es.ralranor.web.wicket.reports.ReportModelValidatable;
import es.ralranor.web.wicket.reports.SerializableProvider;

import java.util.List;

import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;

/**
 * Panel con enlaces a varios informes, aplicándoles a todos la misma configuración
 * (definida con {@link SingleReportLinkPanel.SingleReportLinkPanelSettings}).
 * 
 *
 */
public abstract class MultipleReportLinkPanel extends Panel {
	
	protected ListView<ReportModel<?>> listView;
	private static final long serialVersionUID = -7480187970452747336L;

	public MultipleReportLinkPanel(String id, 
			List<ReportModel<?>> reports, 
			SerializableProvider<?> dataSourceProvider, 
			SingleReportLinkPanel.SingleReportLinkPanelSettings settings) {
		super(id);
		
		listView = new ListView<ReportModel<?>>("reports", reports) {

			private static final long serialVersionUID = -6749309085434006092L;

			@Override
			protected void populateItem(final ListItem<ReportModel<?>> item) {
				
				// Held in a final local so both overrides below act on this item's report.
				final ReportModel<?> report = item.getModelObject();
				
				SingleReportLinkPanel reportPanel = new SingleReportLinkPanel("report", report, dataSourceProvider, settings) {

					private static final long serialVersionUID = 4137067439358393222L;

					@Override
					protected void onBeforeRender() {
						if (report instanceof ReportModelValidatable) {
							ReportModelValidatable validatableReport = (ReportModelValidatable)report;
							// Checked again on every render, so a change in validity shows without
							// rebuilding the list.
							setEnabled(validatableReport.isValid(this));
						}
						super.onBeforeRender();
					}
					
					@Override
					protected void onLinkClickToParamsPage() {
						MultipleReportLinkPanel.this.onLinkClickToParamsPage(report);
					}
					
				};
				
				item.add(reportPanel);
			}
		};
				
		add(listView);
	}
	
	protected abstract void onLinkClickToParamsPage(ReportModel<?> report);
	
}
