/*
 * Serves as the top object diagram of a whole design, together with a hidden UMLObject that owns
 * every standalone pad. Adding or removing a pad updates three places: the pad's parent entity,
 * that owner object's pad list, and this diagram's typed pad lists. The document's alias set is
 * updated too. Queries over child diagrams filter getAllChildDiagrams by type, and the parent
 * getters return null because this diagram is the root.
 */
package com.cyvevik.uml2hdl.model;

import com.cyvevik.uml2hdl.model.objects.UMLObject;
import com.cyvevik.uml2hdl.model.objects.UMLObjectDiagram;
import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;
import com.cyvevik.uml2hdl.model.objects.ports.InOutPad;
import com.cyvevik.uml2hdl.model.objects.ports.InputPad;
import com.cyvevik.uml2hdl.model.objects.ports.OutputPad;
import com.cyvevik.uml2hdl.model.states.UMLStateDiagram;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.GraphLayoutCache;

/**
 * this is the root diagram stand for the entire design {@link UMLDocument}. It is the main top object diagram
 * that contains {@link UMLObjectDiagram} of sub objects and pads.
 * The main entity of entire design is represented using {@link #umlPadsObject}
 */
public class UMLRootDiagram extends UMLObjectDiagram {

  /**
   * Invisible owner object that becomes the parent entity of each standalone pad; it is null after
   * the no-arg constructor until setUmlPadsObject is called.
   */
  UMLObject umlPadsObject;

  public UMLRootDiagram(String name,
                        GraphLayoutCache graphLayoutCache,
                        UMLDocument document) {
    // Starts with an empty, fresh attribute table for the graph.
    this(name, graphLayoutCache, new Hashtable(), document);
  }

  public UMLRootDiagram(String      name,
                        GraphLayoutCache graphLayoutCache,
                        Map              graphAttributes,
                        UMLDocument      document) {
    super(name, graphLayoutCache, graphAttributes);

    // Kept so that addStandAlonePad and removeStandAlonePad can register and drop pad aliases in
    // the document.
    this.document = document;

    umlPadsObject = new UMLObject();
    // Pointing the owner object back at this diagram lets pads reach the root through their parent
    // entity.
    umlPadsObject.setParentUMLObjectDiagram(this);
  }

  /**
   * Leaves umlPadsObject null, so the standalone pad methods would fail until setUmlPadsObject is
   * called.
   */
  public UMLRootDiagram() {
  }

  public ArrayList<UMLObjectDiagram> getAllUMLObjectDiagrams() {
    ArrayList<UMLDiagram> diagrams = getAllChildDiagrams();
    ArrayList<UMLObjectDiagram> objectDiagrams = new ArrayList<UMLObjectDiagram>();
    for (UMLDiagram diagram : diagrams) {
      if (diagram instanceof UMLObjectDiagram) {
        objectDiagrams.add((UMLObjectDiagram) diagram);
      }
    }

    //Append ourself
    objectDiagrams.add(this);

    return objectDiagrams;
  }

  public ArrayList<UMLStateDiagram> getAllUMLStateDiagrams() {
    // Unlike getAllUMLObjectDiagrams, this list never includes the root itself.
    ArrayList<UMLDiagram> diagrams = getAllChildDiagrams();
    ArrayList<UMLStateDiagram> stateDiagrams = new ArrayList<UMLStateDiagram>();
    for (UMLDiagram diagram : diagrams) {
      if (diagram instanceof UMLStateDiagram) {
        stateDiagrams.add((UMLStateDiagram) diagram);
      }
    }

    return stateDiagrams;
  }

  /* The root diagram has no parents. */
  @Override
  public IUMLEntity getParentUMLEntity() {
    return null;
  }

  @Override
  public UMLObjectDiagram getParentUMLObjectDiagram() {
    return null;
  }

  public void addStandAloneInputPad(InputPad inputPad) {
    inputPad.setParentUMLEntity(umlPadsObject);
    umlPadsObject.addPad(inputPad);
    super.addInputPad(inputPad);
  }

  public void addStandAloneOutputPad(OutputPad outputPad) {
    outputPad.setParentUMLEntity(umlPadsObject);
    umlPadsObject.addPad(outputPad);
    super.addOutputPad(outputPad);
  }

  public void addStandAloneInOutPad(InOutPad inOutPad) {
    inOutPad.setParentUMLEntity(umlPadsObject);
    umlPadsObject.addPad(inOutPad);
    super.addInOutPad(inOutPad);
  }

  public void removeStandAloneInputPad(InputPad inputPad) {
    // Parent is cleared before the pad leaves both lists, undoing addStandAloneInputPad step by
    // step.
    inputPad.setParentUMLEntity(null);
    umlPadsObject.removePad(inputPad);
    super.removeInputPad(inputPad);
  }


  public void removeStandAloneOutputPad(OutputPad outputPad) {
    outputPad.setParentUMLEntity(null);
    umlPadsObject.removePad(outputPad);
    super.removeOutputPad(outputPad);
  }

  public void removeStandAloneInOutPad(InOutPad inOut) {
    inOut.setParentUMLEntity(null);
    umlPadsObject.removePad(inOut);
    super.removeInOutPad(inOut);
  }

  /**
   * OutputPad is tested first, then InputPad, then InOutPad. A pad of none of these types skips
   * list removal but still loses its alias and is disposed.
   */
  public void removeStandAlonePad(AbstractPort pad) {
    if (pad instanceof OutputPad) {
      removeStandAloneOutputPad((OutputPad)pad);
    } else if (pad instanceof InputPad) {
      removeStandAloneInputPad((InputPad)pad);
    } else if (pad instanceof InOutPad) {
      removeStandAloneInOutPad((InOutPad)pad);
    }

    // Alias removal happens before dispose, while the pad still reports its alias.
    document.removeAlias(pad.getAlias());

    pad.dispose();
  }

  public void addStandAlonePad(AbstractPort pad) {
    if (pad instanceof OutputPad) {
      addStandAloneOutputPad((OutputPad)pad);
    } else if (pad instanceof InputPad) {
      addStandAloneInputPad((InputPad)pad);
    } else if (pad instanceof InOutPad) {
      addStandAloneInOutPad((InOutPad)pad);
    }

    // Unlike removal, adding does not dispose anything, and the alias is registered even when the
    // pad matched none of the three types.
    document.addAlias(pad.getAlias());
  }

  public UMLObject getUmlPadsObject() {
    return umlPadsObject;
  }

  public void setUmlPadsObject(UMLObject umlPadsObject) {
    this.umlPadsObject = umlPadsObject;
  }

  @Override
  public void removePadsFromParentUMLObjectDiagram() {
    super.removePadsFromParentUMLObjectDiagram();
  }

  @Override
  public boolean hasPads() {
    // In-out pads are counted here as well, so a root holding only in-out pads still reports
    // having pads.
    return super.hasPads() || getInOutPads().size()>0;
  }

  @Override
  public Object clone() {
    return (UMLRootDiagram) super.clone();
  }
}
