/*
 * Lists users in an entity table with columns for full name, username, the enabled flag and a text
 * summary of their authorities. The first three columns sort by their own property. The
 * authorities column turns each user's authority collection into one string, resolving
 * organization ids to display names through the list and renderer that subclasses supply. Export
 * covers only the three plain properties, and every CRUD function is reported as supported.
 */
package es.ralranor.web.wicket.auth;

import es.ralranor.auth.impl.spring.AuthorityDTO;
import es.ralranor.auth.utils.CRUD;
import es.ralranor.web.wicket.entity.components.table.EntityTablePanel;

import java.util.Collection;

import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.model.StringResourceModel;

/**
 * Panel que muestra los datos de una tabla con los usuarios.
 */
public abstract class UserTablePanel extends EntityTablePanel {

	private static final long serialVersionUID = 1488775960830374518L;

	public UserTablePanel(String id, EntityTablePanel.EntityTablePanelSettings entityTablePanelSettings) {
		super(id, entityTablePanelSettings);
		// The title comes from the title resource key, resolved relative to this panel.
		setTableTitle(new StringResourceModel("title", this, new Model()).getString());
	}

	public String getPluralHumanEntityName() {
		return "Usuarios";
	}

	public IColumn[] getColumns() {
		// The authorities column is built without a sort property, so it cannot be sorted.
		return new IColumn[] {
				new PropertyColumn(new ResourceModel("fullname"), "fullname", "fullname"),
				new PropertyColumn(new ResourceModel("username"), "username", "username"),
				new PropertyColumn(new ResourceModel("enabled"), "enabled", "enabled"),
				new PropertyColumn(new ResourceModel("authorities"), "authorities") {

					private static final long serialVersionUID = 1L;

					// Builds the cell text on every read: authorities separated by '; ', each
					// followed by ', ' and its organization name when one matches; ADMIN in an
					// organization displayed as Sales followed by USER without one gives 'ADMIN,
					// Sales; USER'.
					@SuppressWarnings("unchecked")
					protected IModel createLabelModel(final IModel rowModel) {
						final IModel<Collection<AuthorityDTO>> model = super.createLabelModel(rowModel);
						return new AbstractReadOnlyModel<String>() {
							
							private static final long serialVersionUID = 1L;
							
							public String getObject() {
								final Collection<AuthorityDTO> authorities = model.getObject();
								final StringBuffer sb = new StringBuffer();								
								if (authorities != null) {
									final ChoiceRenderer organizationsRender = getOrganizationsRender(); 
									for (final AuthorityDTO authorityDTO : authorities) {
										if (sb.length() > 0) sb.append("; ");
										sb.append(authorityDTO.getName());
										if (authorityDTO.getOrganization() != null) {
											// Every organization is scanned without stopping, so
											// each entry with a matching id appends its name, and
											// an unmatched id appends nothing.
											for (final Object org : getOrganizations()) {
												final String id = organizationsRender.getIdValue(org, 0);
												if (authorityDTO.getOrganization().equals(id)) {
													sb.append(", ");
													sb.append(organizationsRender.getDisplayValue(org));
												}
											}										
										}
									}
								}
								// A null collection yields an empty string.
								return sb.toString();
							}
						};
					}
				} };
	}

	protected abstract Collection getOrganizations();

	protected abstract ChoiceRenderer getOrganizationsRender();

	public String[] getExportProperties() {
		// The authorities column is left out of export.
		return new String[] { "fullname", "username", "enabled" };
	}

	public int getCRUDFunctionsImplemented() {
		// Mascara de funciones CRUD soportadas
		return CRUD.ALL;
	}

}
