package com.cyvevik.uml2hdl.model;

import com.jgraph.editor.JGraphEditorAction;
import com.cyvevik.uml2hdl.UMLEditor;
import com.cyvevik.uml2hdl.model.objects.ports.InputPort;
import com.cyvevik.uml2hdl.model.states.UMLAction;
import com.cyvevik.uml2hdl.model.states.UMLState;
import com.cyvevik.uml2hdl.model.states.UMLStateInput;
import com.cyvevik.uml2hdl.model.states.UMLStateOutput;
import com.cyvevik.uml2hdl.model.states.UMLTransition;
import com.cyvevik.uml2hdl.pad.UMLGraphLayoutCache;

import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Helper class to give UMLEntities the ability to be notified when a remove UI
 * request (from the user) is received.
 */
public class UMLEntityRemoveHelper {

  /**
   * Helping method to handle removal of UML-Entities.
   *
   * @param umlEntity
   *    The IUMLEntity on which the UI request is made.
   * @param links
   *    Is a set of links to the umlEntity.
   */
  public static void removeLinksToEntity(IUMLEntity                      umlEntity,
                                         Set<IUMLEntity>                        links) {
    // An empty set skips straight to the pad handling below, so no link is touched and no
    // exception can be thrown.
    if (!links.isEmpty()) {
      for (IUMLEntity link : links) {
        // This block starts the chain: the cast needs a UMLStateInput to also be an
        // InputPort, and the rest of the chain is skipped for it, so its state expression stays.
        if (link instanceof UMLStateInput) {
          ((InputPort) link).setLinkExpression(UMLStateExpression.DEFAULT.clone());
        } else if (link instanceof InputPort) {
          ((InputPort) link).setLinkExpression(UMLExpression.DEFAULT.clone());
        } else if (link instanceof UMLStateOutput) {
          ((UMLStateOutput) link).setDefaultExpression(UMLStateExpression.DEFAULT.clone());
        } else if (link instanceof UMLAction) {
          // An action is removed from its owner rather than reset; only a state or transition
          // owner is accepted, and any other owner aborts the loop part way, leaving earlier links
          // already changed.
          if (link.getParentUMLEntity() instanceof UMLState) {
            UMLState state = (UMLState)link.getParentUMLEntity();
            state.removeAction((UMLAction) link);
          } else if (link.getParentUMLEntity() instanceof UMLTransition) {
            UMLTransition transition = (UMLTransition)link.getParentUMLEntity();
            transition.removeDo((UMLAction) link);
          } else {
            throw new RuntimeException("Type : " + link.getClass().toString()
                + " isn't supported");
          }
        } else if (link instanceof UMLTransitionGuard) {
          ((UMLTransitionGuard) link)
              .setExpression(UMLStateExpression.DEFAULT.clone());
        } else {
          // Every link type handled here must also be listed in canRemoveLinksToEntity, or the
          // prompt throws before the user sees it.
          throw new RuntimeException("type " + link.getClass().getName() + " isn't supported");
        }

        // The link's expression text changed, so the shapes holding it are resized after each
        // link.
        UMLGraphLayoutCache.updateParentsSizeOfUMLEntity(link);
      }
    }

    // Pads go only after the links are cleared, and only when the owner reports it has any.
    if (umlEntity instanceof IPadsOwner) {
      IPadsOwner padsOwner = (IPadsOwner) umlEntity;
      if (padsOwner.hasPads()) {
        padsOwner.removePadsFromParentUMLObjectDiagram();
      }
    }

  }

  /**
   * Checks with the user if it's allowed to remove this UML-Entity.
   *
   * @param umlEntity
   * @return True if allowed and false otherwise
   */
  public static boolean canRemoveLinksToEntity(IUMLEntity                      umlEntity,
                                               Set<IUMLEntity>                        links) {
    // With no links the answer stays true unless the pad question below says no.
    boolean canDelete = true;
    if (!links.isEmpty()) {
      int selectedOption = -1;
      // The second option is the dialog's default, so closing or pressing Enter keeps the object.
      Object[] options = { "Delete Object and clear Links ",  "Exit without Deleting", };
      String errorMessage = "The Object " + umlEntity.getName()
          + " is referenced by the following links(s): ";
      for (IUMLEntity link : links) {
        if (link instanceof InputPort) {
          errorMessage += "\n" + ((InputPort) link).getHardWareName();
        }else
        if (link instanceof UMLStateOutput) {
          errorMessage += "\n" + ((UMLStateOutput) link).getHardWareName();
        } else if (link instanceof UMLAction) {
          errorMessage += "\n" + ((UMLAction) link).getDescription();
        } else if (link instanceof UMLTransitionGuard) {
          errorMessage += "\n" + ((UMLTransitionGuard) link).getName();
        } else {
          throw new RuntimeException("type " + link.getClass().getName() + " isn't supported");
        }
        errorMessage += ", ";
      }
      errorMessage += "\nIf this Object is deleted these links will be cleared or set to \""
          + IConstants.DEFAULT_ALIAS_NAME + "\" (clearing links cannot be undone!).";
  
      //Prompt the user with the delete question.
      selectedOption = JOptionPane.showOptionDialog(UMLEditor.getMainWindow(),
                                                    errorMessage,
                                                    "Delete object",
                                                    JOptionPane.YES_NO_CANCEL_OPTION,
                                                    JOptionPane.QUESTION_MESSAGE,
                                                    null,
                                                    options,
                                                    options[1]);
      // Only the first option (index 0) allows the delete; closing the dialog returns -1, which
      // counts as a refusal.
      if (selectedOption == 0) {
        canDelete = true;
      } else {
        canDelete = false;
      }
    }

    if (umlEntity instanceof IPadsOwner) {
      IPadsOwner padsOwner = (IPadsOwner) umlEntity;
      if (padsOwner.hasPads()) {
        // This question is asked even after the link dialog was refused, so a user may see both
        // prompts.
        if (JOptionPane.showConfirmDialog(JGraphEditorAction.getPermanentFocusOwnerOrParent(),
            "All object '" + umlEntity.getName()
            + "' pads will be removed, are you sure you want to continue?",
            "Remove UML Object", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
          canDelete = false;
        } else if (canDelete) {
          // Pads are removed here as soon as the user agrees, unless the link dialog was refused.
          padsOwner.removePadsFromParentUMLObjectDiagram();
        }
      }
    }
    return canDelete;
  }
}
