/*
 * Builds and shows an Ajax confirmation dialog on demand. Every show overload ends in the one that
 * takes a title model and a message component. That method finds the caller's
 * IModalWindowContainer, builds a FakeModalWindow holding a DialogContent panel, swaps the window
 * in for the container's component and makes it visible. The dialog buttons close the window and
 * then call onConfirm or onCancel, which subclasses override.
 */
package es.ralranor.web.wicket.components.modal;

import es.ralranor.utils.Assert;

import org.apache.wicket.Component;
import org.apache.wicket.IClusterable;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.markup.html.basic.MultiLineLabel;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.EmptyPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom confirmation dialog shown in a {@link FakeModalWindow}. The calling
 * component must be inside the hierarchy of an {@link IModalWindowContainer},
 * whose container component is replaced by the dialog.
 */
public class ConfirmationDialogPanel implements IClusterable {

	private static final Logger log = LoggerFactory.getLogger(ConfirmationDialogPanel.class);
	
	/**
	 * Set on every show. The dialog buttons read it to close the window, so it always refers to
	 * the most recent dialog.
	 */
	private FakeModalWindow modalWindow;

	public void show(AjaxRequestTarget target, String title, String message, Component caller) {
		show(target, title, message, caller, Action.OK_CANCEL);
	}

	public void show(AjaxRequestTarget target, String title, Component message,	Component caller) {
		show(target, title, message, caller, Action.OK_CANCEL);
	}

	public void show(AjaxRequestTarget target, String title, String message, Component caller, Action dialogAction) {
		// Plain strings are wrapped in static models. A string message then passes through the
		// MultiLineLabel overload below.
		show(target, new Model(title), new Model(message), caller, dialogAction);
	}

	public void show(AjaxRequestTarget target, String title, Component message,	Component caller, Action dialogAction) {
		show(target, new Model(title), message, caller, dialogAction);
	}
	
	public void show(AjaxRequestTarget target, IModel<String> title, IModel<String> message, Component caller) {
		show(target, title, message, caller, Action.OK_CANCEL);
	}
	
	public void show(AjaxRequestTarget target, IModel<String> title, Component message,	Component caller) {
		show(target, title, message, caller, Action.OK_CANCEL);
	}

	public void show(AjaxRequestTarget target, IModel<String> title, IModel<String> message, Component caller, Action dialogAction) {
		// The id "message" matches getContentId. DialogContent.setContent needs that id because
		// replaceWith only swaps components that share an id. The appender adds "message" to any
		// existing class attribute, separated by a space.
		MultiLineLabel multiLineLabel = new MultiLineLabel("message", message);
		multiLineLabel.add(new AttributeAppender("class",	Model.of("message"), " "));
		show(target, title, multiLineLabel, caller, dialogAction);
	}
	
	/**
	 * A message component passed in directly must also carry the id "message", for the same
	 * reason.
	 */
	public void show(AjaxRequestTarget target, IModel<String> title, Component message, Component caller, Action dialogAction) {
		log.debug("show - target:{}",target);
		final IModalWindowContainer modalWindowContainer = getModalWindowContainer(caller);
		
		// The window takes the container's id so that replaceWith on the next step can put it in
		// the container component's place.
		modalWindow = createConfirmationModalWindow(
				modalWindowContainer.getModalWindowContainerId(), 
				title, 
				message, 
				dialogAction);
		modalWindowContainer.getModalWindowContainer().replaceWith(modalWindow);
		// With a null target only the visibility changes, which is the non-Ajax fallback path.
		// Otherwise the window is added to the Ajax response.
		modalWindow.show(target);
	}

	private FakeModalWindow createConfirmationModalWindow(String id, IModel<String> title, Component message, Action dialogAction) {
		FakeModalWindow modalWindow = new FakeModalWindow(id);
		// DialogContent is given the window's content id, "content". FakeModalWindow.setContent
		// checks this id and throws an exception for any other.
		DialogContent dialogContent = new DialogContent(modalWindow.getContentId(), title, dialogAction);
		dialogContent.setContent(message);		
		modalWindow.setContent(dialogContent);		
		modalWindow.setOutputMarkupId(true);
		modalWindow.setOutputMarkupPlaceholderTag(true);

		return modalWindow;
	}
	
	private IModalWindowContainer getModalWindowContainer(Component caller) {
		// If ModalWindowContainerLocator finds no container for the caller, a
		// WicketRuntimeException naming the caller's id is thrown.
		Assert.argumentNotNull(caller, "caller");
		
		IModalWindowContainer modalWindowContainer = ModalWindowContainerLocator.get(caller);
		if (null == modalWindowContainer) {
			throw new WicketRuntimeException("There must be an IModalWindowContainer in hierarchy of component " + caller.getId());
		}

		return modalWindowContainer;
	}

	/**
	 * Method to override with the functionality that you want to execute when
	 * the user chooses to confirm the operation.
	 * 
	 * @param target
	 */
	protected void onConfirm(AjaxRequestTarget target) {
	}

	/**
	 * Method to override with the functionality that you want to execute when
	 * the user chooses to cancel the operation.
	 * 
	 * @param target
	 */
	protected void onCancel(AjaxRequestTarget target) {
	}

	/**
	 * Panel placed inside the window. It holds a title label, a slot for the message and a form
	 * with the two buttons.
	 */
	private class DialogContent extends Panel {

		private final Component content;
		
		public DialogContent(String id, IModel<?> title, Action dialogAction) {
			super(id);
			add(new MultiLineLabel("title", title));
			// Inside this inner class, getContentId resolves to the outer class and gives
			// "message". The EmptyPanel holds that slot until setContent replaces it.
			content = new EmptyPanel(getContentId());
			add(content);

			Form confirmationDialogForm = new Form("confirmationDialogForm");
			AjaxFallbackButton okButton = new AjaxFallbackButton("okButton", 
					confirmationDialogForm) {
				@Override
				protected void onSubmit(AjaxRequestTarget target, Form form) {
					// The window closes before the callback runs, so a dialog the callback shows stays open.
					modalWindow.close(target);
					onConfirm(target);
				}
			};
			AjaxFallbackButton cancelButton = new AjaxFallbackButton("cancelButton",
					confirmationDialogForm) {
				@Override
				protected void onSubmit(AjaxRequestTarget target, Form form) {
					modalWindow.close(target);
					onCancel(target);
				}
			};
			// OK_CANCEL shows both buttons. CLOSE hides OK and relabels cancel, whose handler
			// still calls onCancel. Each label comes from a string resource key.
			switch (dialogAction) {
			case OK_CANCEL:
				okButton.setVisible(true);
				okButton.setModel(new StringResourceModel(
						"ConfirmationDialogPanel.ok", Model.of()));
				cancelButton.setVisible(true);
				cancelButton.setModel(new StringResourceModel(
						"ConfirmationDialogPanel.cancel", Model.of()));
				break;
			case CLOSE:
				okButton.setVisible(false);
				cancelButton.setVisible(true);
				cancelButton.setModel(new StringResourceModel(
						"ConfirmationDialogPanel.close", Model.of()));
				break;
			}
			confirmationDialogForm.add(okButton);
			confirmationDialogForm.add(cancelButton);
			confirmationDialogForm.setDefaultButton(okButton);

			add(confirmationDialogForm);
		}
		
		public void setContent(Component newContent) {
			content.replaceWith(newContent);
		}
	}

	/**
	 * Fixed id that message components must carry to fill the dialog's message slot.
	 */
	public String getContentId() {
		return "message";
	}
	
	
	public static enum Action {OK_CANCEL, CLOSE};
}
