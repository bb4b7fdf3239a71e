/*
 * Models a port on a UML object. It holds the port's width entries, its visibility and its parent
 * entity, and builds display and hardware names either from an alias or from the chain of parents.
 * Width entries are tag strings such as "[N]" or Constant objects; getWidth and getWidthsConstants
 * resolve tags through the parent object's tag constants, while getWidthsStrings only formats
 * them. Moving visibility to or from PAD through updateVisibility calls the convertToPad, getPad
 * and resetPad hooks and adds the pad to, or removes it from, the parent object. Those hooks do
 * nothing here, so subclasses supply the pad.
 */
package com.cyvevik.uml2hdl.model.objects.ports;

import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.IUMLEntity;
import com.cyvevik.uml2hdl.model.UMLDiagram;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLEntity;
import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.util.TransparentArrayList;

import java.util.ArrayList;

public class AbstractPort extends UMLEntity implements Cloneable {
	/**
	 * Entries are Strings or Constants; the readers below skip any other type.
	 */
	protected TransparentArrayList<Object> widths = new TransparentArrayList<Object>();
	protected Visibility visibility = Visibility.PUBLIC;
	protected IUMLEntity parent;

	public AbstractPort() {
		super();
	}

	public void convertToPad() {
	}

	public AbstractPort getPad() {
		return null;
	}

	public void resetPad() {
	}

	/**
	 * Without an alias, up to two parent names are appended: port "clk" on object "cpu" whose
	 * parent is "top" gives "clk:cpu:top".
	 */
	public String getDisplayName() {
		if (hasAlias()) {
			return getAlias().getName();
		} else {
			String name = getName();
			if (getParentUMLEntity() != null) {
				name += ":" + getParentUMLEntity().getName();
				if (getParentUMLEntity().getParentUMLEntity() != null) {
					name += ":" + getParentUMLEntity().getParentUMLEntity().getName();
				}
			}
			return name;
		}
	}

	/**
	 * Without an alias this is the short name plus the diagram name, e.g. "clk_cpu_top"; it needs
	 * a parent UMLObject that sits in a diagram.
	 */
	public String getHardWareName() {
		if (hasAlias()) {
			return getAlias().getName();
		} else
			return getShortHardWareName() + "_" + getParentUMLObject().getParentUMLObjectDiagram().getName();
	}

	public String getShortHardWareName() {
		if (hasAlias()) {
			return getAlias().getName();
		} else
			return getName() + "_" + getParentUMLObject().getName();
	}

	/**
	 * Walks up the diagram parents and inserts each one at the front, so the root diagram comes
	 * first and the port's own diagram last. Each parent diagram is cast to UMLObjectDiagram.
	 */
	public ArrayList<UMLObjectDiagram> getDiagramPath() {
		ArrayList<UMLObjectDiagram> path = new ArrayList<UMLObjectDiagram>();
		UMLObjectDiagram diagram = getParentUMLObject().getParentUMLObjectDiagram();
		while (diagram != null) {
			path.add(0, diagram);
			diagram = (UMLObjectDiagram) diagram.getParentUMLDiagram();
		}
		return path;
	}

	public Visibility getVisibility() {
		return visibility;
	}

	/**
	 * The pad bookkeeping runs only when the value really changes and the parent is a UMLObject;
	 * the field is set in every case.
	 */
	public void updateVisibility(Visibility newVisibility) {
		if (visibility != newVisibility && parent instanceof UMLObject) {
			if (newVisibility == Visibility.PAD) {
				// The pad must be built first, because getPad returns null until convertToPad has
				// run.
				convertToPad();
				((UMLObject) parent).addPad(getPad());
			} else if (visibility == Visibility.PAD) {
				((UMLObject) parent).removePad(getPad());
				// Resetting comes after removal, so that removePad still receives the pad and not
				// null.
				resetPad();
			}
		}
		visibility = newVisibility;
	}

	/**
	 * Sets the field alone, with no pad creation or removal.
	 */
	public void setVisibility(Visibility newVisibility) {
		visibility = newVisibility;
	}

	public IUMLEntity getParentUMLEntity() {
		return parent;
	}

	public UMLObject getParentUMLObject() {
		return (UMLObject) getParentUMLEntity();
	}

	public void setParentUMLEntity(IUMLEntity parent) {
		this.parent = parent;
	}

	public void setParentUMLObject(UMLObject object) {
		setParentUMLEntity(object);
	}

	@Override
	public AbstractPort clone() {
		AbstractPort port = (AbstractPort) super.clone();
		port.name = name;
		port.visibility = visibility;
		// The copy shares the same parent entity; widths goes through setWidths, so subclass
		// overrides of it run on the copy too.
		port.parent = parent;
		port.setAlias(getAlias());
		port.setWidths((TransparentArrayList<Object>) widths.clone());
		return port;
	}

	public boolean hasPad() {
		return Visibility.PAD.equals(visibility);
	}

	public boolean isPrivateToDiagram(UMLDiagram currentDiagram) {
		// True only for a PRIVATE port whose object lies in a diagram other than currentDiagram.
		return Visibility.PRIVATE.equals(visibility) && !((Object) getParentUMLObject().getParentUMLObjectDiagram()).equals(currentDiagram);
	}

	public TransparentArrayList<Object> getWidths() {
		return widths;
	}

	public String getWidthsString() {
		ArrayList<String> widthsStrings = getWidthsStrings();
		String widthsString = "";
		for (String width : widthsStrings) {
			// Joins the entries with no separator; an empty widths list gives "".
			widthsString += width;
		}
		return widthsString;
	}

	public ArrayList<String> getWidthsStrings() {
		ArrayList<String> widthsStrings = new ArrayList<String>();
		for (Object width : widths) {
			if (width instanceof String) {
				widthsStrings.add((String) width);
			} else if (width instanceof Constant) {
				// A Constant is shown in brackets, so Constant N and the string "[N]" print the
				// same.
				widthsStrings.add("[" + ((Constant) width).getName() + "]");
			}
		}
		return widthsStrings;
	}

	public void setWidths(TransparentArrayList<Object> width) {
		widths = width;
	}

	public TransparentArrayList<Constant> getWidthsConstants() {
		TransparentArrayList<Constant> constants = new TransparentArrayList<Constant>();

		// Tags can only be resolved through a UMLObject parent, so any other parent yields an
		// empty list.
		if (parent instanceof UMLObject) {
			for (Object width : widths) {
				Constant constant = null;
				if (width instanceof String) {
					String widthString = (String) width;
					// The first and last characters are dropped, so "[N]" looks up "N"; strings of
					// two or fewer characters are skipped, as are names that resolve to nothing.
					if (widthString.length() > 2) {
						String widthTag = widthString.substring(1, widthString.length() - 1);
						constant = ((UMLObject) parent).findTagConstant(widthTag);
					}
				} else if (width instanceof Constant) {
					constant = (Constant) width;
				}

				if (constant != null) {
					constants.add(constant);
				}
			}
		}

		return constants;
	}

	public void setWidth(Constant constant) {
		// A new list replaces the old one rather than clearing it; a null constant leaves the port
		// with no width entries.
		widths = new TransparentArrayList<Object>();
		if (constant == null) {
			return;
		}

		widths.add(constant);
	}

	/**
	 * Returns the first entry that resolves and falls back to 1 when none does. String entries
	 * cast the parent to UMLObject without a check.
	 */
	public int getWidth() {
		for (Object width : widths) {
			if (width instanceof String) {
				String widthString = (String) width;
				if (widthString.length() > 2) {
					String widthTag = widthString.substring(1, widthString.length() - 1);

					// "<base>**<constant>" means base raised to the constant's value
					if (widthTag.matches("\\d+\\*\\*[\\w&&\\D]\\w*")) {
						// Skips both asterisks: in "2**ADDR" the power tag is "ADDR" and the base
						// is "2"; with ADDR = 8 the width is 256.
						String powerTag = widthTag.substring(widthTag.indexOf('*') + 2, widthTag.length());
						Constant powerConstant = ((UMLObject) parent).findTagConstant(powerTag);

						if (powerConstant != null) {
							double num = Integer.parseInt(widthTag.substring(0, widthTag.indexOf('*')));
							int power = powerConstant.getIntValue();
							return (int) Math.pow(num, power);
						}
					} else {
						// A plain tag such as "N" in "[N]" gives the constant's int value; an
						// unresolved tag moves on to the next entry.
						Constant widthConstant = ((UMLObject) parent).findTagConstant(widthTag);

						if (widthConstant != null) {
							return widthConstant.getIntValue();
						}
					}
				}
			} else if (width instanceof Constant) {
				return ((Constant) width).getIntValue();
			}
		}

		return 1;
	}

	public UMLDocument getDocument() {
		if (getParentUMLDiagram() != null) {
			return getParentUMLDiagram().getDocument();
		}
		return null;
	}

	/**
	 * Removes this port's alias from the document, but only when both exist.
	 */
	public void dispose() {
		UMLDocument document = getDocument();
		if (document != null && hasAlias()) {
			document.removeAlias(getAlias());
		}
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
