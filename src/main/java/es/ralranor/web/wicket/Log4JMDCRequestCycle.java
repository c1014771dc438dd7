/*
 * Tags every log line of a Wicket request with diagnostic context by putting client address, user,
 * tenant, session id and size, and a request id into the SLF4J MDC when the request begins and
 * removing them when it ends. Those same hooks log start and elapsed-time lines sharing one
 * request id, and start and end the profiler under one derived key. Expired pages and
 * authorization failures get short warnings in place of the default exception logging.
 */
package es.ralranor.web.wicket;

import es.ralranor.auth.AuthorizationException;
import es.ralranor.utils.Profiler;
import es.ralranor.utils.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.wicket.Page;
import org.apache.wicket.Response;
import org.apache.wicket.Session;
import org.apache.wicket.protocol.http.ClientProperties;
import org.apache.wicket.protocol.http.PageExpiredException;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.protocol.http.WebRequest;
import org.apache.wicket.protocol.http.WebRequestCycle;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Request cycle that fills the Mapped Diagnostic Context (MDC) with per request data
 */
public class Log4JMDCRequestCycle extends WebRequestCycle {
	private static final Logger logger = LoggerFactory.getLogger(Log4JMDCRequestCycle.class);
	/**
	 * Separate logger category, named with a "web." prefix, that receives only the expired-page
	 * and authorization warnings.
	 */
	private static final Logger webLogger = LoggerFactory.getLogger("web." + Log4JMDCRequestCycle.class.getName());

	public static final String USER = "USER";
	public static final String REMOTE_ADDRESS = "REMOTE_ADDRESS";
	public static final String SESSION_ID = "SESSION_ID";
	public static final String SESSION_SIZE = "SESSION_SIZE";
	public static final String REQUEST_ID = "REQUEST_ID";
	public static final String TENANT_ID = "TENANT_ID";

	/**
	 * Removes from "&random=0." up to the last digit of the URL; used only when no better profile
	 * key is found.
	 */
	private static final Pattern REMOVE_RANDOM_PARAMETER = Pattern.compile("&random=0\\..*[0-9]");
	/**
	 * Captures the component path after the version number, e.g. "wicket:interface=:3:form:save::"
	 * yields "form:save::".
	 */
	private static final Pattern EXTRACT_WICKET_INTERFACE = Pattern.compile("wicket:interface=:[0-9]*:([a-zA-Z:]*)");

	private final Profiler profiler;

	public Log4JMDCRequestCycle(WebApplication application, WebRequest request, Response response, Profiler profiler) {
		super(application, request, response);
		this.profiler = profiler;
	}

	@Override
	protected void onBeginRequest() {
		WebClientInfo clientInfo = (WebClientInfo) get().getClientInfo();
		MDC.put(REMOTE_ADDRESS, getRemoteIPAddress(clientInfo));

		// Value in USER is optional, since there may not be available one in current session
		// Also value in TENANT_ID is optional
		Session session = getSession();
		// USER and TENANT_ID are set only for these sessions, and TENANT_ID only when non-null, so
		// log patterns must tolerate missing keys.
		if (session instanceof BaseSession) {
			MDC.put(USER, ((SessionModel) session).getUser().getLogin());

			String tenantId = ((SessionModel) session).getTenantId();
			if (null != tenantId) {
				MDC.put(TENANT_ID, tenantId);
			}
		}

		MDC.put(SESSION_ID, "" + session.getId());
		MDC.put(SESSION_SIZE, "" + session.getSizeInBytes());

		// The request's hash code serves as id; onEndRequest recomputes it, so the begin and end
		// lines carry the same number.
		int requestId = getRequest().hashCode();
		MDC.put(REQUEST_ID, Integer.toString(requestId));

		// Per request trace info
		if (logger.isInfoEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Begin request id=").append(requestId).append(". ").append(getRequest().getURL());
			logger.info(sb.toString());
		}

		profilingStart();
	}

	/**
	 * Falls back to "unknown" when the client info, its properties or the address is null, so the
	 * MDC never receives a null address.
	 */
	private String getRemoteIPAddress(WebClientInfo clientInfo) {
		String remoteAddress = null;
		if (clientInfo != null) {
			ClientProperties clientInfoProperties = clientInfo.getProperties();
			if (clientInfoProperties != null) {
				remoteAddress = clientInfoProperties.getRemoteAddress();
			}
		}
		if (remoteAddress == null) {
			remoteAddress = "unknown";
		}
		return remoteAddress;
	}

	@Override
	protected void onEndRequest() {
		profilingEnd();
		// elapsed time
		if (logger.isInfoEnabled()) {
			long requestEnd = System.currentTimeMillis();
			long requestStart = WebRequestCycle.get().getStartTime();
			long duration = requestEnd - requestStart;
			StringBuffer sb = new StringBuffer();
			sb.append("End request id=").append(getRequest().hashCode()).append(". ").append(duration).append("ms.");
			logger.info(sb.toString());
		}

		// Remove parameters from MDC
		MDC.remove(SESSION_SIZE);
		MDC.remove(SESSION_ID);
		MDC.remove(REQUEST_ID);
		MDC.remove(USER);
		MDC.remove(REMOTE_ADDRESS);
		MDC.remove(TENANT_ID);
	}

	@Override
	public Page onRuntimeException(Page page, RuntimeException e) {
		if (logger.isWarnEnabled()) {
			if (e instanceof PageExpiredException) {
				webLogger.warn("Page expired: {}", page);
				logger.warn("PageExpiredException: {}", page);
			}
		}
		return super.onRuntimeException(page, e);
	}

	@Override
	protected void logRuntimeException(RuntimeException e) {
		// The innermost cause is inspected so that an AuthorizationException wrapped in other
		// exceptions is still recognized; only its message is logged, without a stack trace.
		Throwable innerCause = getInnerCause(e);
		if (innerCause instanceof AuthorizationException) {
			String message = innerCause.getMessage();
			webLogger.warn("AuthorizationException: {}", message);
			logger.warn("AuthorizationException: {}", message);
		} else {
			// Expired pages get no default logging; onRuntimeException is where they are warned
			// about.
			if (!(e instanceof PageExpiredException)) {
				super.logRuntimeException(e);
			}
		}
	}

	private Throwable getInnerCause(Throwable e) {
		if (e.getCause() == null) {
			return e;
		} else {
			return getInnerCause(e.getCause());
		}
	}

	private void profilingStart() {
		if (profiler.isProfilingEnabled()) {
			profiler.start(buildProfileKey());
		}
	}

	private void profilingEnd() {
		if (profiler.isProfilingEnabled()) {
			profiler.end(buildProfileKey());
		}
	}

	/**
	 * Uses the request path; when it is empty, the component path from the URL, or "not found" if
	 * the URL has none. When the component path is empty, as in "wicket:interface=:3:" followed by
	 * no letters, the URL minus its random parameter is the key.
	 */
	private String buildProfileKey() {
		String key = getRequest().getPath();
		if (Strings.isEmpty(key)) {
			String url = getRequest().getURL();
			Matcher matcher = EXTRACT_WICKET_INTERFACE.matcher(url);
			if (matcher.find()) {
				key = matcher.group(1);
			} else {
				key = "not found";
			}
			if (Strings.isEmpty(key)) {
				return REMOVE_RANDOM_PARAMETER.matcher(url).replaceFirst("");
			}
		}
		return key;
	}
}
