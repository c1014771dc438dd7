/*
 * Each click flips the target's visibility and passes the new state to onAfterToggle for
 * subclasses.
 */
package es.ralranor.web.wicket.components;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.link.Link;

/**
 * Enlace que alterna la visibilidad de su componente objetivo.
 */
public class CollapseLink extends Link<Void> {

	private static final long serialVersionUID = 1L;

	private final Component target;

	public CollapseLink(final String id, final Component target, final boolean initialVisibilityState) {
		super(id);
		this.target = target;
		// The constructor sets the target's visibility, overriding whatever it had.
		target.setVisible(initialVisibilityState);
	}

	@Override
	public void onClick() {
		target.setVisible(!target.isVisible());
		onAfterToggle(target.isVisible());
	}

	/**
	 * Hook tras alternar la visibilidad del objetivo.
	 */
	protected void onAfterToggle(final boolean isTargetVisible) {
	}
}
