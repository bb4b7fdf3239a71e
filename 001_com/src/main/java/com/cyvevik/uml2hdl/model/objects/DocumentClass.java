/*
 * Keeps a static library of document classes, each a UMLDocument that the editor model reads from
 * a file in the Documentlib directory, keyed by the file name without its extension. reload clears
 * and refills the library and asks the user whether to delete each file that fails to load.
 * createInstance turns a class into a DocumentObject whose tags come from the document's constants
 * and whose ports come from its root diagram's pads. getNewClass looks up the library, so it sees
 * only classes from the latest reload.
 */
package com.cyvevik.uml2hdl.model.objects;

import com.jgraph.editor.JGraphEditorModel;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.Constant;
import com.cyvevik.uml2hdl.model.UMLDocument;
import com.cyvevik.uml2hdl.model.UMLEntity;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPad;
import com.cyvevik.uml2hdl.model.objects.ports.Visibility;
import com.cyvevik.uml2hdl.ui.dialog.UMLDialogs;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class DocumentClass implements IUMLClass {

	/**
	 * Library key: the file name with its extension cut off by removeDocumentExtension.
	 */
	String name;
	private UMLDocument document;
	
	public UMLDocument getDocument() {
		return this.document;
	}
	/**
	 * A later file whose stripped name matches an earlier one replaces it; for example "adder.u2h"
	 * and "adder.uml2hdl" both map to "adder".
	 */
	public final static HashMap<String, DocumentClass> library = new HashMap<String, DocumentClass>();

	public static void reload(JGraphEditorModel model) {
		// Cleared first, so a missing directory or a run where every file fails leaves the library
		// empty rather than stale.
		library.clear();
		Logger.getLogger(DocumentClass.class).info("loading document classes ...");
		File templatesDir=new File("Documentlib");
		File[] templates=templatesDir.listFiles(new FileFilter(){
			public boolean accept(File pathname) {
				return pathname.isFile() && Pattern.matches(UMLDialogs.allFilesPattern, pathname.getName());
			}
		}); 
		// listFiles returns null when the directory does not exist or is not a directory.
		if(templates==null){
			return;
		}else{
			for (File template : templates) {
				DocumentClass clazz=loadTemplate(template,model);
				if(clazz!=null){
					library.put(clazz.getName(), clazz);
				}else{
					Logger.getLogger(DocumentClass.class).info("filed to load "+template.getName());
					Object[] options = {"Delete", "Ignore" };
					int choice=JOptionPane.showOptionDialog(UMLEditor.getMainWindow(),
							"Failed to load " + template.getName()+", press \"Delete\" to remove that file",
							"Error", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options,
							options[0]);
					
					// Index 0 is "Delete"; "Ignore" or closing the dialog leaves the file in
					// place.
					if(choice==0){
						//delete this file
						template.delete();
					}
				}
			}
			Logger.getLogger(DocumentClass.class).info("done.");
		}
	}

	/**
	 * Returns null on any exception from reading or from the cast, so a file holding something
	 * other than a UMLDocument also counts as a failure.
	 */
	public static DocumentClass loadTemplate(File file,JGraphEditorModel model) {
		DocumentClass documentClass=new DocumentClass();
		try {
			UMLDocument document = (UMLDocument) model.readFile(file.getAbsolutePath());
			documentClass.setDocument(document);
			documentClass.setName(removeDocumentExtension(file.getName()));
		} catch (Exception e) {
			return null;
		}
		return documentClass;
	}

	private void setDocument(UMLDocument document) {
		this.document=document;
	}

	public DocumentObject createInstance() {
		if(document==null){
			return null;
		}else{
			DocumentObject documentObject= new DocumentObject(this);
			String name=this.getName();
			// Names from loadTemplate are already stripped, so this matters only for a name given
			// through setName; a class named "adder" yields the object name "___adder".
			name=removeDocumentExtension(name);
			documentObject.setName("___"+name);
			this.updateObject(documentObject,false);
			return documentObject;
		}
	}

	/**
	 * Cuts at the first occurrence anywhere in the name, not only at the end, so "a.u2h.bak"
	 * becomes "a"; ".uml2hdl" is tried before ".u2h", and null comes back unchanged.
	 */
	private static String removeDocumentExtension(String name) {
		if(name!=null){
			int index= name.indexOf(".uml2hdl");
			if(index<0){
				index=name.indexOf(".u2h");
			}
			
			if(index>=0){
				name=name.substring(0,index);
			}
		}
		return name;
	}

	public void updateObject(UMLObject umlObject,boolean removeOld) {
		updateTags(umlObject);
		updatePorts(umlObject, removeOld);
	}

	private void updateTags(UMLEntity umlObject) {
		// Throws ClassCastException for any object that is not a DocumentObject.
		DocumentObject documentObject = (DocumentObject) umlObject;

		if(document==null){
			return;
		}else{
			// One tag per constant the object lacks, with the constant's value as its single
			// variant when it has one.
			for (Constant constant : document.getConstants().values()) {
				List<Object> variants=new ArrayList<Object>();
				
				if(constant.getValue()!=null){
					variants.add(constant.getValue().toString());
				}
				
				Tag tag=new Tag(constant.getName(), constant.toString() ,variants);
				// Keeping existing tags means values already set on an object survive a later
				// update.
				if (documentObject.findTag(constant.getName()) == null) {
					documentObject.addTag(tag);
				}
			}
		}
	}

	public void updatePorts(UMLObject umlObject,boolean removeOld) {
		DocumentObject documentObject = (DocumentObject) umlObject;
		
		// Unlike updateTags, this reads document without a null check, so the class must hold a
		// document.
		InputPad[] inputpads = document.getRootDiagram().getInputPads().toArray(new InputPad[0]);
		for (int i = 0; i < inputpads.length; i++) {
			InputPad inputPad = inputpads[i];
			// Input and output pads are made public before their external ports are taken; in-out
			// pads are used as they are.
			inputPad.updateVisibility(Visibility.PUBLIC);
			documentObject.addInput(inputPad.getCorrespondingExternalInputPort());
		}

		OutputPad[] outputpads = document.getRootDiagram().getOutputPads().toArray(new OutputPad[0]);
		for (int i = 0; i < outputpads.length; i++) {
			OutputPad outputPad = outputpads[i];
			outputPad.updateVisibility(Visibility.PUBLIC);
			documentObject.addOutput(outputPad.getCorrespondingExternalOutputPort());
		}

		InOutPad[] inOutpads = document.getRootDiagram().getInOutPads().toArray(new InOutPad[0]);
		for (int i = 0; i < inOutpads.length; i++) {
			documentObject.addInOut(inOutpads[i].getCorrespondingExternalInoutPort());
		}
	}
	
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name=name;
	}

	/**
	 * Returns the reloaded class of the same name only if it still has every input, output and
	 * in-out pad name and every constant of the old one; extra entries in the new class are
	 * allowed. A class read from a saved file holds its name only and takes the reloaded class.
	 */
	public static DocumentClass getNewClass(DocumentClass oldDocumentClass) {
		DocumentClass newDocumentClass = library.get(oldDocumentClass.getName());
		if(newDocumentClass==null){
			return null;
		}else if(oldDocumentClass.getDocument()==null){
			return newDocumentClass;
		}else{
			// Rejects a new class with fewer input pads before the name search runs; the same
			// check is repeated below for output pads, in-out pads and constants.
			if(oldDocumentClass.getDocument().getInputPads().size() > newDocumentClass.getDocument().getInputPads().size()){
				return null;
			}else{
				// Names are compared with equals, so case matters; old inputs {a, b} pass against
				// new {a, b, c} but fail at b against new {a, c}.
				for (InputPad oldInputPad : oldDocumentClass.getDocument().getInputPads()) {
					boolean found=false;
					innerLoop:for (InputPad newInputPad : newDocumentClass.getDocument().getInputPads()) {
						if(oldInputPad.getName().equals(newInputPad.getName())){
							found=true;
							break innerLoop;
						}
					}
					if(!found){
						return null;
					}
				}
			}
			if(oldDocumentClass.getDocument().getOutputPads().size() > newDocumentClass.getDocument().getOutputPads().size()){
				return null;
			}else{
				for (OutputPad oldOutputPad : oldDocumentClass.getDocument().getOutputPads()) {
					boolean found=false;
					innerLoop:for (OutputPad newOutputPad : newDocumentClass.getDocument().getOutputPads()) {
						if(oldOutputPad.getName().equals(newOutputPad.getName())){
							found=true;
							break innerLoop;
						}
					}
					if(!found){
						return null;
					}
				}
			}
			if(oldDocumentClass.getDocument().getInOutPads().size() > newDocumentClass.getDocument().getInOutPads().size()){
				return null;
			}else{
				for (InOutPad oldInOut : oldDocumentClass.getDocument().getInOutPads()) {
					boolean found=false;
					innerLoop:for (InOutPad newInOut : newDocumentClass.getDocument().getInOutPads()) {
						if(oldInOut.getName().equals(newInOut.getName())){
							found=true;
							break innerLoop;
						}
					}
					if(!found){
						return null;
					}
				}
			}
			if(oldDocumentClass.getDocument().getConstants().size() > newDocumentClass.getDocument().getConstants().size()){
				return null;
			}else{
				// Constants are matched by name only, so a constant whose value changed still
				// passes.
				for (String oldConstant : oldDocumentClass.getDocument().getConstants().keySet()) {
					if(!newDocumentClass.getDocument().getConstants().containsKey(oldConstant)){
						return null;
					}
				}
			}
		}
		return newDocumentClass;
	}
}
