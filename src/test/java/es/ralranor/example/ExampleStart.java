/*
 * Launches the example in an embedded Jetty server: one servlet context with sessions, the Wicket
 * filter for ExampleApplication on every request, and a DefaultServlet behind it; main then blocks
 * until the server stops.
 */
package es.ralranor.example;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import es.ralranor.utils.Profiler;
import es.ralranor.web.wicket.Log4JMDCRequestCycle;

import javax.servlet.DispatcherType;

import java.util.EnumSet;

import org.apache.wicket.protocol.http.WicketFilter;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.slf4j.LoggerFactory;

/**
 * Arranca la aplicación de ejemplo en http://localhost:8080/
 */
public class ExampleStart {

	public static void main(final String[] args) throws Exception {
		// El inicio y fin de cada petición, con su MDC, y el profiler; el resto sigue en WARN
		((Logger) LoggerFactory.getLogger(Log4JMDCRequestCycle.class)).setLevel(Level.INFO);
		((Logger) LoggerFactory.getLogger(Profiler.class)).setLevel(Level.INFO);
		// Bound to the loopback interface only, so the server is not reachable from other
		// machines.
		final Server server = new Server(new java.net.InetSocketAddress("localhost", 8080));
		final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		final FilterHolder filter = new FilterHolder(WicketFilter.class);
		filter.setInitParameter("applicationClassName", ExampleApplication.class.getName());
		filter.setInitParameter(WicketFilter.FILTER_MAPPING_PARAM, "/*");
		context.addFilter(filter, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(DefaultServlet.class, "/");
		server.setHandler(context);
		server.start();
		server.join();
	}
}
