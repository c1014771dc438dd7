/*
 * Combines any number of feedback filters with a logical AND. A message is accepted only when
 * every added filter accepts it. With no filters added, every message is accepted.
 */
package es.ralranor.web.wicket.components.panel;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.feedback.IFeedbackMessageFilter;

/**
 * Clase CompoundFeedbackMessageFilter - FeedbackMessageFilter compuesto de otros filtros de mensajes.
 * Para que sea aceptado por el compuesto tiene que ser aceptado por todos los componentes.
 */
public class CompoundFeedbackMessageFilter implements IFeedbackMessageFilter{

	/** Filtros. */
	private final List<IFeedbackMessageFilter> filters = new ArrayList<IFeedbackMessageFilter>();
	
	/** UID de la clase. */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Método para añadir un filtro de mensajes.
	 * @param filter filtro a añadir
	 */
	public final void add(IFeedbackMessageFilter filter) {
		// Rejecting null here means accept never calls into a null element.
		if (filter == null) {
			throw new IllegalArgumentException("Filter argument cannot be null");
		}
		filters.add(filter);
	}

	@Override
    public boolean accept(FeedbackMessage message) {
		// compound filter: all inner filters should accept the message
		for (IFeedbackMessageFilter filter : filters) {
			// Evaluation stops at the first rejection, so later filters are not consulted.
			if (!filter.accept(message)) {
				return false;
			}
		}
		// Also reached when the list is empty.
		return true;
	}
}
