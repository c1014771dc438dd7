package es.ralranor.web.wicket.components.modal;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;

/**
 * Global locator for IModalWindowContainer
 */
public class ModalWindowContainerLocator {
	
	/**
	 * Get the ModalWindowContainer of this component hierarchy
	 * @param that Component whose ancestors are searched
	 * @return the modal window container, or null if there is no IModalWindowContainer
	 */
	public static Component getModalWindowContainer(Component that) {
		// Returns whatever component the nearest container reports, or null when there is no
		// container in the hierarchy.
		IModalWindowContainer modalWindowContainer = get(that);
		if (modalWindowContainer != null) {
			return modalWindowContainer.getModalWindowContainer();
		}
		return null;
	}

	/**
	 * Get the first IModalWindowContainer of this component hierarchy
	 * @param that Component whose ancestors are searched
	 * @return the nearest IModalWindowContainer ancestor, or null if none
	 */
	public static IModalWindowContainer get(Component that) {
		// The search starts at the parent, so that itself is never returned even when it is a
		// container.
		MarkupContainer parent = that.getParent();
		while (parent != null) {
			// The first match wins, so the nearest ancestor is used.
			if (parent instanceof IModalWindowContainer) {
				return (IModalWindowContainer) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

}
