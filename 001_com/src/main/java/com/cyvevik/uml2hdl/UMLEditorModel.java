package com.cyvevik.uml2hdl;

import com.jgraph.editor.JGraphEditorModel;
import com.cyvevik.uml2hdl.model.IConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The document model of the editor. Documents saved under the compressed
 * document extension (".u2h") are gzipped like the framework's ".gz" files;
 * reading unpacks them because the framework recognises gzipped content.
 */
public class UMLEditorModel extends JGraphEditorModel {

	public UMLEditorModel() {
		super();
	}

	/**
	 * Opens the given location for writing, zipping compressed documents.
	 */
	@Override
	public OutputStream getOutputStream(String uri) throws IOException {
		OutputStream out = super.getOutputStream(uri);
		if (isCompressedDocument(uri)) {
			// Closing the returned stream writes the gzip trailer and then closes the underlying
			// stream. Callers must close it, or the file is cut short.
			return new GZIPOutputStream(out);
		}
		return out;
	}

	/**
	 * @return true if the name ends with the compressed document extension
	 */
	protected boolean isCompressedDocument(String uri) {
		// Lower-casing first makes "Design.U2H" compressed too. A null location is never
		// compressed.
		return uri != null
				&& uri.toLowerCase().endsWith(IConstants.COMPRESSED_DOCUMENT_EXT);
	}

}
