/*
 * Manual check that tokenizes the file testTemplate.txt and prints each token's string and type to
 * standard error.
 */
package com.cyvevik.uml2hdl.generation;

import com.cyvevik.uml2hdl.generation.model.UhlToken;

import java.io.File;
import java.util.ArrayList;

public class Tester {

    public static void main(String[] args) {
        // The relative path is resolved against the working directory the program is started from.
        UhlTokenizer tokenizer = new UhlTokenizer(new File("testTemplate.txt"));
        ArrayList<UhlToken> tokens = tokenizer.getTokenList();

        for (UhlToken token : tokens) {
            System.err.println(token.getString() + " of type:" + token.getType());
        }

        UhlParser parser = new UhlParser();
    }
}
