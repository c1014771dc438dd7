/*
 * Ajax link, with a plain-request fallback, that makes the participant returned by getParticipant
 * the active breadcrumb. It records an undoable change that restores the previous participant, and
 * on Ajax requests it repaints the configured component.
 */
package es.ralranor.web.wicket.components.breadcrumb;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxFallbackLink;
import org.apache.wicket.extensions.breadcrumb.IBreadCrumbModel;
import org.apache.wicket.extensions.breadcrumb.IBreadCrumbParticipant;
import org.apache.wicket.version.undo.Change;

public abstract class AjaxBreadCrumbLink extends AjaxFallbackLink<Void> {
	
	private static final long serialVersionUID = 1L;

	private final IBreadCrumbModel breadCrumbModel;

	private final Component componentToBeUpdated;

	protected abstract IBreadCrumbParticipant getParticipant(String componentId);

	public AjaxBreadCrumbLink(String id, IBreadCrumbModel breadCrumbModel, Component componentToBeUpdated) {
		super(id);
		this.breadCrumbModel = breadCrumbModel;
		this.componentToBeUpdated = componentToBeUpdated;
	}

	public void onClick(AjaxRequestTarget target) {
		final IBreadCrumbParticipant active = breadCrumbModel.getActive();
		// Without an active crumb there is no component id for getParticipant and nothing to
		// restore on undo.
		if (active == null) {
			throw new IllegalStateException("The model has no active bread crumb. Before using "
					+ this + ", you have to have at least one bread crumb in the model");
		}

		IBreadCrumbParticipant participant = getParticipant(active.getComponent().getId());
		// Captures the previous participant before the switch, so rolling back the page version
		// restores it.
		addStateChange(new Change() {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void undo() {
				breadCrumbModel.setActive(active);
			}
		});
		this.breadCrumbModel.setActive(participant);
		// target is null on the non-Ajax fallback, where the whole page re-renders. The markup id
		// must be output so Ajax can locate the element.
		if (target != null) {
			componentToBeUpdated.setOutputMarkupId(true);
			target.addComponent(componentToBeUpdated);
		}
	}
	
}
