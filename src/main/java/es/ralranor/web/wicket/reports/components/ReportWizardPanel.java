package es.ralranor.web.wicket.reports.components;

import es.ralranor.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.ralranor.web.wicket.reports.ReportModel;
import es.ralranor.web.wicket.reports.ReportModelListFactory;
import es.ralranor.web.wicket.reports.SerializableProvider;

import java.util.HashMap;
import java.util.List;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;

/**
 * Asistente de informes que combina en un flujo el panel de listado de informes con enlaces ({@link MultipleReportLinkPanel}),
 * el panel de paso de parámetros ({@link ReportParamsPanel}) y el panel de selección de formatos ({@link ReportFormatPanel}).
 * 
 *
 */
public class ReportWizardPanel extends Panel {
	
	private static final long serialVersionUID = 6634325366730135493L;

	public ReportWizardPanel(String id,
			IModel<String> titleModel,
			List<ReportModel<?>> reports,
			List<ReportParamsPanel.ReportParameterFormComponentFactory<?>> factories,
			SerializableProvider<?> dataSourceProvider) {
		// Null settings are passed on to each SingleReportLinkPanel.
		this(id, titleModel, reports, factories, dataSourceProvider, null);
	}

	public ReportWizardPanel(String id,
			IModel<String> titleModel,
			ReportModelListFactory reportModelListFactory,
			List<ReportParamsPanel.ReportParameterFormComponentFactory<?>> factories,
			SerializableProvider<?> dataSourceProvider) {
		this(id, titleModel, reportModelListFactory, factories, dataSourceProvider, null);
	}

	/**
	 * @param id
	 * 		el id del componente.
	 * @param titleModel
	 * 		el modelo del título a mostrar
	 * @param reportModelListFactory
	 * 		la factoría que crea el listado de informes que aparecerán listados en el panel.
	 * @param factories
	 * 		las factorías que permitan construir los componentes requeridos para los tipos de parámetros
	 * 		incompatibles con aquellos proporcionados por defecto por el propio <code>ReportParamsPanel</code>
	 * @param dataSourceProvider
	 * 		proveedor de datos para los informes
	 * @param settings
	 * 		la configuración de los enlaces de cada {@link SingleReportLinkPanel}
	 */
	public ReportWizardPanel(String id, 
			IModel<String> titleModel, 
			ReportModelListFactory reportModelListFactory,
			List<ReportParamsPanel.ReportParameterFormComponentFactory<?>> factories,
			SerializableProvider<?> dataSourceProvider, 
			SingleReportLinkPanel.SingleReportLinkPanelSettings settings) {
		// The factory is asked for its list only once, at construction. Later changes to what it
		// would return are not shown.
		this(id, titleModel, reportModelListFactory.newInstance(), factories, dataSourceProvider, settings);
	}

	/**
	 * Incluye todos los paneles "managed", es decir, el de enlaces que lanza el de parámetros y 
	 * el de formatos de informe.
	 * 
	 * @param id
	 * 		el id del componente.
	 * @param titleModel
	 * 		el modelo del título a mostrar mientras se lista los informes
	 * @param reports
	 * 		el listado de informes en formato {@link ReportModel} que aparecerán listados en el primer panel
	 * @param paramFactories
	 * 		cada factoría {@link ReportParamsPanel.ReportParameterFormComponentFactory} permite
	 * 		construir los componentes requeridos para los parámetros incompatibles con aquellos 
	 * 		proporcionados por defecto por el propio {@link ReportParamsPanel}.
	 * @param dataSourceProvider
	 * 		proveedor de datos para los informes
	 * @param settings
	 * 		la configuración de los enlaces de cada {@link SingleReportLinkPanel}
	 */
	public ReportWizardPanel(String id, 
			final IModel<String> titleModel, 
			List<ReportModel<?>> reports,
			final List<ReportParamsPanel.ReportParameterFormComponentFactory<?>> paramFactories,
			final SerializableProvider<?> dataSourceProvider, 
			SingleReportLinkPanel.SingleReportLinkPanelSettings settings) {
		super(id);
		
		// The label starts with no model. Each step of the wizard swaps its model: the list title
		// or the chosen report's title.
		final Label title = new Label("title");
		add(title);
		title.setDefaultModel(titleModel);
		
		// All three steps use the id "panel", so each can replace the other in the same markup
		// slot.
		add(new MultipleReportLinkPanel("panel", reports, dataSourceProvider, settings) {
			
			// Keeps a reference to this panel so the nested panels can put it back. Inside those
			// anonymous classes, "this" would refer to the nested panel instead.
			MultipleReportLinkPanel multiplePanel = this;
			
			private static final long serialVersionUID = 3728356624163752378L;

			@Override
			protected void onLinkClickToParamsPage(final ReportModel<?> report) {

				// A new parameters panel is built on every click, so values entered for a previous
				// report are not kept.
				final ReportParamsPanel reportParamsPanel = new ReportParamsPanel("panel", report, paramFactories) {
					
					ReportParamsPanel paramsPanel = this;
					
					private static final long serialVersionUID = -3129733797617389932L;

					@Override
					protected void onButtonBack() {
						// Restores the list title before going back to the report list.
						title.setDefaultModel(titleModel);
						paramsPanel.replaceWith(multiplePanel);
					}

					@Override
					protected void onButtonSumbit(HashMap<?, ?> params) {
						
						// A new format panel is built on each submit, holding the params from that
						// submit.
						ReportFormatPanel reportFormatPanel = new ReportFormatPanel("panel", report, dataSourceProvider, params) {
							private static final long serialVersionUID = 3605726009937297663L;

							@Override
							protected void onButtonBack() {
								// Returns to the same parameters panel instance, so the values
								// already entered are still there. The title stays the report's.
								replaceWith(paramsPanel);
							}
						};
						paramsPanel.replaceWith(reportFormatPanel);
					}
				};
				
				// The report title is read on each render rather than copied once.
				title.setDefaultModel(new AbstractReadOnlyModel<String>() {

					private static final long serialVersionUID = -4119480847875100137L;

					@Override
					public String getObject() {
						return report.getReportTitle();
					}
				});
				
				multiplePanel.replaceWith(reportParamsPanel);
			}
		});

		add(new MessageLevelFeedbackPanels("feedback"));

	}

}
