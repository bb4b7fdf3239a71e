/*
 * UMLClass holds a hardware component template: its name, token lists for generic, VHDL and
 * Verilog output, named input and output port conditions, tags and key:value metadata. A shared
 * static library maps class names to templates that reload builds from the .vt files in
 * data/templates. createInstance and updateObject copy tags, then metadata, then ports onto a
 * UMLObject. Ports are derived by handlePorts, which checks each port condition against the
 * object's current tag values. getNewClass decides whether a template of the same name in the
 * library can replace an older class.
 */
package com.cyvevik.uml2hdl.model.objects;

import com.cyvevik.uml2hdl.generation.HDLTemplateLoader;
import com.cyvevik.uml2hdl.generation.UhlHeaderParser;
import com.cyvevik.uml2hdl.generation.UhlTokenizer;
import com.cyvevik.uml2hdl.generation.model.UhlToken;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPort;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class UMLClass implements IUMLClass {
	/**
	 * Meaning of the operands in handlePorts: "*" or an empty operand makes a condition
	 * unconditional, "=" and "!" compare a tag's String value, tag "REPEAT" expands one port into
	 * numbered copies, and operand "^" turns the repeat count into a power of two.
	 */
	protected static final String OPERAND_STARR = "*";
	protected static final String OPERAND_EQUALS = "=";
	protected static final String OPERAND_NOT = "!";
	protected static final String OPERAND_REPEAT = "REPEAT";
	protected static final String REPEAT_NUMBER = "^";
	protected String name;

	protected ArrayList<UhlToken> tokens = new ArrayList<UhlToken>();
	protected ArrayList<UhlToken> vhdlTokens = new ArrayList<UhlToken>();
	protected ArrayList<UhlToken> verilogTokens = new ArrayList<UhlToken>();
	/**
	 * Both maps are keyed by condition name. handlePorts walks their values in HashMap order, so
	 * the order of generated ports does not follow the template's order.
	 */
	protected HashMap<String, UMLClassIOCondition> inputs = new HashMap<String, UMLClassIOCondition>();
	protected HashMap<String, UMLClassIOCondition> outputs = new HashMap<String, UMLClassIOCondition>();

	protected ArrayList<Tag> tags = new ArrayList<Tag>();
	/** optional metadata in key:value format */
	protected HashMap<String, String> metadata = new HashMap<String, String>();

	public ArrayList<UhlToken> getTokens() {
		return tokens;
	}

	public void setTokens(ArrayList<UhlToken> tokens) {
		this.tokens = tokens;
	}

	public ArrayList<UhlToken> getVerilogTokens() {
		return verilogTokens;
	}

	public void setVerilogTokens(ArrayList<UhlToken> tokens) {
		this.verilogTokens = tokens;
	}

	public ArrayList<UhlToken> getVhdlTokens() {
		return vhdlTokens;
	}

	public void setVhdlTokens(ArrayList<UhlToken> tokens) {
		this.vhdlTokens = tokens;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HashMap<String, UMLClassIOCondition> getInputs() {
		return inputs;
	}

	public void setInputs(final HashMap<String, UMLClassIOCondition> inputs) {
		this.inputs = inputs;
	}

	public HashMap<String, UMLClassIOCondition> getOutputs() {
		return outputs;
	}

	public void setOutputs(final HashMap<String, UMLClassIOCondition> outputs) {
		this.outputs = outputs;
	}

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	/**
	 * Linear search that returns the first tag with a matching name, or null. handlePorts calls
	 * getValue() directly on the tag it finds, so every tag a condition names must exist on the
	 * object.
	 */
	public Tag findTag(String tagName) {
		for (Tag tag : tags)
			if (tag.getName().equals(tagName))
				return tag;
		return null;
	}

	/**
	 * Shared by every caller and keyed by class name. A later template with the same name replaces
	 * an earlier one.
	 */
	public final static HashMap<String, UMLClass> library = new HashMap<String, UMLClass>();

	public static void reload() {
		// The library is cleared before the directory is read, so a missing directory leaves it
		// empty rather than stale.
		library.clear();
		Logger.getLogger(UMLClass.class).info("loading classes ...");
		File templatesDir = new File("data/templates");

		// Only regular files ending in ".vt" are accepted. listFiles returns null when the
		// directory does not exist or cannot be read, which the next check handles.
		File[] templates = templatesDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isFile() && pathname.getName().endsWith(".vt");
			}
		});

		if (templates == null)
			return;

		for (File template : templates) {
			// A new loader is created for each file, so no state carries over from one template to
			// the next.
			HDLTemplateLoader loader = new HDLTemplateLoader();
			UMLClass clazz = loader.loadTemplate(template);
			if (clazz != null) {
				library.put(clazz.getName(), clazz);
			} else {
				Logger.getLogger(UMLClass.class).info(
						"filed to load " + template.getName());
			}
		}
		Logger.getLogger(UMLClass.class).info("done.");
	}

	public static UMLClass loadTemplate(File file) {
		UhlTokenizer tokenizer = new UhlTokenizer(file);
		return loadTemplate(tokenizer);
	}

	public static UMLClass loadTemplate(String str) {
		UhlTokenizer tokenizer = new UhlTokenizer(str);
		return loadTemplate(tokenizer);
	}

	private static UMLClass loadTemplate(UhlTokenizer tokenizer) {
		UMLClass uMLClass = UhlHeaderParser.parseHeader(tokenizer);
		// A parsed header without a name counts as a failed load, and reload then logs the file
		// name.
		if(uMLClass.getName()==null)
			return null;
		return uMLClass;
	}
	public UMLObject createInstance() {
		UMLObject uMLObject = new UMLObject(this);
		// The instance gets its class name with a "___" prefix. removeOld is false, so ports are
		// only added to the object, never pruned.
		uMLObject.setName("___" + getName());
		updateObject(uMLObject, false);
		return uMLObject;
	}

	public void updateObject(UMLObject uMLObject, boolean removeOld) {
		// Order matters here. Tags must be on the object before updatePorts runs, because port
		// conditions read tag values through uMLObject.findTag.
		updateTags(uMLObject);
		updatMetadata(uMLObject);
		updatePorts(uMLObject, removeOld);
	}

	private void updatMetadata(UMLObject uMLObject) {
		// The object's metadata is replaced completely, so keys that the class lacks are lost.
		uMLObject.metadata.clear();
		uMLObject.metadata.putAll(this.getMetadata());

	}

	/**
	 * A class tag is added only when the object has no tag of that name, so values the object
	 * already holds survive an update.
	 */
	private void updateTags(UMLObject uMLObject) {
		for (Tag tag : getTags()) {
			Tag newTag = (Tag) tag.clone();
			// wenn Tag.value == NULL dann setze ersten Variantenwert
			if (newTag.getValue() == null && newTag.getVariants().size() > 0) {
				newTag.setValue(newTag.getVariants().get(0));
			}
			if (uMLObject.findTag(tag.getName()) == null) {
				uMLObject.addTag(newTag);
			}
		}
	}

	public void updatePorts(UMLObject uMLObject, boolean removeOld) {
		// validPortNames and validPortRanges are parallel lists, where index i of one belongs to
		// index i of the other.
		ArrayList<String> validPortNames = new ArrayList<String>();
		ArrayList<ArrayList<String>> validPortRanges = new ArrayList<ArrayList<String>>();

		handlePorts(uMLObject, getInputs(), validPortNames, validPortRanges);

		for (int i = 0; i < validPortNames.size(); i++) {
			String validPortName = validPortNames.get(i);
			ArrayList<String> validPortRange = validPortRanges.get(i);
			// add valid inputs not yet present
			if (uMLObject.findInput(validPortName) == null) {
				InputPort validPort = new InputPort();
				validPort.setName(validPortName);
				validPort.getWidths().clear();
				validPort.getWidths().addAll(validPortRange);
				uMLObject.addInput(validPort);
			}
		}

		if (removeOld) {
			// remove invalid inputs
			List<InputPort> inputPorts = uMLObject.getInputs();
			// The loop walks from the end, so that a removal that shrinks this list cannot skip
			// the element after it.
			for (int i = inputPorts.size() - 1; i >= 0; i--) {
				InputPort port = inputPorts.get(i);
				if (!validPortNames.contains(port.getName())) {
					uMLObject.removeInput(port);
				}
			}
		}

		// OUTPUT ---

		validPortNames.clear();
		validPortRanges.clear();
		handlePorts(uMLObject, getOutputs(), validPortNames, validPortRanges);

		for (int i = 0; i < validPortNames.size(); i++) {
			String validPortName = validPortNames.get(i);
			ArrayList<String> validPortRange = validPortRanges.get(i);

			// add valid outputs not yet present
			if (uMLObject.findOutput(validPortName) == null) {
				OutputPort validPort = new OutputPort();
				validPort.setName(validPortName);
				validPort.getWidths().clear();
				validPort.getWidths().addAll(validPortRange);
				uMLObject.addOutput(validPort);
			}
		}

		if (removeOld) {
			// remove invalid outputs
			List<OutputPort> outputPorts = uMLObject.getOutputs();
			for (int i = outputPorts.size() - 1; i >= 0; i--) {
				OutputPort port = outputPorts.get(i);
				if (!validPortNames.contains(port.getName())) {
					uMLObject.removeOutput(port);
				}
			}
		}

	}

	/**
	 * <p>
	 * Liefert eine Liste von veraltenen Ports, d.h. die im UML-Objekt referenziert
	 * werden, die jedoch im Klassenmodell nicht mehr vorhanden sind.
	 * </p>
	 */
	public static ArrayList<AbstractPort> getRemovedPortsAfterUpdate(
			UMLObject uMLObject) {

		ArrayList<AbstractPort> removedPorts = new ArrayList<AbstractPort>();

		UMLClass clazz = (UMLClass) uMLObject.getClazz();

		// Inputs and outputs are merged into one map. An output condition with the same name as an
		// input replaces it, and a port of either kind counts as current if its name is valid in
		// either set.
		HashMap<String, UMLClassIOCondition> conditions = new HashMap<String, UMLClassIOCondition>();
		conditions.putAll(clazz.getInputs());
		conditions.putAll(clazz.getOutputs());

		ArrayList<String> portsNames = new ArrayList<String>();
		ArrayList<ArrayList<String>> portsRanges = new ArrayList<ArrayList<String>>();
		handlePorts(uMLObject, conditions, portsNames, portsRanges);

		// The object itself is not changed; the method only lists ports whose names no current
		// condition produces.
		for (InputPort inputPort : uMLObject.getInputs()) {
			if (!portsNames.contains(inputPort.getName())) {
				removedPorts.add(inputPort);
			}
		}
		for (OutputPort outputPort : uMLObject.getOutputs()) {
			if (!portsNames.contains(outputPort.getName())) {
				removedPorts.add(outputPort);
			}
		}

		return removedPorts;
	}

	/**
	 * Appends to names and ranges in step and returns the same names list. Several names may share
	 * one ranges list instance.
	 */
	protected static List<String> handlePorts(UMLObject uMLObject,
			HashMap<String, UMLClassIOCondition> conditions,
			ArrayList<String> names, ArrayList<ArrayList<String>> ranges) {
		int repeats = 0;
		for (UMLClassIOCondition condition : conditions.values()) {
			if (OPERAND_REPEAT.equals(condition.getTag())) {
				// For REPEAT, the condition's value names the tag that holds the repeat count, as
				// a String or a Constant.
				Object num = uMLObject.findTag(condition.getValue()).getValue();
				if (num instanceof String) {
					String numString = (String) num;
					try {
						repeats = Integer.parseInt(numString);
					} catch (NumberFormatException e) {
						// A count that cannot be parsed as an integer skips this condition, so it
						// adds no ports.
						continue;
					}
				} else if (num instanceof Constant) {
					Constant constant = (Constant) num;
					repeats = constant.getIntValue();
				}
				if (condition.getOperand().equals(REPEAT_NUMBER)) {
					// Worked example: a count of 3 with operand "^" gives 2^3 = 8 ports, name_0 to
					// name_7. With any other operand the same count gives 3 ports, name_0 to
					// name_2.
					repeats = (int) Math.pow(2, repeats);
				}
				for (int j = 0; j < repeats; j++) {
					names.add(condition.getName() + '_' + j);
					ranges.add(condition.getRanges());
				}
			} else if (isUnconditional(condition)) {
				names.add(condition.name);
				ranges.add(condition.getRanges());
			} else {
				// A conditional port is added only when the tag value is a String that satisfies
				// "=" or "!". Any other operand or value type adds nothing.
				Object value = uMLObject.findTag(condition.getTag())
						.getValue();
				if (value instanceof String) {
					String valueString = (String) value;
					// CASE A = B
					// CASE A != B
					if (valueString != null
							&& ((condition.getOperand().equals(OPERAND_EQUALS) && valueString
									.equals(condition.getValue())) || (condition
									.getOperand().equals(OPERAND_NOT) && !valueString
									.equals(condition.getValue())))) {
						// When a second condition is present, both conditions must hold, so
						// together they act as a logical AND.
						if (isUnconditional2(condition)) {
							names.add(condition.name);
							ranges.add(condition.getRanges());
						} else {
							Object value2 = uMLObject
									.findTag(condition.getTag2()).getValue();
							if (value2 instanceof String) {
								String valueString2 = (String) value2;
								// CASE A = B
								// CASE A != B
								if (valueString2 != null
										&& ((condition.getOperand2().equals(
												OPERAND_EQUALS) && valueString2
												.equals(condition.getValue2())) || (condition
												.getOperand2().equals(
														OPERAND_NOT) && !valueString2
												.equals(condition.getValue2())))) {
									names.add(condition.name);
									ranges.add(condition.getRanges());
								}
							}// if(value2 instanceof String...
						}// if(isUnconditional2(condition...
					}
				}// if(value instanceof String)
			}// if(isUnconditional(condition..
		}
		return names;
	}

	/**
	 * A condition is unconditional when its tag or operand is null or empty, or when the operand
	 * is "*".
	 */
	protected static boolean isUnconditional(UMLClassIOCondition condition) {
		return condition.getTag() == null || condition.getTag().length() == 0
				|| condition.getOperand() == null
				|| condition.getOperand().length() == 0
				|| condition.getOperand().equals(OPERAND_STARR);
	}

	protected static boolean isUnconditional2(UMLClassIOCondition condition) {
		return condition.getTag2() == null || condition.getTag2().length() == 0
				|| condition.getOperand2() == null
				|| condition.getOperand2().length() == 0
				|| condition.getOperand2().equals(OPERAND_STARR);
	}

	/** returns UMLClass.name */
	public String toString() {
		// Returns the name, which is null for a class whose header gave no name.
		return getName();
	}

	/**
	 * Liefert zu einer veralteten UMLClass die entsprechende aus der Liste, bzw.
	 * NULL wenn keine solche gefunden wurde oder die Ports bzw. Tags nicht
	 * untereinander passen.
	 */
	public static UMLClass getNewClass(UMLClass oldUMLClass) {

		// The replacement is looked up only by name. Every check that follows must pass, otherwise
		// null is returned.
		UMLClass newUMLClass = UMLClass.library.get(oldUMLClass.getName());

		if (newUMLClass == null)
			return null;

		// INPUTS

		if (oldUMLClass.getInputs().size() > newUMLClass.getInputs().size())
			return null;

		for (String oldClassIOConditionName : oldUMLClass.getInputs().keySet()) {
			if (!newUMLClass.getInputs().containsKey(oldClassIOConditionName))
				return null;
		}

		// OUTPUTS

		if (oldUMLClass.getOutputs().size() > newUMLClass.getOutputs().size())
			return null;

		for (String oldClassIOConditionName : oldUMLClass.getOutputs().keySet()) {
			if (!newUMLClass.getOutputs().containsKey(oldClassIOConditionName))
				return null;
		}

		// TAGS

		if (oldUMLClass.getTags().size() > newUMLClass.getTags().size())
			return null;

		for (Tag oldTag : oldUMLClass.getTags()) {
			if (newUMLClass.findTag(oldTag.getName()) == null)
				return null;

			Tag newTag = newUMLClass.findTag(oldTag.getName());

			if (newTag == null)
				return null;

			// Every old variant must appear among the new variants, compared with equals. For
			// example, old [8, 16] against new [8, 16, 32] passes, while against new [8, 32] it
			// fails.
			if (oldTag.getVariants().size() > newTag.getVariants().size())
				return null;

			for (Object oldValue : oldTag.getVariants()) {
				boolean found = false;
				for (Object newValue : newTag.getVariants()) {
					if (oldValue.equals(newValue)) {
						found = true;
						break;
					}
				}
				if (!found)
					return null;
			}

		}

		return newUMLClass;
	}

	public HashMap<String, String> getMetadata() {
		return metadata;
	}

	public void setMetadata(HashMap<String, String> metadata) {
		this.metadata = metadata;
	}
}
