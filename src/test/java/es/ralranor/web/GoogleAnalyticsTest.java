/*
 * Checks the GA4 gtag call built from a WebAnalyticEvent, both as a string and as a contribution
 * to a page head. The parameter value holds a quote and angle brackets so the escaping can be
 * asserted.
 */
package es.ralranor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.ralranor.web.analytics.GoogleAnalytics;
import es.ralranor.web.analytics.WebAnalyticEvent;

import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.Test;

public class GoogleAnalyticsTest {

	/**
	 * The event name and parameter key are given as suppliers; build produces the one event used
	 * by both tests.
	 */
	static final WebAnalyticEvent EVENT = WebAnalyticEvent.webAnalyticEvent(() -> "download")
			.withParam(() -> "file", "it's <b>").build();

	public static class EventPage extends WebPage {
		public EventPage() {
			add(GoogleAnalytics.onViewPageTrackEvent(EVENT));
		}
	}

	@Test
	public void buildsEscapedGtagCall() {
		// Single quotes are backslash-escaped and < and > become \x3c and \x3e, so the value
		// cannot close the script tag.
		assertEquals("gtag('event', 'download', {'file': 'it\\'s \\x3cb\\x3e'});", GoogleAnalytics.trackGA4Event(EVENT));
	}

	@Test
	public void rendersEventIntoPageHead() {
		final WicketTester tester = new WicketTester();
		tester.startPage(EventPage.class);
		final String html = tester.getServletResponse().getDocument();
		// The contains check is needed too, because a missing call gives indexOf -1, which is also
		// less than the head index.
		assertTrue(html, html.indexOf("gtag('event', 'download'") < html.indexOf("</head>"));
		assertTrue(html, html.contains("gtag('event', 'download'"));
		tester.destroy();
	}
}
