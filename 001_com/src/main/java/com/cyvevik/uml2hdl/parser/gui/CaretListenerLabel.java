/*
 * Shows the caret's 1-based line and column as label text for the tracked text pane. Each caret
 * event schedules a refresh on the Swing event thread, which maps the offset to a line through the
 * document's root element and counts the column from that line's start.
 */
package com.cyvevik.uml2hdl.parser.gui;

import com.cyvevik.uml2hdl.UMLEditor;

import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Element;

/**
   A status bar that displays the line and column numbers of
   the caret position in a text component.
*/
class CaretListenerLabel extends JLabel
   implements CaretListener
{
   JTextPane textPane; 
   String newline = UMLEditor.newline;

/**
      Constructs the status bar.
      @param inTextPane the text component to track
*/
	public CaretListenerLabel(String label, JTextPane inTextPane) {
      super(label);
      textPane = inTextPane;
   }

   public void caretUpdate(CaretEvent e)
   {
      displaySelectionInfo(e.getDot(), e.getMark());
   }

   /**
    * Uses the mark, the fixed end of a selection, not the dot; without a selection they match. The
    * lookup and setText run later on the event dispatch thread.
    */
   protected void displaySelectionInfo(final int dot, final int mark)
   {
      SwingUtilities.invokeLater(
         new Runnable()
         {
            public void run()
            {
               {
                  String text = "";

                  text += "Line: " + getLineNumber(mark) + " , Column: " + getColumnNumber(mark);
                  
                  setText(text);
               }
            }
         });
   }

   private int getLineNumber(int offset)
   {
      if (offset > 0) {
         Element rootElement = textPane.getDocument().getDefaultRootElement();
         return rootElement.getElementIndex(offset) + 1;
      } else {
         return 1;
      }
   }

   private int getColumnNumber(int offset)
   {
      if (offset > 0) {
         Element rootElement = textPane.getDocument().getDefaultRootElement();
         Element element = rootElement.getElement(rootElement.getElementIndex(offset));
         return offset - element.getStartOffset() + 1;
      } else {
         return 1;
      }
   }
}
