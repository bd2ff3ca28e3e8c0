/*
 * A window that shows a read-only HTML summary of each simulated year and lets the user swap the
 * recruitment and recruitment-size equations of an EquationSet. insertHTMLText builds the page
 * from the set's current equation names and embeds two links whose ALT attribute carries
 * RECRUIT_EQ or RECRUIT_SIZE_EQ. A click on a link reaches handleEqClick through the hyperlink
 * listener, which opens an EquationChooser, stores any different choice back into the set and
 * rebuilds the page so the new name shows.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.eq.Equation;
import edu.zennemex.forest.eq.EquationSet;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Displays a simple description of the how the whole simulation works, along with slots for the
 * recruitment and recruitment size equations that can be interactively changed by the user.
 */
public class EqSetTopLevelJFrame extends JFrame {

   protected JTextPane jTextPane;
   protected EquationSet eqSet;

   /**
    * These strings are both the ALT values written into the page and the keys handleEqClick
    * compares against, so changing only one side breaks the link handling.
    */
   protected static final String RECRUIT_EQ = "recruit";
   protected static final String RECRUIT_SIZE_EQ = "recruit size";

   public EqSetTopLevelJFrame(EquationSet set) {
      super("Simulation: Top Level Description");

      // Null is rejected here because setEquationSet dereferences the set while it builds the
      // page.
      if(set == null) throw new IllegalArgumentException("null equation set");

      getContentPane().setLayout(new BorderLayout());
      jTextPane = new JTextPane();
      getContentPane().add(new JScrollPane(jTextPane));

      // A JEditorPane delivers hyperlink events only while it is not editable.
      jTextPane.setEditable(false);

      EditorKit editorKit = JEditorPane.createEditorKitForContentType("text/html");
      jTextPane.setEditorKit(editorKit);

      // listen to hyperlink events
      jTextPane.addHyperlinkListener(new HyperlinkListener() {
         public void hyperlinkUpdate(HyperlinkEvent e) {
            JEditorPane pane = (JEditorPane) e.getSource();
            // The clicked anchor is found from the caret position, since the character element
            // there carries the A tag's attributes. Only an anchor with an HREF attribute, even
            // the empty one used in the page, passes its ALT text on.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
               int docPos = pane.getCaretPosition();
               HTMLDocument doc = (HTMLDocument) pane.getDocument();
               Element element = doc.getCharacterElement(docPos);
               AttributeSet as = element.getAttributes();
               AttributeSet aAttrib = (AttributeSet) as.getAttribute(HTML.Tag.A);
               Object hrefAttrib =
                  aAttrib == null ? null : aAttrib.getAttribute(HTML.Attribute.HREF);
               if(hrefAttrib != null) {
                  Object altAttrib =
                     aAttrib == null ? null : aAttrib.getAttribute(HTML.Attribute.ALT);
                  handleEqClick((String) altAttrib);
               }
            }
         }
      });

      JMenuBar jMenuBar = new JMenuBar();
      jMenuBar.add(new ForestWindowMenu(this));
      setJMenuBar(jMenuBar);

      setEquationSet(set);

      setSize(getPreferredSize());

   }

   /**
    * This fixed size is used by the setSize call in the constructor.
    */
   public Dimension getPreferredSize() {
      return new Dimension(460, 580);

   }

   /**
    * altAttrib selects which equation slot is edited, and any other value is logged and ignored
    * without opening the chooser.
    */
   void handleEqClick(String altAttrib) {

      final Equation initialEq;

      if(altAttrib.equals(RECRUIT_EQ)) {
         initialEq = eqSet.getRecruitmentEquation();
      } else if(altAttrib.equals(RECRUIT_SIZE_EQ)) {
         initialEq = eqSet.getRecruitmentSizeEquation();
      } else {
         System.err.println(
            "handleEqClick(): bad altAttrib:" + altAttrib);
         return;
      }

      // allowNull is false, so the list has no "No Equation" entry, and Cancel makes the chooser
      // return initialEq.
      final Object selection =
         EquationChooser.showEquationChooser(this, eqSet, false, initialEq);

      // instanceof also rejects a null result, and the identity test skips the update when the
      // same equation comes back, for example after Cancel.
      if(selection instanceof Equation && selection != initialEq) {

         final Equation newEq = (Equation) selection;

         if(altAttrib.equals(RECRUIT_EQ)) {
            eqSet.setRecruitmentEquation(newEq);
         } else if(altAttrib.equals(RECRUIT_SIZE_EQ)) {
            eqSet.setRecruitmentSizeEquation(newEq);
         }

         // The page shows equation names as text, so it must be rebuilt for the new choice to
         // appear.
         insertHTMLText();
      }

   }

   /**
    * The whole document is replaced each time. Both equations of the set must be non-null and have
    * descriptions, because their names are read directly.
    */
   void insertHTMLText() {

      final String text =
         "<font size=\"2\">"
            + "<P ALIGN=\"CENTER\"><B><I>Forest Simulator</I></B></P>"
            + "<P><I>Every year, the simulation performs the following computations:</I></P><OL>"
			+ "\t<LI><B>Built-In Climate Equations</B> [Automatically calculated]"
			+ "\t<UL>"
			+ "\t\t<LI>Update degree days from the monthly temperature profile."
			+ "\t\t<LI>Calculate current available light in the plot as a function of tree height."
			+ "\t\t<LI>Update the site's water balance as a function of monthly rainfall and the standing water/snow already present."
			+ "\t</UL>"
            + "\t<LI><B>Tree Recruitment</B><BR>        <I>For each species:</I>"
            + "\t<UL>\t\t<LI>Calculate how many new saplings of that species will recruit, using this equation: <I>"
            + eqSet.getRecruitmentEquation().getDescription().getName() + "</I>\t\t"
            + "\t(<A ALT=\"" + RECRUIT_EQ + "\" HREF=\"\">change equation</A>).\t"
            + "\t<LI>Set the initial diameter of each sapling from "
            + "this equation: <I>"
            + eqSet.getRecruitmentSizeEquation().getDescription().getName() + "</I>\t\t"
            + "\t(<A ALT=\"" + RECRUIT_SIZE_EQ + "\" HREF=\"\">change equation</A>)."
            + "\t\t<LI>Add the newly recruited trees to the plot."
            + "   </UL>\t<LI><B>Dynamic Parameters and Simulation</B><BR>"
            + "       <I>For the Site, Species, and Tree Tables:</I>\t<UL>\t\t"
            + "<LI>Calculate new values from all the dynamic parameters' equations based on"
            + " last year's table values.       <LI>Use the new equation values to update the dynamic table parameters for"
            + " this year.       <LI>Update the simulation graphics based on the new values for the currently"
            + " living trees' diameter, X and Y coordinates, and species.  Show new values in the"
            + " Watch Window and all open Graph windows.\t</UL></OL><P>"
            + "</font>";

      jTextPane.setText(text);

   }

   /**
    * Assigning the set and rebuilding the page together keeps the displayed names in step with
    * eqSet.
    */
   void setEquationSet(EquationSet set) {
      this.eqSet = set;
      insertHTMLText();
   }

}
