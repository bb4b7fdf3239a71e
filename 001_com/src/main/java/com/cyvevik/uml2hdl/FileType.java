/*
 * Lists the two supported hardware description languages and maps them from their constant names
 * and onto the parser's matching file types.
 */
package com.cyvevik.uml2hdl;

import com.cyvevik.uml2hdl.parser.base.TokenManager;

public enum FileType {

	Verilog, VHDL;

   public static FileType getFileTypeFor(String type) {

	   // Matching is exact and case-sensitive, so any other string, or null, yields null.
	   if (Verilog.toString().equals(type)) {
		   return Verilog;
	   } else if (VHDL.toString().equals(type)) {
		   return VHDL;
	   } else return null;

   }

   public static TokenManager.ParserFileType convertToParserFileType(FileType type){
	     // A null argument throws NullPointerException at the switch.
	     switch (type){
			case Verilog:
				return TokenManager.ParserFileType.Verilog;
			case VHDL:
				return TokenManager.ParserFileType.VHDL;
			default :
				return null;
	   }
   }
}
