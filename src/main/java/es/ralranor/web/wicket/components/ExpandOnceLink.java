package es.ralranor.web.wicket.components;

import org.apache.wicket.Component;

/**
 * A toggle link that sets its visibility to false after it toggles
 * its target's visibility true. This is useful for implementing collapsable
 * panels.
 * 
 */
public class ExpandOnceLink extends CollapseLink {

	private static final long serialVersionUID = 415381157912693924L;

	/**
	 * Constructor
	 * 
	 * @param id
	 *            See Component
	 * @param target
	 *            The component whose visibility will be toggled
	 */
	public ExpandOnceLink(final String id, final Component target) {
		// The target starts hidden, so the link starts visible.
		this(id, target, false);
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            See Component
	 * @param target
	 *            The component whose visibility will be toggled
	 * @param initialVisibilityState
	 *            initial visibility of the target component
	 */
	public ExpandOnceLink(final String id, final Component target,
			boolean initialVisibilityState) {
		super(id, target, initialVisibilityState);

		// hide the toggle link itself if the target component is initially
		// visible
		if (initialVisibilityState) {
			setVisible(false);
		}
	}

	/**
	 * Hide toggle link after its target is toggled visible.
	 */
	@Override
	protected void onAfterToggle(boolean isTargetVisible) {
		// Nothing in this class shows the link again, so the target can be expanded through it
		// only once.
		if (isTargetVisible) {
			setVisible(false);
		}
	}

}
