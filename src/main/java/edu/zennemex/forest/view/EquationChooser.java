/*
 * A modal dialog that lists an EquationSet's equations, optionally headed by a "No Equation"
 * entry, and reports the user's pick through currentSelection. showEquationChooser builds the
 * dialog, blocks in show until the window is hidden, then reads currentSelection and disposes the
 * dialog. OK stores the list selection and maps the placeholder row to null when allowNull is set,
 * while Cancel restores the initial selection.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.eq.Equation;
import edu.zennemex.forest.eq.EquationSet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A dialog that displays a list of equations and returns the one that is selected.
 */
public class EquationChooser extends JDialog {

   /**
    * initialSelection is kept so Cancel can restore it, and currentSelection is the value
    * showEquationChooser returns.
    */
   protected Equation initialSelection, currentSelection;
   protected boolean allowNull;

   protected JList eqList;
   protected JScrollPane eqScrollPane;
   protected JButton okButton;
   protected JButton cancelButton;
   protected JLabel listLabel;
   protected JPanel mainPanel;
   protected JPanel buttonPanel;
   protected JPanel centerPanel;

   public EquationChooser(Frame parent, EquationSet equationSet, boolean allowNull, Equation selection) {
      super(parent, "Choose Equation", true);
      this.initialSelection = selection;
      // Closing the window without a button keeps the initial selection, as Cancel does.
      this.currentSelection = selection;
      this.allowNull = allowNull;

      Vector listData;
      // With allowNull a new Vector is built so the placeholder string sits at index 0 and each
      // equation moves down one row; otherwise getEquations supplies the list data.
      if(allowNull) {
         listData = new Vector();
         listData.addElement("No Equation");
         for(int i = 0; i < equationSet.size(); i++) {
            listData.addElement(equationSet.getEquationAt(i));
         }
      }
      else {
         listData = equationSet.getEquations();
      }

      eqList = new JList(listData);
      eqScrollPane = new JScrollPane(eqList);
      centerPanel = new JPanel(new BorderLayout());
      centerPanel.add(eqScrollPane, BorderLayout.CENTER);

      buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      okButton = new JButton("OK");
      cancelButton = new JButton("Cancel");
      buttonPanel.add(cancelButton);
      buttonPanel.add(okButton);

      mainPanel = new JPanel(new BorderLayout(4,4));
      mainPanel.add(centerPanel, BorderLayout.CENTER);
      mainPanel.add(buttonPanel, BorderLayout.SOUTH);

      listLabel = new JLabel("Choose an equation:");
      mainPanel.add(listLabel, BorderLayout.NORTH);
      getContentPane().add(mainPanel);

      okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            setVisible(false);
            // With allowNull, index 0 is the placeholder and -1 means no row is selected, and both
            // give null. Without allowNull, an empty selection also gives null, because
            // getSelectedValue returns null then.
            if(EquationChooser.this.allowNull && eqList.getSelectedIndex() <= 0)
               currentSelection = null;
            else
               currentSelection =
                  (Equation) eqList.getSelectedValue();
         }
      });

      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            setVisible(false);
            currentSelection = initialSelection;
         }
      });

      // A null initial selection under allowNull highlights the placeholder; otherwise the given
      // equation is selected and scrolled into view if it is in the list.
      if(selection == null && allowNull)
         eqList.setSelectedIndex(0);
      else
         eqList.setSelectedValue(selection, true);

      pack();

   }

   /**
    * Because the dialog is modal, show returns only after OK, Cancel or a window close hides it,
    * so the field read next holds the final choice.
    */
   public static Equation showEquationChooser(
      Frame parent, EquationSet equationSet, boolean allowNull, Equation selection) 
   {
      final EquationChooser chooser = new EquationChooser(parent, equationSet, allowNull, selection);
      // If the window is closed without pressing either button, currentSelection keeps the
      // initial selection.
      chooser.show(); // show() blocks
      final Equation result = chooser.currentSelection;
      chooser.dispose();
      return result;
   }

}
