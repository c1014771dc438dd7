/*
 * Four form modes with checks. is returns true when this mode equals any argument and false for
 * null or no arguments; for example, EDIT.is(EDIT, NEW) is true.
 */
package es.ralranor.web.wicket.template;

public enum FormMode {
	NEW, EDIT, VIEW, DELETE;

	public boolean is(FormMode... modes) {

		boolean found = false;
		if(modes != null) {
			for(FormMode mode : modes) {
				if(equals(mode)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	public boolean isNew() {
		return is(NEW);
	}

	public boolean isEdit() {
		return is(EDIT);
	}

	public boolean isView() {
		return is(VIEW);
	}

	public boolean isDelete() {
		return is(DELETE);
	}

	public boolean isEditable() {
		return is(EDIT, NEW);
	}

	public boolean isReadOnly() {
		return is(VIEW, DELETE);
	}
}
