/*
 * Wraps Wicket's own FeedbackPanel inside a BoxRoundedBorders border. The inner panel is visible
 * only while it has messages, and the outer panel takes its visibility from it, so the border
 * disappears together with the messages. Filter getters and setters pass straight through to the
 * inner panel.
 */
package es.ralranor.web.wicket.components.panel;

import es.ralranor.web.wicket.components.BoxRoundedBorders;

import org.apache.wicket.Component;
import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.markup.html.panel.Panel;

/**
 * FeedbackPanel que por defecto tiene un marco alrededor.
 */
public class FeedbackPanel extends Panel {

	/** Feedback que contiene el panel. */
	final org.apache.wicket.markup.html.panel.FeedbackPanel feedback = new org.apache.wicket.markup.html.panel.FeedbackPanel(
			"feedback") {
		private static final long serialVersionUID = 1L;

		/**
		 * (non-Javadoc).
		 * 
		 * @see org.apache.wicket.Component#isVisible()
		 */
		@Override
		public boolean isVisible() {
			// Visibility is recomputed on every check from anyMessage, so the panel appears and
			// disappears as messages arrive or are consumed.
			return anyMessage();
		}
	};

	/** UID de la clase. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor de FeedbackPanel.
	 * @param id identificador en el DOM
	 */
	public FeedbackPanel(String id) {
		super(id);
        // Message text is rendered HTML-escaped rather than as raw markup.
        feedback.setEscapeModelStrings(true);
		// The feedback is a child of the border, not of this panel, so the markup must nest
		// "feedback" inside "feedbackBorder".
		add(new Component[]{new BoxRoundedBorders("feedbackBorder").add(new Component[]{feedback})});
	}

	/**
	 * Construye un FeedbackPanel con un filtro de mensajes.
	 * @param id identificador en el modelo DOM
	 * @param filter fitlro de feedback
	 */
	public FeedbackPanel(String id, IFeedbackMessageFilter filter) {
		this(id);
		// This replaces the filter of the inner panel; it does not combine with any earlier
		// filter.
		feedback.setFilter(filter);
	}

	/**
	 * Se obtiene el filtro. @see org.apache.wicket.markup.html.panel.FeedbackPanel
	 * @return filtro
	 */
	public IFeedbackMessageFilter getFilter() {
		return feedback.getFilter();
	}

	/**
	 * Sobreescribe el filtro. @see org.apache.wicket.markup.html.panel.FeedbackPanel
	 * @param filter filtro a sobreescribir
	 */
	public void setFilter(IFeedbackMessageFilter filter) {
		feedback.setFilter(filter);
	}

	/**
	 * El panel (con su marco) sólo es visible si el feedback interno tiene mensajes.
	 * @see org.apache.wicket.Component#isVisible()
	 */
	@Override
	public boolean isVisible() {
		// Delegating keeps the border hidden whenever the inner feedback has nothing to show.
		return feedback.isVisible();
	}
}
