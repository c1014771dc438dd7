/*
 * Mutable serializable bean for one item, held in ItemService's map and bound by property name to
 * the edit form fields and the table columns.
 */
package es.ralranor.example;

import es.ralranor.service.dto.IEntityNamedDTO;

import java.util.Date;

/**
 * Entidad de ejemplo.
 */
public class Item implements IEntityNamedDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until ItemService.saveEntity assigns the next free id, which is how the service tells a
	 * new item from a stored one.
	 */
	private Integer idEntity;
	private String name;
	private Integer amount;
	private Date date;
	private Boolean active;

	public Item() {
	}

	public Item(final Integer idEntity, final String name, final Integer amount, final Date date, final Boolean active) {
		this.idEntity = idEntity;
		this.name = name;
		this.amount = amount;
		this.date = date;
		this.active = active;
	}

	public Integer getIdEntity() { return idEntity; }
	public void setIdEntity(final Integer idEntity) { this.idEntity = idEntity; }
	/**
	 * Returns the same value as getName, so the name doubles as the entity's display name.
	 */
	public String getEntityName() { return name; }
	public String getName() { return name; }
	public void setName(final String name) { this.name = name; }
	public Integer getAmount() { return amount; }
	public void setAmount(final Integer amount) { this.amount = amount; }
	public Date getDate() { return date; }
	public void setDate(final Date date) { this.date = date; }
	public Boolean getActive() { return active; }
	public void setActive(final Boolean active) { this.active = active; }
}
