/*
 * Checks the authorization rules used by web requests. These cover which user a provider reports
 * for the current thread, how a chain of providers picks one, how the repository strategy narrows
 * reads to a user's organizations, how CRUD permission bits are gathered from roles, and how an
 * empty required-role set is treated. Each test builds its own providers, so the only shared state
 * is the constant roles and the user field. A user is bound only while a runWithUser callback
 * runs, so assertions about the bound user are made inside that callback.
 */
package es.ralranor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.ralranor.auth.Role;
import es.ralranor.auth.User;
import es.ralranor.auth.utils.CRUD;
import es.ralranor.auth.utils.CRUDRoles;
import es.ralranor.auth.utils.RoleUtils;
import es.ralranor.repository.auth.RepositoryAction;
import es.ralranor.repository.auth.RepositoryAuthorization;
import es.ralranor.web.auth.ChainWebAuthUserProvider;
import es.ralranor.web.auth.SimpleWebAuthRepositoryStrategy;
import es.ralranor.web.auth.ThreadLocalWebAuthUserProvider;
import es.ralranor.web.auth.WebAuthUserProvider;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;

public class AuthRulesTest {

	private static final Role ADMIN = new Role("ADMIN");
	private static final Role EDITOR = new Role("EDITOR");

	/**
	 * Holds EDITOR scoped to two organization values, "10" and "20", plus an unscoped ADMIN; the
	 * repository test relies on exactly these two values to build its OR restriction.
	 */
	private final User ana = new User("ana", "Ana").addRole(EDITOR, "10").addRole(EDITOR, "20").addRole(ADMIN, null);

	@Test
	public void threadLocalProviderRestoresPreviousUser() {
		final ThreadLocalWebAuthUserProvider provider = new ThreadLocalWebAuthUserProvider();
		final User[] seen = new User[2];
		// Nested runWithUser calls must restore the outer user when the inner one returns, and
		// leave no user at all once the outermost call ends.
		provider.runWithUser(ana, () -> {
			seen[0] = provider.getUser();
			provider.runWithUser(User.ANONYMOUS, () -> seen[1] = provider.getUser());
			// Checked after the inner call has returned, proving the outer binding was restored
			// rather than left on the anonymous user.
			assertSame(ana, provider.getUser());
		});
		assertSame(ana, seen[0]);
		assertSame(User.ANONYMOUS, seen[1]);
		// Outside any runWithUser the provider yields null, not User.ANONYMOUS.
		assertNull(provider.getUser());
	}

	@Test
	public void chainTakesFirstUserAndSkipsRefusingProviders() {
		final ThreadLocalWebAuthUserProvider threadLocal = new ThreadLocalWebAuthUserProvider();
		// Provider that never knows a user and throws if asked to bind one; the chain must get
		// past both behaviours.
		final WebAuthUserProvider refusing = new WebAuthUserProvider() {
			public User getUser() {
				return null;
			}

			public void runWithUser(User user, Runnable runnable) {
				throw new UnsupportedOperationException();
			}
		};
		final ChainWebAuthUserProvider chain = new ChainWebAuthUserProvider();
		// The refusing provider comes first so the test shows the chain moving past a null user
		// and an UnsupportedOperationException to the thread-local provider.
		chain.setWebAuthUserProviders(new WebAuthUserProvider[] { refusing, threadLocal });
		// Nothing is bound yet in any provider, so the chain as a whole yields null.
		assertNull(chain.getUser());
		final User[] seen = new User[1];
		// Binding succeeds through the thread-local provider despite the refusing one, and getUser
		// inside the callback falls through to that binding.
		chain.runWithUser(ana, () -> seen[0] = chain.getUser());
		assertSame(ana, seen[0]);
	}

	@Test
	public void repositoryStrategyRestrictsReadsByOrganization() {
		// The hooks declare that only EDITOR needs organization scoping, that the restricting
		// column is always "org", and that String is the only class registered as having an
		// organization.
		final SimpleWebAuthRepositoryStrategy strategy = new SimpleWebAuthRepositoryStrategy() {
			protected Role[] getRolesThatRequireOrganization() {
				return new Role[] { EDITOR };
			}

			protected String getOrganizationFieldName(Class clazz) {
				return "org";
			}

			@SuppressWarnings("unchecked")
			protected void loadClassesWithOrganization(Set classesWithOrganization) {
				classesWithOrganization.add(String.class.getName());
			}
		};
		final ThreadLocalWebAuthUserProvider provider = new ThreadLocalWebAuthUserProvider();
		strategy.setWebAuthUserProvider(provider);
		// With no user bound, a read of the registered class is granted outright and produces no
		// restriction fragment.
		assertEquals(RepositoryAuthorization.GRANTED, strategy.isActionAuthorized(String.class, RepositoryAction.READ));
		assertNull(strategy.applyRestrictAction(String.class, RepositoryAction.READ));
		provider.runWithUser(ana, () -> {
			assertEquals(RepositoryAuthorization.RESTRICTED, strategy.isActionAuthorized(String.class, RepositoryAction.READ));
			final String restriction = strategy.applyRestrictAction(String.class, RepositoryAction.READ);
			// One "{alias}.org=" clause is built per organization value of the EDITOR role and the
			// clauses are joined with OR; both orders are accepted because the test does not fix
			// the order of the two values.
			assertTrue(restriction, "({alias}.org=10 OR {alias}.org=20)".equals(restriction)
					|| "({alias}.org=20 OR {alias}.org=10)".equals(restriction));
			// Only READ is scoped; UPDATE on the same class stays GRANTED.
			assertEquals(RepositoryAuthorization.GRANTED, strategy.isActionAuthorized(String.class, RepositoryAction.UPDATE));
			// Integer was never added in loadClassesWithOrganization, so reads on it are neither
			// restricted nor given a fragment.
			assertEquals(RepositoryAuthorization.GRANTED, strategy.isActionAuthorized(Integer.class, RepositoryAction.READ));
			assertNull(strategy.applyRestrictAction(Integer.class, RepositoryAction.READ));
		});
		// An EDITOR role with a null organization yields a plain grant instead of a restriction.
		provider.runWithUser(new User("bob", "Bob").addRole(EDITOR, null), () -> assertEquals(
				RepositoryAuthorization.GRANTED, strategy.isActionAuthorized(String.class, RepositoryAction.READ)));
	}

	@Test
	public void crudBitsComeFromTheUsersRoles() {
		// isAllowed is checked against a literal mask: READ|UPDATE must fit inside it, while
		// CREATE|EXPORT must not.
		assertTrue(CRUD.isAllowed(CRUD.READ | CRUD.UPDATE, 3584));
		assertFalse(CRUD.isAllowed(CRUD.CREATE | CRUD.EXPORT, 3584));

		// Maps permission bits to roles: READ and EXPORT to both roles, and CREATE, UPDATE and
		// DELETE to ADMIN only; each chained set call adds a mapping.
		final CRUDRoles crudRoles = new CRUDRoles().set(CRUD.READ | CRUD.EXPORT, EDITOR, ADMIN)
				.set(CRUD.CREATE | CRUD.UPDATE | CRUD.DELETE, ADMIN);
		// An EDITOR-only user collects just READ|EXPORT; the organization value on the role plays
		// no part in the bits.
		assertEquals(CRUD.READ | CRUD.EXPORT, CRUD.buildCRUDAllowed(new User("bob", "Bob").addRole(EDITOR, "10"), crudRoles));
		// A user holding both roles collects the bits mapped to each, asserted here as a literal.
		assertEquals(7936, CRUD.buildCRUDAllowed(ana, crudRoles));
		// The anonymous user matches no role and gets zero.
		assertEquals(0, CRUD.buildCRUDAllowed(User.ANONYMOUS, crudRoles));
		assertEquals("[READ, EXPORT]", CRUD.toString(CRUD.READ | CRUD.EXPORT));
	}

	@Test
	public void emptyRoleSetAuthorizesAnonymousToo() {
		// An empty required set authorizes everyone, the anonymous user included, while a
		// non-empty set needs a matching role.
		assertTrue(RoleUtils.hasAuthorization(User.ANONYMOUS, Collections.<Role>emptySet(), true));
		assertFalse(RoleUtils.hasAuthorization(User.ANONYMOUS, Collections.singleton(ADMIN), true));
		assertTrue(RoleUtils.hasAuthorization(ana, Collections.singleton(ADMIN), true));
	}
}
