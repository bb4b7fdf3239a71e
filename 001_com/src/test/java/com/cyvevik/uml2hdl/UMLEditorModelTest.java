/*
 * Saves the same Point under both extensions and checks the leading bytes of each file, and that
 * the compressed one reads back equal.
 */
package com.cyvevik.uml2hdl;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Documents saved under the compressed extension ".u2h" are gzipped and read
 * back; other names are written as plain XML.
 */
public class UMLEditorModelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void compressedDocumentIsGzippedAndReadBack() throws Exception {
		UMLEditorModel model = new UMLEditorModel();
		String compressed = save(model, "doc.u2h");
		String plain = save(model, "doc.uml2hdl");

		// These are the two bytes every gzip stream starts with.
		assertEquals(0x1f8b, firstTwoBytes(compressed));
		assertEquals(new Point(3, 4), model.readFile(compressed));
		assertEquals('<', firstTwoBytes(plain) >> 8);
	}

	private String save(UMLEditorModel model, String name) throws Exception {
		String filename = new File(folder.getRoot(), name).getAbsolutePath();
		OutputStream out = model.getOutputStream(filename);
		model.writeObject(new Point(3, 4), out);
		out.flush();
		out.close();
		return filename;
	}

	private int firstTwoBytes(String filename) throws Exception {
		FileInputStream in = new FileInputStream(filename);
		try {
			// Big-endian: the first byte becomes the high byte, so bytes 0x1f and 0x8b give
			// 0x1f8b.
			return (in.read() << 8) | in.read();
		} finally {
			in.close();
		}
	}

}
