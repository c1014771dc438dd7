/*
 * Tests the user administration pages of the example application: the user list with its CSV
 * export, read-only access for a non-admin, creating and editing users with their role and
 * organization pairs, and the ListEditor used for such lists. Each test starts a fresh
 * WicketTester, turns institution mode off on UserEditPage and signs in as an admin. Users are
 * read back from UserService.USERS, keyed by id, and their authorities are flattened into
 * role@organization strings for comparison.
 */
package es.ralranor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.ralranor.auth.Role;
import es.ralranor.auth.User;
import es.ralranor.auth.impl.spring.AuthorityDTO;
import es.ralranor.auth.impl.spring.UserDetailsDTO;
import es.ralranor.example.AdminPage;
import es.ralranor.example.ExampleApplication;
import es.ralranor.example.HomePage;
import es.ralranor.example.UserEditPage;
import es.ralranor.example.UserService;
import es.ralranor.web.wicket.BaseSession;
import es.ralranor.web.wicket.entity.components.list.AddButton;
import es.ralranor.web.wicket.entity.components.list.ListEditor;
import es.ralranor.web.wicket.entity.components.list.RemoveButton;
import es.ralranor.web.wicket.template.FormMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class UserAdminTest {

	/**
	 * Component path prefix of the fields inside the edit page form.
	 */
	private static final String FIELDS = "edit:form:formFields:";

	private WicketTester tester;

	/** Lista de cadenas editada con ListEditor en un formulario cualquiera */
	public static class ListEditorPanel extends Panel {
		private static final long serialVersionUID = 1L;

		/**
		 * Starts as a, b; the editor's PropertyModel reads and writes this field, and the last
		 * test checks it after the form is submitted.
		 */
		public List<String> values = new ArrayList<String>(Arrays.asList("a", "b"));

		public ListEditorPanel(final String id) {
			super(id);
			final Form<Void> form = new Form<Void>("form");
			add(form);
			final ListEditor<String> editor = new ListEditor<String>("items", new PropertyModel<List<String>>(this, "values")) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void onPopulateItem(final Item<String> item) {
					item.add(new Label("value", item.getModel()));
					item.add(new RemoveButton("remove", null));
				}
			};
			form.add(editor);
			// Adds nuevo when the add button submits the form; the test presses it with a plain
			// form submit.
			form.add(new AddButton("add", form) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void onSubmit(final AjaxRequestTarget target, final Form<?> form) {
					editor.addItem("nuevo");
				}
			});
		}
	}

	@Before
	public void start() {
		// The flag is static and the institution-mode test sets it to true, so it is reset before
		// every test.
		UserEditPage.institutionMode = false;
		tester = new WicketTester(new ExampleApplication());
		// The admin role is given with a null organization.
		ApplicationTest.signInAs(tester, new User("ana", "Ana").addRole(ExampleApplication.ADMIN, null));
	}

	@After
	public void destroy() {
		tester.destroy();
	}

	private static List<String> authorities(final UserDetailsDTO user) {
		final List<String> authorities = new ArrayList<String>();
		for (final AuthorityDTO authority : user.getAuthorities()) {
			// String concatenation turns a null organization into the text null, as in USER@null.
			authorities.add(authority.getName() + "@" + authority.getOrganization());
		}
		return authorities;
	}

	private FormTester addAuthority(final String role, final String organization) {
		final FormTester form = tester.newFormTester("edit:form");
		// Picks the role by its position in UserService.ROLES, then sets the organization field.
		form.select("formFields:newAuthorityBorder:newAuthority", UserService.ROLES.indexOf(new Role(role)));
		// Sin organización se envía la opción nula, de valor vacío, como un navegador
		form.setValue("formFields:newOrganizationBorder:newOrganization", organization == null ? "" : organization);
		// Submitting through the add button adds the chosen pair to the user's authority list; the
		// returned tester has already been submitted and cannot be submitted again.
		form.submit("formFields:add");
		return form;
	}

	@Test
	public void userListShowsAuthoritiesWithOrganizationNamesAndExports() {
		tester.startPage(AdminPage.class);
		tester.assertLabel("users:tableHead:tableTitle", "Usuarios");
		// Roles are joined with the organization shown by its name, Organización 10, not its id.
		tester.assertLabel("users:dataTable:body:rows:1:cells:4:cell", "ADMIN; USER, Organización 10");
		tester.assertLabel("users:dataTable:body:rows:1:cells:3:cell", "Sí");
		tester.clickLink("users:exportCSV");
		// Carriage returns are dropped so the comparison does not depend on the line endings the
		// CSV writer uses.
		assertEquals("fullname,username,enabled\n\"Ana Pérez\",\"ana\",Sí\n\"Luis Gómez\",\"luis\",Sí\n",
				tester.getServletResponse().getDocument().replace("\r", ""));
	}

	@Test
	public void luisSignsInAndOnlyReadsTheUserList() {
		tester.startPage(AdminPage.class);
		// Signs out and signs in as another user, who then sees no new, edit or delete controls.
		tester.clickLink("additionalHeaderContents:userInfo:signout");
		ApplicationTest.signIn(tester, "luis", "clave");
		tester.startPage(AdminPage.class);
		tester.assertInvisible("users:newValue");
		tester.assertInvisible("users:dataTable:body:rows:1:cells:5:cell:editLink");
		tester.assertInvisible("users:dataTable:body:rows:1:cells:5:cell:deleteLink");
	}

	@Test
	public void newUserGetsItsRolesAndEncodedPasswordAndSignsIn() {
		// Removes the user with id 1, leaving a single user, so the size checks below start from
		// one.
		UserService.USERS.remove(1);
		tester.startPage(new UserEditPage(null, FormMode.NEW));
		tester.assertEnabled(FIELDS + "usernameBorder:username");
		tester.assertInvisible(FIELDS + "credentialsNonExpiredBorder:credentialsNonExpired");
		addAuthority("ADMIN", "10");
		addAuthority("USER", null);
		final FormTester form = tester.newFormTester("edit:form");
		form.setValue("formFields:fullnameBorder:fullname", "Juan Sin Tierra");
		// The username with ! and the mismatched passwords give two errors and nothing is saved.
		form.setValue("formFields:usernameBorder:username", "juan!");
		form.setValue("formFields:password1Border:password1", "pw1");
		form.setValue("formFields:password2Border:password2", "pw2");
		form.submit("okButton");
		assertEquals(1, UserService.USERS.size());
		assertEquals(2, tester.getMessages(org.apache.wicket.feedback.FeedbackMessage.ERROR).size());

		// The full name and the two authorities stay from the failed submit, so only the wrong
		// fields are sent again.
		final FormTester retry = tester.newFormTester("edit:form");
		retry.setValue("formFields:usernameBorder:username", "juan");
		retry.setValue("formFields:password1Border:password1", "pw1");
		retry.setValue("formFields:password2Border:password2", "pw1");
		retry.submit("okButton");
		tester.assertRenderedPage(AdminPage.class);
		// The remaining user keeps key 2 and the new user is stored under 3.
		assertEquals("luis", UserService.USERS.get(2).getUsername());
		final UserDetailsDTO juan = UserService.USERS.get(3);
		assertEquals("juan", juan.getUsername());
		assertEquals(Arrays.asList("ADMIN@10", "USER@null"), authorities(juan));
		// The password is stored as a BCrypt hash; matches checks the plain text against it.
		assertTrue(new BCryptPasswordEncoder().matches("pw1", juan.getPassword()));

		tester.clickLink("additionalHeaderContents:userInfo:signout");
		ApplicationTest.signIn(tester, "juan", "pw1");
		tester.assertRenderedPage(HomePage.class);
		// Only the ADMIN@10 pair counts for the ADMIN role, so its organization list is just 10;
		// the USER pair without organization is ignored.
		assertEquals(Arrays.asList("10"), Arrays.asList(BaseSession.get().getUser().getOrganizationsWhoseRolesAre(
				new Role[] { ExampleApplication.ADMIN })));
	}

	@Test
	public void institutionModeNeedsOrganizationsAndPendingChoicesAreRefused() {
		UserEditPage.institutionMode = true;
		tester.startPage(new UserEditPage(null, FormMode.NEW));
		// In institution mode a role without organization is refused by the add button.
		addAuthority("USER", null);
		tester.assertErrorMessages(new String[] { "Debe seleccionar una organización." });

		final FormTester form = tester.newFormTester("edit:form");
		form.setValue("formFields:fullnameBorder:fullname", "Eva");
		// A role chosen but not added makes OK fail with a warning that it would be lost, and no
		// user is stored, so the count stays 2.
		form.select("formFields:newAuthorityBorder:newAuthority", 0);
		form.submit("okButton");
		assertTrue(tester.getMessages(org.apache.wicket.feedback.FeedbackMessage.ERROR).toString()
				.contains("Se está editando un rol, se perderá"));
		assertEquals(2, UserService.USERS.size());
	}

	@Test
	public void editRemovesARoleByAjaxAndViewIsReadOnly() {
		tester.startPage(new UserEditPage(1, FormMode.EDIT));
		tester.assertDisabled(FIELDS + "usernameBorder:username");
		final MarkupContainer authorities = (MarkupContainer) tester.getComponentFromLastRenderedPage(
				FIELDS + "authoritiesContainer:authorities");
		// Removes the first authority row through its Ajax remove button, leaving one.
		tester.executeAjaxEvent(((Component) authorities.iterator().next()).getPageRelativePath() + ":remove", "onclick");
		assertEquals(1, authorities.size());
		tester.newFormTester("edit:form").submit("okButton");
		// Saving keeps only the remaining USER@10 pair.
		assertEquals(Arrays.asList("USER@10"), authorities(UserService.USERS.get(1)));

		tester.startPage(new UserEditPage(1, FormMode.VIEW));
		tester.assertDisabled(FIELDS + "fullnameBorder:fullname");
		tester.assertInvisible(FIELDS + "add");
		tester.assertInvisible(FIELDS + "password1Border:password1");
		// The view page has no image inputs in its markup.
		assertFalse(tester.getServletResponse().getDocument().contains("type=\"image\""));
	}

	@Test
	public void listEditorAddsByPlainSubmitRemovesByAjaxAndWritesBack() {
		final ListEditorPanel panel = (ListEditorPanel) tester.startPanel(ListEditorPanel.class);
		// A plain submit through the add button appends nuevo, giving three items.
		tester.newFormTester("panel:form").submit("add");
		final MarkupContainer items = (MarkupContainer) tester.getComponentFromLastRenderedPage("panel:form:items");
		assertEquals(3, items.size());
		tester.executeAjaxEvent(((Component) items.iterator().next()).getPageRelativePath() + ":remove", "onclick");
		tester.newFormTester("panel:form").submit();
		// The first item, a, was removed by Ajax; the final submit writes the list back to values.
		assertEquals(Arrays.asList("b", "nuevo"), panel.values);
	}
}
