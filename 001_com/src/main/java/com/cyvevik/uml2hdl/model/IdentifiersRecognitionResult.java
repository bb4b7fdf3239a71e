/*
 * Package-private holder for constants, ANTLR recognition errors and ports gathered together; each
 * public list starts empty and is mutable.
 */
package com.cyvevik.uml2hdl.model;

import antlr.RecognitionException;

import com.cyvevik.uml2hdl.model.objects.ports.AbstractPort;

import java.util.ArrayList;

class IdentifiersRecognitionResult
{

    public ArrayList<Constant> constants = new ArrayList<Constant>();
    public ArrayList<RecognitionException> outErrors = new ArrayList<RecognitionException>();
    public ArrayList<AbstractPort> ports = new ArrayList<AbstractPort>();
}
