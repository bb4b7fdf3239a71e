package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.generation.model.UhlToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

public class HDLTokenizer {

    /**
     * On an I/O error this returns the tokens collected so far, or an empty list.
     */
    public ArrayList<UhlToken> tokenizeFile(String fileName) {
        ArrayList<UhlToken> tknList = new ArrayList<UhlToken>();
        try {
            tknList = tokenize(new BufferedReader(new FileReader(new File(fileName))));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return tknList;
    }

    private UhlToken newUhlToken(String st) {
        UhlToken utkn = new UhlToken();
        utkn.setString(st);
        return utkn;
    }

    /**
     * Converts string to a list of tokens.
     *
     * @param str
     * @return the list of tokens
     */
    public ArrayList<UhlToken> tokenize(String str) {
        return tokenize(new BufferedReader(new StringReader(str)));
    }

    /**
     * Lexical tokenizer for aHDL. This converts input text into meaningful
     * tokens.
     *
     * @param input - reader to parse.
     * @return a list of tokens.
     */
    private ArrayList<UhlToken> tokenize(BufferedReader input) {
        ArrayList<UhlToken> tknList = new ArrayList<>();

        try {
            try {
                String line = null;
                while ((line = input.readLine()) != null) {
                    // Each identifier is padded with spaces so it splits as its own token.
                    line = line.replaceAll("([_a-zA-Z#`]+[_a-zA-Z0-9#]*)", " $1 ");
                    line = line.replace(";", " ; ");
                    // The extra spaces keep "//" apart from the comment text.
                    line = line.replaceAll("//", "//  ");
                    line = line.replaceAll("\\s+", " ");
                    // This rejoins a quote with the next token, as in Verilog sized literals.
                    line = line.replaceAll("' ", "'");
                    line = line.trim();
                    String comment = "";
                    int cmtPos = line.indexOf("//");
                    int vhdlCmtPos = line.indexOf("--");
                    if (cmtPos < 0 || (vhdlCmtPos >= 0 && vhdlCmtPos < cmtPos)) {
                        // A VHDL "--" comment starts the comment when it comes first.
                        cmtPos = vhdlCmtPos;
                    }
                    if (cmtPos >= 0) {  // found comment, remove and bind to this line
                        if (cmtPos == 0 && line.length() > 2) {  // check if its a comment or a uhl directive
                            String cd = line.substring(2).trim();
                            String dw = cd.split(" ")[0];
                            // A full-line comment that starts with a directive word becomes a
                            // backtick directive token and is not dropped.
                            if (dw.equals("ifdef") || dw.equals("elsif") || dw.equals("else")
                                    || dw.equals("endif") || dw.equals("for") || dw.equals("endfor")) {
                                line = "`" + cd;
                            } else {
                                // its definately a comment, so no need to parse this line
                                comment = "\n" + line + "\n";
                                line = "";
                            }
                        } else {
                            // there is a trailing comment, parse this line
                            comment = line.substring(cmtPos) + "\n";
                            line = line.substring(0, cmtPos);
                        }
                    }
                    // fix up the end tags so they are treated as a single token
                    line = line.replaceAll("\\s+", " ");
                    // These merges rely on the single spaces set just above.
                    line = line.replace("end if ;", "endif");
                    line = line.replace("end process ;", "endprocess");
                    line = line.replace("end function ;", "endfunction");
                    line = line.replace("end case", "endcase");
                    line = line.replace("end architecture ;", "endarchitecture");
                    line = line.replace("shared variable", "sharedvariable");
                    line = line.replace("else if", "elseif");

                    String[] lines = line.split(" ");
                    for (int i = 0; i < lines.length; i++) {
                        tknList.add(newUhlToken(lines[i]));
                    }
                    if (!comment.isEmpty()) {
                        tknList.add(newUhlToken(comment));
                    }
                }
            } finally {
                input.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // remove empty tokens
        Iterator<UhlToken> tknIt = tknList.iterator();
        while (tknIt.hasNext()) {
            UhlToken thisTkn = tknIt.next();
            // Splitting an empty or space-led line yields empty strings, which are removed here.
            if (thisTkn.getString().isEmpty()) {
                tknIt.remove();
            }
        }
        return tknList;

    }
}
