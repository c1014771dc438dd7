package es.ralranor.web.wicket;

import es.ralranor.auth.User;
import es.ralranor.utils.Args;

import java.util.Locale;

import org.apache.wicket.Request;
import org.apache.wicket.protocol.http.WebSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseSession extends WebSession implements SessionModel
{
	private static final Logger log = LoggerFactory.getLogger(BaseSession.class);

	private static final long serialVersionUID = -4198959846775201248L;

	/**
	 * Usuario de la sesión, ANONYMOUS si no está autenticado
	 */
	private User user = User.ANONYMOUS;

	/**
	 * Indica si el navegador tiene javascript activado
	 */
	private boolean javaScriptEnabled;

	public static BaseSession get()
	{
		// Throws ClassCastException if the current session is not a BaseSession.
		return (BaseSession) WebSession.get();
	}

	public BaseSession(final Request request)
	{
		super(request);

		// Runs after the field initializers, so these values are the effective defaults. The
		// locale starts as es_ES.
		setEmptySessionValues();
	}

	/**
	 * Limpia los valores establecidos en el objeto sesión
	 */
	private void setEmptySessionValues() {
		this.user = User.ANONYMOUS;
		tenantId = null;
		monographPortalShortDesc = null;
		javaScriptEnabled = false;
		setLocale(new Locale("es", "ES", ""));
	}

	/**
	 * @see org.apache.wicket.Session#invalidate()
	 */
	@Override
	public void invalidate()
	{
		super.invalidate();
		// Resets the fields after invalidation, so this object reads as anonymous from then on.
		setEmptySessionValues();
	}

	/**
	 * Permite al Wicket THREAD leer el usuario en la sesión.
	 *
	 * @return usuario en línea
	 */
	public synchronized User getUser() {
		return user;
	}

	/**
	 * Establece el usuario autenticado en la sesión
	 *
	 * @param user
	 * @return siempre true
	 */
	public synchronized boolean setUser(final User user) {
		// A null user is refused. Setting User.ANONYMOUS is how the session returns to
		// unauthenticated.
		Args.requireNonNull(user, "user");

		// An equal user changes nothing: no dirty() and no hook call.
		if (!this.user.equals(user)) {
			this.user = user;
			// dirty() marks the session as changed so Wicket stores it again.
			dirty();
			onAfterChangedUser(user);
		}
		return true;
	}

	/**
	 * Hook para el cambio de usuario de la sesión
	 *
	 * @param user
	 */
	protected void onAfterChangedUser(final User user) {
		// no actions by default
	}

	/**
	 * Comprueba si el usuario tiene la sesión activa.
	 */
	public synchronized boolean isAuthenticated() {
		// Identity check: only the User.ANONYMOUS instance itself counts as unauthenticated.
		// setUser() compares with equals() instead.
		return (null != user && user != User.ANONYMOUS);
	}

	/**
	 * Saber si javascript está activado en el navegador.
	 */
	public synchronized boolean isJavaScriptEnabled() {
		return javaScriptEnabled;
	}

	public synchronized void setJavaScriptEnabled(final boolean javaScriptEnabled) {
		this.javaScriptEnabled = javaScriptEnabled;
		if(this.javaScriptEnabled) {
			log.info("Detectado navegador web con soporte javascript activado.");
		}
	}

	public boolean allocateTenantIdFromUserPreference() {
		return false;
	}

	private String tenantId;
	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		// The base isValidTenant() accepts every value, null included.
		if (isValidTenant(tenantId)) {
			this.tenantId = tenantId;
			dirty();
		} else {
			// A rejected tenant invalidates the whole session, which also resets the user and
			// tenantId.
			invalidate();
			log.error("No se pudo validar el schema para el tenantId {}", tenantId);
		}
	}

	/**
	 * Comprueba la disponibilidad del <i>schema</i> para el <i>tenantId</i>
	 *
	 * @param tenantId
	 * @return true si se ha asignado correctamente el <i>schema</i>
	 */
	protected boolean isValidTenant(String tenantId) {
		return true;
	}


	/** Contenido del portal monográfico asignado al usuario identificado en sesión */
	private String monographPortalShortDesc;

	public String getMonographPortalShortDesc() {
		return this.monographPortalShortDesc;
	}

	/**
	 * @param monographPortalShortDesc
	 */
	public void setMonographPortalShortDesc(final String monographPortalShortDesc) {
		this.monographPortalShortDesc = monographPortalShortDesc;
		dirty();
	}

	/**
	 * Versión y despliegue de la aplicación para mostrar en la página de inicio y login.
	 */
	private String applicationDescription;
	public String getApplicationDescription() {
		return this.applicationDescription;
	}

	public void setApplicationDescription(final String applicationDescription) {
		this.applicationDescription = applicationDescription;
	}
}
