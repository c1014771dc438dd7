/*
 * Abstract Wicket panel template for an entity form in one of the four FormMode modes. The
 * constructor builds a header whose title follows the current mode, a feedback panel, a form, and
 * OK, OK-and-new and cancel buttons labelled per mode. Subclasses supply the entity name and the
 * OK and cancel handlers. Before each form render, enableDisableComponents disables inputs in
 * read-only modes and sets button visibility from the mode, Settings and canBeDeleted, which
 * onConfigure computes. In DELETE mode OK first asks for confirmation and only calls onOKClick
 * once it is confirmed.
 */
package es.ralranor.web.wicket.template;

import es.ralranor.web.wicket.components.modal.ConfirmationDialogPanel;
import es.ralranor.web.wicket.components.panel.FormHeadPanel;
import es.ralranor.web.wicket.components.panel.MessageLevelFeedbackPanels;

import java.io.Serializable;

import org.apache.wicket.Page;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public abstract class BasePanelForm<T> extends Panel {

	private MessageLevelFeedbackPanels feedback;

	private Form<T> form;

	private Button okButton;

	private Button okAndNewButton;

	private Button cancelButton;

	/**
	 * Current mode; the header label and enableDisableComponents read it on each render, so
	 * setFormMode takes effect on the next render.
	 */
	private FormMode formMode;

	private Settings settings;

	/**
	 * Null until onConfigure runs and false outside DELETE; enableDisableComponents unboxes it in
	 * DELETE mode, so it relies on onConfigure having run first.
	 */
	private Boolean canBeDeleted;

	private static final long serialVersionUID = 1L;

	/**
	 * Ajax button carrying the mode it was built with; its onSubmit uses that captured mode, not
	 * the panel's current one.
	 */
	private class OKButton extends AjaxFallbackButton {

		private final FormMode formMode;

		private static final long serialVersionUID = 1L;

		private OKButton(String id, IModel<String> model, FormMode formMode, Form form) {
			super(id, model, form);
			this.formMode = formMode;
		}

		/**
		 * On failed validation in an Ajax request, re-renders the feedback panel and scrolls the
		 * browser to it by its markup id, which setOutputMarkupId in the constructor provides;
		 * without Ajax the target is null and the normal page render shows the messages.
		 */
		protected void onError(final AjaxRequestTarget target, final Form<?> form) {

			if (target != null) {
				target.addComponent(feedback);

				String js = "function scrollIntoView(eleID) {"
						+ "var e = document.getElementById(eleID);"
						+ "if (!!e && e.scrollIntoView) {e.scrollIntoView();}};"
						+ "scrollIntoView('" + feedback.getMarkupId() + "');";
				target.appendJavascript(js);

				// With this setting the whole form is redrawn as well as the feedback panel.
				if (settings.ajaxFormRefreshOnError) {
					target.addComponent(form);
				}

			}
		}

		public void onSubmit(AjaxRequestTarget target, final Form<?> form) {
			// In DELETE mode onOKClick runs only from the dialog's confirm callback, so dismissing
			// the dialog never reaches it.
			if (formMode.isDelete()) {

				ConfirmationDialogPanel confirmationDialogPanel = new ConfirmationDialogPanel() {
					@Override
					public void onConfirm(AjaxRequestTarget target) {
						onOKClick(target, form, OKButton.this.formMode);
					}
				};
				Model<String> title = new Model<String>("Eliminación de " + getHumanEntityName());
				Model<String> message = new Model<String>(getString("basePanelForm.removalConfirm.message"));

				confirmationDialogPanel.show(target, title, message, form);

			} else {
				onOKClick(target, form, formMode);
			}
		}
	}

	/**
	 * Fluent options chained as in new Settings().hasHelpPage(true).ajaxFormRefreshOnError(true);
	 * the defaults show the head panel and leave help, OK-and-new and form refresh off. It is
	 * Serializable because the panel keeps it and Wicket serializes the panel with its page.
	 */
	public static class Settings implements Serializable {

		private boolean hasHelpPage = false;
		private boolean hasOkAndNewButton = false;
		private boolean hasHeadPanel = true;
		private boolean ajaxFormRefreshOnError = false;

		private Integer idPreviousSavedEntity = null;

		private static final long serialVersionUID = 1L;

		public Settings hasHeadPanel(boolean headPanel) {
			this.hasHeadPanel = headPanel;
			return this;
		}

		public Settings hasHelpPage(boolean helpPage) {
			this.hasHelpPage = helpPage;
			return this;
		}

		public Settings hasOkAnNewButton(boolean okAndNewButton) {
			this.hasOkAndNewButton = okAndNewButton;
			return this;
		}

		public Integer getIdPreviousSavedEntity() {
			return idPreviousSavedEntity;
		}

		public Settings setIdPreviousSavedEntity(Integer IdPreviousSavedEntity) {
			this.idPreviousSavedEntity = IdPreviousSavedEntity;
			return this;
		}

		public Settings ajaxFormRefreshOnError(boolean ajaxFormRefreshOnError) {
			this.ajaxFormRefreshOnError = ajaxFormRefreshOnError;
			return this;
		}
	}

	public BasePanelForm(String id, IModel<T> formModel, FormMode formMode) {
		this(id, formModel, formMode, new Settings());
	}

	public BasePanelForm(String id, IModel<T> formModel, FormMode formMode, boolean hasHelpPage) {
		this(id, formModel, formMode, new Settings().hasHelpPage(hasHelpPage));
	}

	public BasePanelForm(String id, IModel<T> formModel, FormMode formMode, final Settings settings) {
		super(id);

		this.formMode = formMode;
		this.settings = settings;

		// Computed on each getObject, so the header title follows later setFormMode calls rather
		// than the mode at construction.
		IModel<String> labelModel = new Model<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getObject() {
				return buildModeLabelText(getFormMode());
			}
		};
		FormHeadPanel formHead = new FormHeadPanel("formHead", labelModel, settings.hasHelpPage) {

			private static final long serialVersionUID = 1L;

			@Override
			public void onHelpClick() {
				setResponsePage(newHelpPage());
			}
		};
		formHead.setVisible(settings.hasHeadPanel);
		add(formHead);

		feedback = new MessageLevelFeedbackPanels("feedback");

		// Queued only in NEW and EDIT, so VIEW and DELETE show no initial info message.
		if (formMode.isEditable()) {
			info(getString("basePanelForm.requieredFields.message"));
		}

		feedback.setOutputMarkupId(true);
		// The placeholder tag lets Ajax responses re-render the feedback panel even while it is
		// hidden.
		feedback.setOutputMarkupPlaceholderTag(true);
		add(feedback);

		form = new Form<T>("form", formModel) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void onBeforeRender() {
				super.onBeforeRender();
				// Runs on every render, so enabled state and button visibility track the current
				// mode and settings.
				enableDisableComponents(form, getFormMode());
			}
		};

		add(form);

		String okLabel = "Aceptar";
		String cancelLabel = "Cancelar";
		String okAndNewLabel = null;
		// For example, DELETE gives Eliminar and Volver; okAndNewLabel stays null outside NEW and
		// EDIT, where enableDisableComponents hides that button.
		switch (formMode) {
			case NEW:
			case EDIT:
				okLabel = "Guardar";
				okAndNewLabel = "Guardar y nuevo";
				cancelLabel = "Descartar";
				break;
			case DELETE:
				okLabel = "Eliminar";
				cancelLabel = "Volver";
				break;
			case VIEW:
				cancelLabel = "Volver";
				break;
		}

		okButton = new OKButton("okButton", new Model<String>(okLabel), formMode, form);
		okButton.add(new Label("okLabel", okLabel));
		form.add(okButton);

		// Overrides onSubmit, so this button skips the DELETE confirmation and calls
		// onOKAndNewClick directly.
		this.okAndNewButton = new OKButton("okAndNewButton", new Model<String>(okLabel), formMode, form) {

			private static final long serialVersionUID = 1L;

			@Override
			public void onSubmit(AjaxRequestTarget target, final Form<?> form) {
				onOKAndNewClick(target, form, formMode);
			}
		};
		okAndNewButton.add(new Label("okAndNewLabel", okAndNewLabel));
		form.add(okAndNewButton);

		cancelButton = new AjaxFallbackButton("cancelButton", new Model<String>(cancelLabel), form) {

			private static final long serialVersionUID = 1L;

			protected void onSubmit(AjaxRequestTarget target, final Form<?> form) {
				onCancelClick(target, form);
			}
		};
		cancelButton.add(new Label("cancelLabel", cancelLabel));
		// Without default form processing, cancel submits without validating or updating the
		// model, so it works on an invalid form.
		cancelButton.setDefaultFormProcessing(false);
		form.add(cancelButton);
	}

	protected abstract String getHumanEntityName();

	protected abstract void onCancelClick(AjaxRequestTarget target, final Form<?> form);

	protected abstract void onOKClick(AjaxRequestTarget target, final Form<?> form, final FormMode formMode);

	/**
	 * Subclasses that turn on hasOkAndNewButton must override this, because the default throws.
	 */
	protected void onOKAndNewClick(AjaxRequestTarget target, final Form<?> form, final FormMode formMode) {
		throw new WicketRuntimeException("This method must be overrided if settings.hasOkAndNewButton is set.");
	}

	@Override
	protected void onConfigure() {
		super.onConfigure();
		// Passes the panel's default model to userCanDelete; outside DELETE the result is always
		// false.
		canBeDeleted = formMode.isDelete() && userCanDelete((IModel<T>) getDefaultModel());
	}

	public Form<T> getForm() {
		return form;
	}

	protected void setFormMode(FormMode formMode) {
		this.formMode = formMode;
	}

	protected FormMode getFormMode() {
		return formMode;
	}

	protected void setSettings(Settings settings) {
		this.settings = settings;
	}

	protected Settings getSettings() {
		return settings;
	}

	protected boolean isEditable() {
		return formMode.isEditable();
	}

	protected boolean isNew() {
		return formMode.isNew();
	}

	protected boolean isDelete() {
		return formMode.isDelete();
	}

	protected Boolean getCanBeDeleted() {
		return canBeDeleted;
	}

	protected Page newHelpPage() {
		return null;
	}

	/**
	 * Override to hide the OK button in DELETE mode.
	 */
	protected boolean userCanDelete(IModel<T> model) {
		return true;
	}

	protected void enableDisableComponents(Form<T> form, final FormMode mode) {
		// Only components that are still enabled are changed, so a component disabled elsewhere
		// stays disabled and this pass never turns one back on.
		form.visitFormComponents(new FormComponent.AbstractVisitor() {
			public void onFormComponent(FormComponent formComponent) {
				if (formComponent.isEnabled()) {
					boolean enabled = mode.isEditable();
					formComponent.setEnabled(enabled);
				}
			}
		});

		// OK is hidden in VIEW, and in DELETE when canBeDeleted is false; OK-and-new needs both
		// the setting and NEW or EDIT.
		if (formMode.isView() || (formMode.isDelete() && !canBeDeleted)) {
			okButton.setVisible(false);
		} else {
			okButton.setVisible(true);
		}

		okAndNewButton.setVisible(settings.hasOkAndNewButton && formMode.isEditable());

		okButton.setEnabled(true);

		cancelButton.setEnabled(true);

		setDefaultButton(form);

	}

	/**
	 * Enter submits through OK when it is visible, otherwise through Cancel, otherwise the form
	 * has no default button.
	 */
	protected void setDefaultButton(Form<T> form) {
		if (okButton.isVisible()) {
			form.setDefaultButton(okButton);
		} else if (cancelButton.isVisible()) {
			form.setDefaultButton(cancelButton);
		} else {
			form.setDefaultButton(null);
		}
	}

	/**
	 * Prefixes the entity name with a phrase for the mode; for example, EDIT with the entity name
	 * Cliente gives "Edición de Cliente".
	 */
	private String buildModeLabelText(FormMode mode) {
		String humanEntityName = "";
		switch (mode) {
			case NEW:
				humanEntityName = "Creación de ";
				break;
			case EDIT:
				humanEntityName = "Edición de ";
				break;
			case DELETE:
				humanEntityName = "Eliminación de ";
				break;
			case VIEW:
				humanEntityName = "Consulta de ";
				break;
		}
		return humanEntityName + getHumanEntityName();
	}

	protected MessageLevelFeedbackPanels getFeedback() {
		return feedback;
	}
}
