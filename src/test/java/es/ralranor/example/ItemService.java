/*
 * In-memory item service over one static TreeMap shared by all instances: getEntity hands out
 * copies, saveEntity stores the object it is given, and findEntities sorts and slices a snapshot
 * of all values.
 */
package es.ralranor.example;

import es.ralranor.service.IEntityService;
import es.ralranor.service.ServiceException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.wicket.util.lang.PropertyResolver;

/**
 * Servicio en memoria de {@link Item}: no admite el nombre "prohibido", no deja borrar importes
 * mayores de 1000 y el borrado de un nombre que empiece por "bloqueado" falla.
 */
public class ItemService implements IEntityService<Item>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A TreeMap keeps ids ordered, which saveEntity relies on through lastKey.
	 */
	public static final Map<Integer, Item> ITEMS = new TreeMap<Integer, Item>();

	/** Crea n elementos "Elemento 1".."Elemento n" */
	public static void reset(final int n) {
		ITEMS.clear();
		for (int i = 1; i <= n; i++) {
			// Amount is ten times the id and only even ids are active, e.g. item 3 has amount 30
			// and is inactive.
			ITEMS.put(i, new Item(i, "Elemento " + i, i * 10, new GregorianCalendar(2024, 0, i).getTime(), i % 2 == 0));
		}
	}

	public Item initNewEntity() {
		return new Item(null, null, 0, null, Boolean.TRUE);
	}

	public Item initNewEntityFrom(final Integer idPreviousSavedEntity) {
		final Item previous = ITEMS.get(idPreviousSavedEntity);
		// The id stays null so that saving the result creates a new item instead of overwriting
		// the earlier one.
		return new Item(null, null, previous.getAmount(), previous.getDate(), previous.getActive());
	}

	public Item getEntity(final Integer idEntity) {
		final Item item = ITEMS.get(idEntity);
		// A copy, so edits in a form do not touch the stored item until saveEntity replaces it.
		return new Item(item.getIdEntity(), item.getName(), item.getAmount(), item.getDate(), item.getActive());
	}

	public void validateEntity(final Item entity, final ValidationMode validationMode) {
		if ("prohibido".equals(entity.getName())) {
			throw new ServiceException("item.name.forbidden", "Nombre no permitido", entity.getName());
		}
	}

	public Item saveEntity(final Item entity) {
		if (entity.getIdEntity() == null) {
			// Next id is the highest key plus one: with ids 1..20 a new item gets 21; an empty map
			// starts at 1, and gaps below the highest id are not reused.
			entity.setIdEntity(ITEMS.isEmpty() ? 1 : ((TreeMap<Integer, Item>) ITEMS).lastKey() + 1);
		}
		ITEMS.put(entity.getIdEntity(), entity);
		return entity;
	}

	public void deleteEntity(final Item entity) {
		if (entity.getName().startsWith("bloqueado")) {
			throw new ServiceException("item.locked", "Elemento bloqueado");
		}
		ITEMS.remove(entity.getIdEntity());
	}

	public void checkDeletableEntity(final Item entity) {
		if (entity.getAmount() != null && entity.getAmount() > 1000) {
			throw new ServiceException("item.notDeletable", "No se puede borrar", entity.getAmount());
		}
	}

	public int countEntities() {
		return ITEMS.size();
	}

	public List<Item> findEntities(final int first, final int count, final String sortProperty, final boolean ascending) {
		final List<Item> items = new ArrayList<Item>(ITEMS.values());
		if (sortProperty != null) {
			final Comparator<Item> comparator = Comparator.comparing(
					item -> (Comparable<Object>) PropertyResolver.getValue(sortProperty, item));
			items.sort(ascending ? comparator : comparator.reversed());
		}
		// Both bounds are clamped to the list size, so a page past the end is empty, e.g. first 30
		// and count 10 on 20 items give subList(20, 20).
		return items.subList(Math.min(first, items.size()), Math.min(first + count, items.size()));
	}
}
