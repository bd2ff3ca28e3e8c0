/*
 * A modal dialog that loads a Description's name, meaning, optional symbol and units into text
 * fields, and writes the edited text back to that same object only when OK is pressed. The symbol
 * row is built only when the description already has a non-null symbol. Cancel closes without
 * touching the description, and both buttons hide and dispose the dialog.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.eq.Description;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog box for editing the name, meaning, symbol, and units of a description.
 */
public class DescriptionEditor extends JDialog {

   protected Description description;
   protected JButton okButton;
   protected JButton cancelButton;
   protected JLabel nameLabel;
   protected JLabel meaningLabel;
   protected JLabel symbolLabel;
   protected JLabel unitsLabel;

	
	protected JLabel neededForLabel;

   protected JTextField nameField;
   protected JTextField meaningField;
   protected JTextField symbolField;
   protected JTextField unitsField;
	protected JTextField neededForField;
   protected JPanel mainPanel;
   protected JPanel buttonPanel;
   protected JPanel namePanel;
   protected JPanel meaningPanel;
   protected JPanel unitsPanel;
   protected JPanel symbolPanel;
   	protected JPanel neededForPanel;
   protected JPanel centerPanel;

   /**
    * This is set once in the constructor and guards every use of symbolLabel, symbolField and
    * symbolPanel, which stay null while it is false.
    */
   protected boolean hasSymbol = false;

   /**
    * When allowNameChanges is false the name field is disabled and the OK handler skips setName,
    * so the name cannot change through this dialog.
    */
   public DescriptionEditor(Frame parent, Description d, boolean allowNameChanges) {
      super(parent, d.getName(), true);

      description = d;

      namePanel = new JPanel();
      nameLabel = new JLabel("Name:", JLabel.RIGHT);
      nameField = new JTextField(description.getName(), 25);
      namePanel.add(nameLabel);
      namePanel.add(nameField);
      nameField.setEnabled(allowNameChanges);

      meaningPanel = new JPanel();
      meaningLabel = new JLabel("Description:", JLabel.RIGHT);
      meaningField = new JTextField(description.getMeaning(), 25);
      meaningPanel.add(meaningLabel);
      meaningPanel.add(meaningField);

      if(d.getSymbol() != null) {
         hasSymbol = true;
         symbolPanel = new JPanel();
         symbolLabel = new JLabel("Symbol:", JLabel.RIGHT);
         symbolField = new JTextField(description.getSymbol(), 25);
         symbolPanel.add(symbolLabel);
         symbolPanel.add(symbolField);
      }

      unitsPanel = new JPanel();
      unitsLabel = new JLabel("Units:", JLabel.RIGHT);
      unitsField = new JTextField(description.getUnits(), 25);
      unitsPanel.add(unitsLabel);
      unitsPanel.add(unitsField);

      // make labels equal width
      nameLabel.setPreferredSize(meaningLabel.getPreferredSize());
      if(hasSymbol) symbolLabel.setPreferredSize(meaningLabel.getPreferredSize());
      meaningLabel.setPreferredSize(meaningLabel.getPreferredSize());
      unitsLabel.setPreferredSize(meaningLabel.getPreferredSize());

      // A GridLayout with zero rows and one column stacks the row panels vertically and adds rows
      // as needed, so it holds either three or four rows.
      centerPanel = new JPanel(new GridLayout(0, 1, 4, 4));
      centerPanel.add(namePanel);
      centerPanel.add(meaningPanel);
      if(hasSymbol) centerPanel.add(symbolPanel);
      centerPanel.add(unitsPanel);

      buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      okButton = new JButton("OK");
      cancelButton = new JButton("Cancel");
      buttonPanel.add(cancelButton);
      buttonPanel.add(okButton);

      mainPanel = new JPanel(new BorderLayout(4, 4));
      mainPanel.add(centerPanel, BorderLayout.CENTER);
      mainPanel.add(buttonPanel, BorderLayout.SOUTH);

      getContentPane().add(mainPanel);

      // The fields are read after the dialog is hidden but before dispose, and each edit is
      // applied to the Description passed to the constructor.
      okButton.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent evt) {
     		setVisible(false);
     		if(allowNameChanges)
        		description.setName(nameField.getText());
			description.setMeaning(meaningField.getText());
     		if(hasSymbol) description.setSymbol(symbolField.getText());
			description.setUnits(unitsField.getText());
     		dispose();
		 }
	  });

	   cancelButton.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent evt) {
	     		setVisible(false);
	     		dispose();
	    	}
	   });

      // update refreshes the name, symbol and meaning fields from the description, while the units
      // field keeps the text it was created with.
      update();
      pack();
   }

   public void update() {
      nameField.setText(description.getName());
      if(hasSymbol) symbolField.setText(description.getSymbol());
      meaningField.setText(description.getMeaning());
   }

}
