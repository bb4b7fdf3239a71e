/*
 * Holds an expression for state diagrams whose default value is a scalar zero in both Verilog and
 * VHDL. Usage checks also treat the output driven by the owning action as used. Cloning builds new
 * port and constant lists so the copy can change without touching the source. Whether an
 * expression counts as default is decided by DefaultConstantsChecker in STATE diagram mode.
 */
package com.cyvevik.uml2hdl.model;

import com.cyvevik.uml2hdl.FileType;
import com.cyvevik.uml2hdl.model.states.UMLAction;
import com.cyvevik.uml2hdl.model.states.UMLStateOutput;
import com.cyvevik.uml2hdl.util.DefaultConstantsChecker;

import java.util.ArrayList;
import java.util.Iterator;

public class UMLStateExpression extends UMLExpression {
  /**
   * Shared instance; callers clone it before assigning, so no entity ever holds this object
   * itself.
   */
  public static final UMLStateExpression DEFAULT =
      new UMLStateExpression("1'b0", "'0'");

  public UMLStateExpression() {
  }

  public UMLStateExpression(String verilogExpression, String vhdlExpression) {
    super(verilogExpression, vhdlExpression);
  }

  @Override
  public boolean isUMLEntityUsed(IUMLEntity entity) {
    // An action's expression counts as using the output the action assigns, even when that output
    // is not named in the expression text.
    if (parentUMLEntity instanceof UMLAction
        && entity instanceof UMLStateOutput
        && entity.equals(((UMLAction)parentUMLEntity).getOutput())) {
      return true;
    }
    return super.isUMLEntityUsed(entity);
  }

  @Override
  protected String getDefaultVhdlScalar() {
    return "'0'";
  }

  @Override
  protected String getDefaultVerilogScalar() {
    return "1'b0";
  }

  @Override
  protected String getDefaultVhdlVector() {
    // The VHDL vector default is an all-zero aggregate, so it fits any vector width.
    return "( OTHERS => '0' )";
  }

  @Override
  protected String getDefaultVerilogVector() {
    // The Verilog literal has no size, so it is widened to the target vector's width.
    return "'b0";
  }


  @Override
  public UMLStateExpression clone() {
    UMLStateExpression expression = null;

    // Fields are replaced right after super.clone so the copy gets its own lists; the ports and
    // constants inside them stay shared with the original.
    expression = (UMLStateExpression)super.clone();

    expression.verilogExpression = new String(verilogExpression);
    expression.vhdlExpression = new String(vhdlExpression);

    expression.verilogExpressionPorts = new ArrayList<>();
    for (int i = 0; i < verilogExpressionPorts.size(); i++) {
      expression.verilogExpressionPorts.add(verilogExpressionPorts.get(i));
    }

    expression.vhdlExpressionPorts = new ArrayList<>();
    for (int i = 0; i < vhdlExpressionPorts.size(); i++) {
      expression.vhdlExpressionPorts.add(vhdlExpressionPorts.get(i));
    }

    expression.verilogExpressionConstants = new ArrayList<Constant>();
    for (Iterator itr = verilogExpressionConstants.iterator();
         itr.hasNext(); ) {
      Constant constant = (Constant)itr.next();
      expression.verilogExpressionConstants.add(constant);
    }

    expression.vhdlExpressionConstants = new ArrayList<Constant>();
    for (Iterator itr = vhdlExpressionConstants.iterator();
         itr.hasNext(); ) {
      Constant constant = (Constant)itr.next();
      expression.vhdlExpressionConstants.add(constant);
    }

    // The alias is set again on the copy so it keeps the same alias as the original.
    expression.setAlias(getAlias());
    return expression;
  }


  @Override
  protected boolean isDefaultExpression(String expression,
                                        FileType fileType) {
    return DefaultConstantsChecker.isDefault(expression, fileType,
        UMLDiagram.DiagramType.STATE);
  }
}
