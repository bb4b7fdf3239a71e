package com.cyvevik.uml2hdl.parser.base;

import antlr.Token;

import com.cyvevik.uml2hdl.parser.gui.HDLEditor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.FileWriter;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public abstract class HighlightEngine {

	protected TokenManager tokenManager;
	protected KeywordsClassifier keywordsClassifier;
	
	public HighlightEngine(TokenManager inTokenManager, KeywordsClassifier inKeywordsClassifier){
		// Work on a copy so that exportToHTML rewriting token texts does not change the caller's
		// TokenManager.
		this.tokenManager = inTokenManager.clone();
		this.keywordsClassifier = inKeywordsClassifier;
	}
	
	public TokenManager getTokenManager(){
		return tokenManager;
	}
	
	// Replace the text in the HDLTokens with their HTML texts.
	protected void applyHTMLStylesToTokens(){
		try{
			Token token;
			for(int i=0; i < this.tokenManager.getTokensCount(); i++){
				token = this.tokenManager.get(i);
				// Change the style of the token.
				String tokenText = getTokenHTMLText(token);
				String cssClass = getTokenCssClass(token);
				// The text is inserted raw between the span tags, so getTokenHTMLText must return
				// text already escaped for HTML.
				tokenText = "<span class=\"" + cssClass + "\">" + tokenText + "</span>";
				token.setText(tokenText);
			}
		}catch(Exception e){ e.printStackTrace(); }
	}
	
	// Export the styled HDL contents to an HTML file.
	// Since this is intended to view the contents in a browser, so looking up the rgb format is required to change a particular style.
	public void exportToHTML(String fileName){
		try{
			// ".html" is always appended, so pass the name without an extension.
			FileWriter out = new FileWriter(fileName + ".html");
			out.write("<html><head><style type=\"text/css\">" + getCssDefinitions() + "</style></head><body>");
			// This rewrites every token's text in place. Any later exportToString or
			// exportToStyledDocument on this engine outputs the span markup, not the source text.
			applyHTMLStylesToTokens();
			//Save the stylized tokens to a HTML file.
			Token token;
			for(int i=0; i < this.tokenManager.getTokensCount(); i++){
				token = this.tokenManager.get(i);
				out.write(token.getText());
			}
			out.write("</body></html>");
			out.close();
		}catch(Exception e){ e.printStackTrace(); }
	}
	
	// Save the HDL Tokens as text.
	public String exportToString(){
		Token token = null;
		String output = "";
		for(int i=0; i<tokenManager.getTokensCount(); i++){
			token = tokenManager.get(i);
			// Newline tokens are dropped unless their type is 10000. Those with type 10000 are
			// kept as written.
			if(!tokenManager.isANewline(token) || token.getType() == TokenManager.INSERTED_NEWLINE){
				output += token.getText();
			}
		}
		return output;
	}
	
	// Insert the HDL Tokens into the styled document of a JTextPane.
	public void exportToStyledDocument(JTextPane pane, DefaultStyledDocument doc){
		Token token = null;
		try{
			// Styles must exist before insertion. getTokenStyle looks them up by name and gets
			// nothing for a name that was never added.
			initDocumentStyles(pane, doc);
			for(int i=0; i<tokenManager.getTokensCount(); i++){
				token = tokenManager.get(i);
				// The offset is read before the insert, so the attributes cover exactly the text
				// just added.
				int offest = doc.getLength();
				if(!tokenManager.isANewline(token) || token.getType() == TokenManager.INSERTED_NEWLINE){
					doc.insertString(doc.getLength(),  token.getText(), null);
					// With replace set to false, the style is merged into the run's attributes
					// instead of replacing them.
					doc.setCharacterAttributes(offest, token.getText().length(), getTokenStyle(token, doc), false);
				}
			}
		}catch(Exception e){ e.printStackTrace(); }
	}
	
	// Get the style (style name) for this token.
	protected Style getTokenStyle(Token token, DefaultStyledDocument doc){
		String styleName = getTokenStyleName(token);
		return doc.getStyle(styleName);
	}

	// Get the css class for this token for HTML document style.
	protected String getTokenCssClass(Token token){
		return getTokenStyleName(token);
	}

	// Style setting for all the styles in the Document.
	protected void initDocumentStyles(JTextPane pane, DefaultStyledDocument doc){
		// Default Style
		Style defaultStyle = doc.addStyle("default",  null);
		StyleConstants.setFontFamily(defaultStyle, HDLEditor.VIEWING_FONT.getFamily());
		StyleConstants.setFontSize(defaultStyle, HDLEditor.VIEWING_FONT.getSize());
		StyleConstants.setForeground(defaultStyle, Color.BLACK);

		// Put in tabs
		StyleConstants.setTabSet(defaultStyle, getTabSet(pane, tokenManager.getTabSize()));
		
		// Set new styles
		Style keywordStyle = doc.addStyle("keyword", defaultStyle);
		StyleConstants.setForeground(keywordStyle, new Color(0, 0, 153));
		StyleConstants.setBold(keywordStyle, true);
		
		// #comment
		Style commentStyle = doc.addStyle("comment", defaultStyle);
		StyleConstants.setForeground(commentStyle, new Color(115, 115, 115));
		
		// #directive
		Style directiveStyle = doc.addStyle("directive", defaultStyle);
		StyleConstants.setForeground(directiveStyle, new Color(0, 100, 0));
		
		// String
		Style stringStyle = doc.addStyle("string", defaultStyle);
		StyleConstants.setForeground(stringStyle, new Color(153, 0, 107));
		
		// Number
		Style numberStyle = doc.addStyle("number", defaultStyle);
		StyleConstants.setForeground(numberStyle, new Color(120, 0, 0));
	}
	
	// This is necessary to make tabs that work properly.
	private TabSet getTabSet(JTextPane pane, int tabSize) {
	    // Stops are measured with a fixed 12pt monospaced 'w', not the viewing font. For example,
	    // a 7px width and tabSize 4 give a stop every 28px, at 28, 56, and so on up to 840.
	    Font font = new Font("monospaced", Font.PLAIN, 12);
	    FontMetrics fontMetrics = pane.getFontMetrics(font);
	    int charWidth = fontMetrics.charWidth('w');
	    int tabWidth = charWidth * tabSize;
	    // Only 30 stops are defined, so tabs past the last stop get no set position.
	    TabStop[] tabs = new TabStop[30];
	    for (int j = 0; j < tabs.length; j++) { 
	        int tab = j + 1;
	        tabs[j] = new TabStop(tab * tabWidth);
	    }
	    TabSet tabSet = new TabSet(tabs);
	    SimpleAttributeSet attributes = new SimpleAttributeSet();
	    StyleConstants.setTabSet(attributes, tabSet);
	    int length = pane.getDocument().getLength();
	    // This also sets the tabs on all text already in the pane, replacing its paragraph
	    // attributes.
	    pane.getStyledDocument().setParagraphAttributes(0, length, attributes, true);
	    return tabSet;
	}
	
	// Add some values for the css definition to control the styles when it is rendered in a browser.
	protected String getCssDefinitions(){
		// Class names must match the style names. There is no rule for "directive", so those spans
		// use the base black span rule.
		String css = "span{font-family:monospaced;font-size:12pt;color:black;}" +
					"span.default {}" +
					"span.keyword {color: rgb(0,0,153);font-weight:bold;}" +
					"span.comment {color: rgb(115,115,115);}" +
					"span.string {color: rgb(153,0,107);}" +
					"span.number {color: rgb(120,0,0);}"; 
		return css;
	}
	
	// Specific HighlightEngine must complement the following method to extract the needed data correctly.
	protected abstract String getTokenStyleName(Token token);
	protected abstract String getTokenHTMLText(Token token);

}
