/*
 * UserInfoPanel subclass that only forwards its id and logout page class.
 */
package es.ralranor.web.wicket.template;

public class BootstrapUserInfoPanel extends UserInfoPanel {

	public BootstrapUserInfoPanel(String id, Class logoutPageClass) {
		super(id, logoutPageClass);
	}
}
