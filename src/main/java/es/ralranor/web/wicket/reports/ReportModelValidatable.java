package es.ralranor.web.wicket.reports;

import org.apache.wicket.Component;

/**
 * The argument is a Wicket Component, not an IModel.
 */
public interface ReportModelValidatable {
	
	/**
	 * Check if the model is still valid
	 * @param model
	 * @return boolean
	 */
	public boolean isValid(Component model);

}
