package com.cyvevik.uml2hdl.generation;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Tester prints the tokens of the testTemplate.txt shipped in the working folder.
 */
public class TesterTest {

    @Test
    public void printsTheTokensOfTheTestTemplate() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(out));
        try {
            Tester.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        String printed = out.toString();
        assertTrue(printed, printed.contains("name of type:UHL_KW\nAND2 of type:IDENT\n; of type:SEPARATOR\n"));
        assertTrue(printed, printed.contains("= of type:ASSIGNMENT\na of type:IDENT\n& of type:OPERATOR\n"));
    }
}
