package es.ralranor.web.wicket.components.modal;

import org.apache.wicket.Component;

/**
 * The implementors of this interface is a parent widget that contains a modal
 * window.
 * 
 */
public interface IModalWindowContainer {

	/**
	 * @return the component id of the modal window container
	 */
	String getModalWindowContainerId();

	/**
	 * @return the component that is replaced by the modal window
	 */
	Component getModalWindowContainer();
}
