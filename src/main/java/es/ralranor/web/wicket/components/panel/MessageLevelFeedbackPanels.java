/*
 * Shows feedback in three separate panels, one each for INFO, WARNING and ERROR messages. Each
 * panel gets its own filter that accepts exactly one level. The panels are created and added in
 * field initializers, which run after super(id) and before the constructor body. An optional extra
 * filter is combined with each level filter through CompoundFeedbackMessageFilter, so a message
 * must pass both. The whole component is visible whenever any of the three panels is.
 */
package es.ralranor.web.wicket.components.panel;

import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.markup.html.panel.Panel;

/**
 * MessageLevelFeedbackPanels - paneles de feedback separados por nivel de mensaje (info, aviso, error).
 */
public class MessageLevelFeedbackPanels extends Panel {

	/** UID de la clase. */
	private static final long serialVersionUID = 1L;
	
	/** Feedback level Info. */
	private final FeedbackPanel infoPanel = buildAndAddFilteredFeedbackPanel("infoFeedbackPanel",
			FeedbackMessage.INFO);

	/** Feedback level warn. */
	private final FeedbackPanel warnPanel = buildAndAddFilteredFeedbackPanel("warnFeedbackPanel",
			FeedbackMessage.WARNING);

	/** Feedback level error. */
	private final FeedbackPanel errorPanel = buildAndAddFilteredFeedbackPanel("errorFeedbackPanel",
			FeedbackMessage.ERROR);

	/**
	 * Constructor de MessageLevelFeedbackPanels.
	 *
	 * @param id identificador en el modelo DOM
	 */
	public MessageLevelFeedbackPanels(String id) {
		// By the time the body runs, the field initializers have already built and added the three
		// panels.
		super(id);
	}

	/**
	 * Constructor que fija el filtro de mensajes de feedback a mostrar. 
	 * @param id identificador en el modelo DOM
	 * @param filter filtro de mensajes
	 */
	public MessageLevelFeedbackPanels(String id, IFeedbackMessageFilter filter) {
		this(id);
		// Combines the given filter with each panel's level filter instead of replacing it.
		setFilter(filter);
	}

	/**
	 * Construir y añadir un feedback filtrado.
	 *
	 * @param id identificador en el modelo DOM
	 * @param errorLevel nivel de error
	 * @return feedback panel
	 */
	private FeedbackPanel buildAndAddFilteredFeedbackPanel(String id, final int errorLevel) {
		FeedbackPanel feedback = buildFilteredFeedbackPanel(id, errorLevel);
		// Adding happens here, so the order of the field declarations is the order in which the
		// panels are added.
		add(feedback);
		return feedback;
	}

	/**
	 * Construir un FeedbackPanel con un filtro a una determinado nivel de errores.
	 *
	 * @param id identificador en el modelo DOM
	 * @param errorLevel nivel de error
	 * @return FeedbackPanel creado
	 */
	private FeedbackPanel buildFilteredFeedbackPanel(String id, final int errorLevel) {
		// Each level panel is the bordered FeedbackPanel, so each one hides its own border when
		// empty.
		FeedbackPanel feedback = new FeedbackPanel(id);
		feedback.setFilter(buildFeedbackMessageFilter(errorLevel));
		return feedback;
	}

	/**
	 * Construye un filtro que sólo acepta los mensajes del nivel indicado.
	 *
	 * @param errorLevel nivel de error
	 * @return filtro de mensajes
	 */
	private IFeedbackMessageFilter buildFeedbackMessageFilter(final int errorLevel) {
		IFeedbackMessageFilter filter = new IFeedbackMessageFilter() {
			/** UID de la clase. */
			private static final long serialVersionUID = 1L;

			@Override
			public boolean accept(FeedbackMessage message) {
				// The levels must be exactly equal: the INFO panel shows only INFO, and messages
				// at levels such as DEBUG or FATAL appear in none of the three panels.
				return errorLevel == message.getLevel();
			}
		};
		return filter;
	}

	/**
	 * Método que permite establecer un filtro al FeedbackPanel. Para poder feedbacks que ya tienen un filter aplicado
	 * se hace un patrón compound ya que el setFilter sobreescribe (@see org.apache.wicket.markup.html.panel.FeedbackPanel).
	 *
	 * @param filter filtro de mensajes.
	 */
	public void setFilter(IFeedbackMessageFilter filter) {
		// Filters accumulate across calls: a level filter L, then setFilter(A), then setFilter(B)
		// gives Compound(Compound(L, A), B).
		setFilter(infoPanel, filter);
		setFilter(warnPanel, filter);
		setFilter(errorPanel, filter);
	}

	/**
	 * Fija un filtro a un FeedbackPanel dado. 
	 * @param feedback panel
	 * @param filter filtro de mensajes.
	 */
	private void setFilter(FeedbackPanel feedback, IFeedbackMessageFilter filter) {
		IFeedbackMessageFilter newFilter = filter;
		// For these panels getFilter is never null, because a level filter is set at construction.
		if (feedback.getFilter() != null) { // compound filter: all inner filters should allow message
			// Passing a null filter keeps the existing filter unchanged.
			newFilter = feedback.getFilter(); // keep the existing filter if no new one is given
			if (filter != null) {
				CompoundFeedbackMessageFilter compoundFilter = new CompoundFeedbackMessageFilter();
				compoundFilter.add(feedback.getFilter());
				compoundFilter.add(filter);
				newFilter = compoundFilter;
			}
		}

		feedback.setFilter(newFilter);
	}

	/**
	 * (non-Javadoc).
	 * @see org.apache.wicket.Component#isVisible()
	 */
	@Override
	public boolean isVisible() {
		// Each inner panel is visible only while it has messages, so this component disappears
		// once none of the three has anything to show.
		return infoPanel.isVisible() || warnPanel.isVisible()
				|| errorPanel.isVisible();
	}
}
