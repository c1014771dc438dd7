package es.ralranor.web.wicket.reports.components;

import es.ralranor.web.wicket.components.DateTextField;
import es.ralranor.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.ralranor.web.wicket.reports.ReportModel;
import es.ralranor.web.wicket.reports.ReportParameter;
import es.ralranor.web.wicket.util.Models;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.form.LabeledWebMarkupContainer;
import org.apache.wicket.markup.html.form.SimpleFormComponentLabel;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.FormComponentFeedbackBorder;
import org.apache.wicket.markup.html.form.validation.IFormValidator;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.joda.time.DateTime;

/**
 * Panel con el formulario para rellenar los parámetros de un informe.
 * 
 *
 */
public abstract class ReportParamsPanel extends Panel {

	private final ReportModel<?> report;

	/**
	 * Keyed by getManagedType(). Registering a second factory with the same type replaces the
	 * first.
	 */
	private HashMap<String, ReportParameterFormComponentFactory<?>> factories;

	private Form<HashMap<ReportParameter, Object>> form;

	/**
	 * Filled while the ListView populates its rows. onBeforeRender reads it, and the custom form
	 * validator receives it.
	 */
	private HashMap<ReportParameter, FormComponent<?>> formComponents;

	private static final long serialVersionUID = -1880993264715780535L;
	
	/**
	 * Factoría de {@link FormComponent}s para los {@link ReportParameter}s del tipo que devuelve
	 * {@link #getManagedType()}.
	 * 
	 * <p>Además de crear el componente, fija el valor por defecto del parámetro
	 * ({@link #setDefaultValue(IModel, String)}), puede ajustar los componentes antes del primer
	 * renderizado ({@link #onBeforeRender(Map)}) y obtiene el valor que se pasa al informe
	 * ({@link #getValueForReport(IModel)}).
	 *
	 * @param <T>
	 */
	public interface ReportParameterFormComponentFactory<T> extends Serializable {
		/**
		 * Must equal the value ReportParameter.getType() returns for the parameters this factory
		 * handles.
		 */
		String getManagedType();
		/**
		 * Called for each parameter before createFormComponent, so the component starts with the
		 * default value.
		 */
		void setDefaultValue(IModel<T> parameterModel, String defaultValue);
		FormComponent<?> createFormComponent(String id, IModel<T> parameterModel);
		/**
		 * Called once, on the first render of the panel, with every parameter's component. Use it
		 * to relate a component to the others.
		 */
		void onBeforeRender(Map<ReportParameter, FormComponent<?>> formComponents);
		Object getValueForReport(IModel<T> parameterModel);
	}
	
	/**
	 * Clase base para aquellos parámetros que se muestran como un {@link DropDownChoice} que admite
	 * el valor nulo.
	 *
	 * @param <T>
	 */
	public abstract static class DropDownChoiceParameterFormComponentFactory<T> implements ReportParameterFormComponentFactory<T> {
		
		private static final long serialVersionUID = -8399899471314799285L;

		@Override
		public void setDefaultValue(IModel<T> parameterModel, String defaultValue) {
			// El valor por defecto es un String y no puede asignarse directamente a un modelo de tipo T.
		}
		
		/**
		 * Forces the tag name to "select", so the markup element may be written as any tag.
		 */
		static class DropDownChoiceInner<T> extends DropDownChoice<T> {
			private static final long serialVersionUID = -8399899471314799285L;
			public DropDownChoiceInner(String id, IModel<T> model, List<? extends T> data) {
				super(id, model, data);
			}
			public DropDownChoiceInner(String id, IModel<T> model, List<? extends T> data,
					IChoiceRenderer<? super T> renderer) {
				super(id, model, data, renderer);
			}
			@Override
			protected void onComponentTag(ComponentTag tag) {
				tag.setName("select");
				super.onComponentTag(tag);
			}
		}
		
		protected FormComponent<?> createFormComponent(String id, IModel<T> parameterModel, List<? extends T> list) {
			// setNullValid(true) keeps the empty option selectable even after a value has been
			// chosen.
			return new DropDownChoiceInner<T>(id, parameterModel, list).setNullValid(true);
		}
		
		protected FormComponent<?> createFormComponent(String id, IModel<T> parameterModel, List<? extends T> list,
				IChoiceRenderer<? super T> choiceRenderer) {
			return new DropDownChoiceInner<T>(id, parameterModel, list, choiceRenderer).setNullValid(true);
		}
		
		@Override
		public void onBeforeRender(Map<ReportParameter, FormComponent<?>> formComponents) {
		}
		
	}
	
	static class OrderByChoice implements Serializable {
		public String fields;
		public String description;
		private static final long serialVersionUID = -1386340306080907731L;
		
		public OrderByChoice(String description, String fields) {
			this.fields = fields;
			this.description = description;
		}
	}
	
	static class OrderByParameterFormComponentFactory extends DropDownChoiceParameterFormComponentFactory<OrderByChoice> {
		
		private List<OrderByChoice> orderByChoices = new LinkedList<OrderByChoice>();
		
		private static final long serialVersionUID = -797857380642302694L;

		@Override
		public String getManagedType() {
			return "ORDER_BY";
		}

		@Override
		public FormComponent<?> createFormComponent(String id, IModel<OrderByChoice> parameterModel) {
			// Shows "description" and submits "fields". Two choices with the same fields therefore
			// cannot be told apart on submit.
			return createFormComponent(id, parameterModel, orderByChoices, new ChoiceRenderer<OrderByChoice>("description", "fields"));
		}

		@Override
		public Object getValueForReport(IModel<OrderByChoice> parameterModel) {
			OrderByChoice orderByChoice = parameterModel.getObject();
			// No selection is sent to the report as an empty string, not as null.
			return (orderByChoice != null) ? orderByChoice.fields : "";
		}
		
		@Override
		public void setDefaultValue(IModel<OrderByChoice> parameterModel, String defaultValue) {
			super.setDefaultValue(parameterModel, defaultValue);
			// Each parameter gets a new list with its own parsed choices, and the first one becomes
			// the preselected value. If there are no choices, the model is left untouched.
			orderByChoices = new LinkedList<OrderByChoice>(extractOrderByChoicesFromDefaultValue(defaultValue));
			if (orderByChoices.size() > 0) {
				parameterModel.setObject(orderByChoices.get(0));
			}
		}

		// Las opciones vienen separadas por '|' y cada una como "descripcion#campos" o solo "campos"
		private Collection<? extends OrderByChoice> extractOrderByChoicesFromDefaultValue(
				String defaultValue) {
			List<OrderByChoice> orderByChoices = new LinkedList<OrderByChoice>();
			if (null != defaultValue) {
				// Example: "Nombre#nombre|fecha" gives two choices, ("Nombre", "nombre") and
				// ("fecha", "fecha"). Trailing empty pieces are dropped by split.
				String choices[] = defaultValue.split("\\|");
				for (int i = 0; i < choices.length; ++i) {
					orderByChoices.add(extractOrderByChoiceFromDefaultValue(choices[i]));
				}
			}
			return orderByChoices;
		}

		private OrderByChoice extractOrderByChoiceFromDefaultValue(
				String packedChoice) {
			// Only exactly one '#' splits a choice. "a#b#c" gives three pieces and "a#" gives one,
			// so in both cases the whole packed text is used as both description and fields.
			final String[] choice = packedChoice.split("#");
			if (choice.length == 2) {
				return new OrderByChoice(choice[0], choice[1]);
			} else {
				return new OrderByChoice(packedChoice, packedChoice);
			}
		}
	}
	
	public static class TextFieldParameterFormComponentFactory<T> implements ReportParameterFormComponentFactory<T> {

		private static final long serialVersionUID = 947651824668979441L;

		@Override
		public String getManagedType() {
			return "STRING";
		}

		@Override
		public void setDefaultValue(IModel<T> parameterModel, String defaultValue) {
			// El getDefaultValue es un string, así que, el valor hay que setearlo como un texto.
			parameterModel.setObject((T) defaultValue);
		}
		static class TextFieldInner<T> extends TextField<T> {
			private static final long serialVersionUID = -2503973978926892190L;
			public TextFieldInner(String id, IModel<T> model) {
				super(id, model);
			}
			@Override
			protected void onComponentTag(ComponentTag tag) {
				tag.setName("input");
				tag.getAttributes().put("type", "text");
				tag.getAttributes().put("size", "50");
				super.onComponentTag(tag);
			}
		}
		@Override
		public FormComponent<?> createFormComponent(String id, IModel<T> parameterModel) {
			return new TextFieldInner<T>(id, parameterModel);
		}

		@Override
		public void onBeforeRender(Map<ReportParameter, FormComponent<?>> formComponents) {
		}

		@Override
		public Object getValueForReport(IModel<T> parameterModel) {
			return parameterModel.getObject();
		}
		
	}
	
	public static class CheckBoxParameterFormComponentFactory implements ReportParameterFormComponentFactory<Boolean> {

			private static final long serialVersionUID = 8767679053717137636L;

			@Override
			public String getManagedType() {
				return "BOOLEAN";
			}
	
			@Override
			public void setDefaultValue(IModel<Boolean> parameterModel, String defaultValue) {
				//En principio no es necesario, ya que un check siempre es verdadero si se selecciona.
			}
			
			@Override
			public FormComponent<?> createFormComponent(String id, IModel<Boolean> parameterModel) {
				return new CheckBoxInner(id, parameterModel);
			}
	
			static class CheckBoxInner extends CheckBox {
				private static final long serialVersionUID = 4963002891714184847L;
				public CheckBoxInner(String id, IModel<Boolean> model) {
					super(id, model);
				}
				@Override
				protected void onComponentTag(ComponentTag tag) {
					tag.setName("input");
					tag.getAttributes().put("type", "checkbox");
					super.onComponentTag(tag);
				}
			}
	
			@Override
			public void onBeforeRender(Map<ReportParameter, FormComponent<?>> formComponents) {
			}
	
			@Override
			public Object getValueForReport(IModel<Boolean> parameterModel) {
				return parameterModel.getObject();
			}
			
	}
	
	public static class DateParameterFormComponentFactory implements ReportParameterFormComponentFactory<Date> {

		private static final long serialVersionUID = -6655207521540453255L;

		@Override
		public String getManagedType() {
			return "DATE";
		}

		@Override
		public void setDefaultValue(IModel<Date> parameterModel, String defaultValue) {
			// The keywords are matched ignoring case. Any other value, null included, leaves the
			// model unset. The withMinimumValue/withMaximumValue calls keep the current time of
			// day. Weeks follow Joda's ISO default, so they run Monday to Sunday.
			if ("FIRSTDAYOFYEAR".equalsIgnoreCase(defaultValue))
				parameterModel.setObject(new DateTime().dayOfYear().withMinimumValue().toDate());
			else if ("LASTDAYOFYEAR".equalsIgnoreCase(defaultValue))
				parameterModel.setObject(new DateTime().dayOfYear().withMaximumValue().toDate());
			else if ("FIRSTDAYOFMONTH".equalsIgnoreCase(defaultValue))
				parameterModel.setObject(new DateTime().dayOfMonth().withMinimumValue().toDate());
			else if ("LASTDAYOFMONTH".equalsIgnoreCase(defaultValue))
				parameterModel.setObject(new DateTime().dayOfMonth().withMaximumValue().toDate());
			else if ("FIRSTDAYOFWEEK".equalsIgnoreCase(defaultValue))
				parameterModel.setObject(new DateTime().dayOfWeek().withMinimumValue().toDate());
			else if ("LASTDAYOFWEEK".equalsIgnoreCase(defaultValue))
				parameterModel.setObject(new DateTime().dayOfWeek().withMaximumValue().toDate());
			else if ("TODAY".equalsIgnoreCase(defaultValue))
				parameterModel.setObject(new DateTime().toDate());
		}
		
		static class DateTextFieldInner extends DateTextField {
			private static final long serialVersionUID = 8163566416425996604L;
			public DateTextFieldInner(String id, IModel<Date> model) {
				super(id, model);
			}
			@Override
			protected void onComponentTag(ComponentTag tag) {
				tag.setName("input");
				tag.getAttributes().put("type", "text");
				tag.getAttributes().put("size", "12");
				// Input is limited to 10 characters.
				tag.getAttributes().put("maxlength", "10");
				super.onComponentTag(tag);
			}
		}

		@Override
		public FormComponent<?> createFormComponent(String id, IModel<Date> parameterModel) {
			return new DateTextFieldInner(id, parameterModel);
		}

		@Override
		public void onBeforeRender(
				Map<ReportParameter, FormComponent<?>> formComponents) {
		}

		@Override
		public Object getValueForReport(IModel<Date> parameterModel) {
			return parameterModel.getObject();
		}
	}
	
	/**
	 * Construye el panel con el formulario para rellenar los parámetros de informes.
	 * 
	 * Dispone de factorías propias para los tipos de parámetro STRING, DATE, ORDER_BY y BOOLEAN;
	 * para el resto de tipos se debe proporcionar un {@link ReportParameterFormComponentFactory}
	 * específico en <code>list</code>. Una factoría de <code>list</code> sustituye a la propia
	 * del mismo tipo.
	 * 
	 * Al enviar el formulario se llama al callback {@link #onButtonSumbit(HashMap)} con los valores
	 * de los parámetros indexados por su nombre.
	 * 
	 * @param id
	 * 		el id del componente.
	 * @param report
	 * 		el {@link ReportModel} cuyos parámetros se quieren rellenar
	 * @param list
	 * 		las factorías que permitan construir los componentes requeridos para los tipos de parámetros
	 * 		incompatibles con aquellos proporcionados por defecto por el propio <code>ReportParamsPanel</code>
	 */
	public ReportParamsPanel(String id, final ReportModel<?> report, List<ReportParameterFormComponentFactory<?>> list) {
		super(id);
		
		this.report = report;
		
		// The built-in factories are registered first, so a factory in list with the same managed
		// type replaces them.
		this.factories = new HashMap<String, ReportParameterFormComponentFactory<?>>();
		put(new TextFieldParameterFormComponentFactory<String>(), factories);
		put(new DateParameterFormComponentFactory(), factories);
		put(new OrderByParameterFormComponentFactory(), factories);
		put(new CheckBoxParameterFormComponentFactory(), factories);
		for (ReportParameterFormComponentFactory<?> factory: list) {
			put(factory, factories);
		}
		
		// Always returns the same map, keyed by ReportParameter. Every per-parameter model below
		// is derived from this model, with the parameter as its key.
		final IModel<HashMap<ReportParameter, Object>> paramsModel = new AbstractReadOnlyModel<HashMap<ReportParameter, Object>>() {
	
			private HashMap<ReportParameter, Object> map = new HashMap<ReportParameter, Object>();
			
			private static final long serialVersionUID = 7857780523071628013L;

			@Override
			public HashMap<ReportParameter, Object> getObject() {
				return map;
			}
			
			
		};

		
		form = new Form<HashMap<ReportParameter, Object>>("form", paramsModel);
		add(form);
		
		form.add(new MessageLevelFeedbackPanels("feedback"));
		
		formComponents = new HashMap<ReportParameter, FormComponent<?>>();
		
		ListView<ReportParameter> listView = new ListView<ReportParameter>("parameters", report.getParameters()) {

			
			private static final long serialVersionUID = 4161133854175698955L;

			@Override
			protected void populateItem(final ListItem<ReportParameter> item) {
				
				ReportParameter parameter = item.getModelObject();
				
				// Throws WicketRuntimeException if no factory handles the parameter's type.
				FormComponent<?> fc = createParameterFormComponent(parameter, getFactory(parameter));
				// Required unless optional. The label names the field in validation messages.
				fc.setRequired(!parameter.isOptional());
				fc.setLabel(new Model<String>(parameter.getLabel()));
				
				item.add(new FormComponentFeedbackBorder("parameterBorder").add(fc));
				item.add(new SimpleFormComponentLabel("parameterLabel", (LabeledWebMarkupContainer)fc));
				// Required parameters get a trailing " *"; optional ones get nothing.
				item.add(new Label("parameterLabelOptional", getOptionalPostfix(parameter)));
				
				formComponents.put(parameter, fc);
			}

			private <T> FormComponent<?> createParameterFormComponent(
					ReportParameter parameter, ReportParameterFormComponentFactory<T> factory) {
				final IModel<T> parameterModel = Models.getModelOfMapValueByMapKey(paramsModel, parameter);
				// The default is applied before the component is created, so the first render
				// shows it.
				factory.setDefaultValue(parameterModel, parameter.getDefaultValue());
				return factory.createFormComponent("parameter", parameterModel);
			}

			private String getOptionalPostfix(ReportParameter parameter) {
				return parameter.isOptional() ? "" : " *";
			}
			
		};
		// Reusing the rows keeps the components, entered input and feedback across re-renders. If
		// the rows were rebuilt, setDefaultValue would run again and overwrite what the user
		// typed.
		listView.setReuseItems(true);
		form.add(listView);
		

		Button submit = new Button("submit") {
			
			private static final long serialVersionUID = -5778763384600570440L;

			@Override
			public void onSubmit() {
				// Keyed by parameter name. Two parameters with the same name would leave only the
				// last value.
				HashMap<String, Object> params = new HashMap<String, Object>();
		    	for (ReportParameter parameter:ReportParamsPanel.this.report.getParameters()) {
		    		// Each value passes through its factory, so, for example, ORDER_BY yields the
		    		// selected fields string rather than the choice object.
		    		Object value = getValueForReport(parameter, getFactory(parameter));
		    		params.put(parameter.getName(), value);
		    	}
		    	onButtonSumbit(params);
			}

			private <T> Object getValueForReport(ReportParameter parameter,
					ReportParameterFormComponentFactory<T> factory) {
				final IModel<T> parameterModel = Models.getModelOfMapValueByMapKey(paramsModel, parameter);
				return factory.getValueForReport(parameterModel);
			}
        };
		form.add(submit);

        Button back = new Button("back") {
			
			private static final long serialVersionUID = 2471606369423278031L;

			@Override
			public void onSubmit() {
				onButtonBack();
			}
        };
        // Skips validation and model updates, so going back works even when required fields are
        // empty or invalid.
        back.setDefaultFormProcessing(false);
        form.add(back);

	}

	private void put(ReportParameterFormComponentFactory<?> factory,
			HashMap<String, ReportParameterFormComponentFactory<?>> factories) {
		factories.put(factory.getManagedType(), factory);
	}
	
	/**
	 * En el primer renderizado, deja que cada factoría ajuste los componentes del formulario y
	 * añade el validador de formulario propio del informe, si lo tiene.
	 */
	@Override
	protected void onBeforeRender() {
		// super.onBeforeRender() runs first so the ListView has populated its rows and
		// formComponents is filled before the factories and the validator see it.
		super.onBeforeRender();
		// This is limited to the first render. Otherwise the form validator would be added again
		// on every render.
		if (! hasBeenRendered()) {
			
			// Cada factoría puede ajustar sus componentes en relación con los demás componentes del formulario
			for (ReportParameter parameter: formComponents.keySet()) {
				getFactory(parameter).onBeforeRender(formComponents);
			}
			
			// Null means the report has no form-level validation.
			IFormValidator formValidator = report.getCustomFormValidator(formComponents);
			if (formValidator != null) {
				form.add(formValidator);
			}
		}
	}
	
    private ReportParameterFormComponentFactory<?> getFactory(ReportParameter parameter) {
		ReportParameterFormComponentFactory<?> factory = factories.get(parameter.getType());
		if (factory == null) {
			// Raised both when the rows are populated and on submit for a type with no registered
			// factory.
			throw new WicketRuntimeException("ReportParameterFormComponentFactory not found for PARAMETER_TYPE "+parameter.getType());
		}
		return factory;
	}

	// params contiene los valores de los parámetros indexados por su nombre
	protected abstract void onButtonSumbit(HashMap<?, ?> params);

	protected abstract void onButtonBack();

}
