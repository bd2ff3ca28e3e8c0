/*
 * Shows a parameter table's objects as a spreadsheet, with one row per object and one column per
 * parameter, through a ParamObjTableModel that reads and writes the table. Row and column
 * selection together pick one cell, and every selection change runs updateInterface, which enables
 * and relabels the object menu items and the watch button for the chosen object and parameter. The
 * Object menu and the button panel add, cut, copy and delete rows. Subclasses decide how a new
 * object is built and how one is copied. Watches on a cell are kept by the parent's watch window,
 * which this frame only queries and updates.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.Parametrizable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Subclasses supply addNewObject and copySelectedObject; the rest works on any ParamObjTable
 * passed in.
 */
public abstract class ParamObjTableJFrame extends TableFrame {
  protected JButton watchCellButton;
  protected JButton newObjectJButton;
  protected JLabel selectedRowLabel;
  protected JMenu objectMenu;
  protected JMenuItem cutObjectMenuItem;
  protected JMenuItem copyObjectMenuItem;
  protected JMenuItem newObjectMenuItem;
  protected JMenuItem deleteObjectMenuItem;
  
  protected ParamObjTableModel model;

  public ParamObjTableJFrame(String title, ParamObjTable paramObjTable,
                             EquationSet eqSet, ForestSimWindow parent, boolean isAutoResize) {
    super(title, paramObjTable, eqSet, parent);
                        
    // The model reads paramTable on every call rather than caching rows or columns, so it always
    // reflects the table's current contents.
    model = new ParamObjTableModel(paramTable);
    
    jTable = new JTable(model);
    // JTable's own Number editor needs a String constructor that Number lacks; this one hands the
    // text to setValueAt, which parses it.
    jTable.setDefaultEditor(Number.class, new DefaultCellEditor(new JTextField()));
    // Single selection with both row and column selection on lets exactly one cell be chosen: its
    // row gives the object and its column gives the parameter.
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable.getTableHeader().setReorderingAllowed(false);
    jTable.setColumnSelectionAllowed(true);
    jTable.setRowSelectionAllowed(true);
    jTable.getTableHeader().setFont(new Font("SansSerif", Font.PLAIN, 9));
    jTable.setSelectionBackground(SystemColor.textHighlight);
    jTable.setSelectionForeground(SystemColor.textHighlightText);
    
    // With auto-resize off, columns keep their own widths and the scroll pane scrolls sideways
    // instead of squeezing them into the window.
    if (!isAutoResize) {
      jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }
    
    
        
    selectedRowLabel = new JLabel("Selected row: (no row selected)");
    selectedRowLabel.setFont(new Font("SansSerif", Font.PLAIN, 10));
    
    // Index 0 puts the label first in the panel, ahead of the New button inserted at index 1.
    buttonPanel.add(selectedRowLabel, 0);
    
    ListSelectionListener updateListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
          updateInterface();
        }
      };
    // Both models are watched because moving to another column in the same row changes only the
    // column selection, and the watch button must still be refreshed for the new parameter.
    jTable.getSelectionModel().addListSelectionListener(updateListener);
    jTable.getColumnModel().getSelectionModel().addListSelectionListener(updateListener);
    
    scrollPane = new JScrollPane(jTable);
    getContentPane().add(scrollPane);   
    
    
    
    // object menu
    objectMenu = new JMenu("Object");
    
    newObjectMenuItem = new JMenuItem("New");
    newObjectMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
         addNewObject();
         updateTable();
        }
      });
    objectMenu.add(newObjectMenuItem);
        
    cutObjectMenuItem = new JMenuItem("Cut");
    cutObjectMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          cutSelectedObject();
        }
      });
    objectMenu.add(cutObjectMenuItem);

    copyObjectMenuItem = new JMenuItem("Copy");
    copyObjectMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          copySelectedObject();
        }
      });
    objectMenu.add(copyObjectMenuItem);
    
    
    
    deleteObjectMenuItem = new JMenuItem("Delete");
    deleteObjectMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          deleteObject(getSelectedObject());
        }
      });
    objectMenu.add(deleteObjectMenuItem);
        
    // Inserting Object at index 3 and then appending windowMenu keeps the Window menu last on the
    // bar.
    menuBar.add(objectMenu, 3);
    menuBar.add(windowMenu);
    
    menuBar.revalidate();
    menuBar.repaint();

    
    newObjectJButton = new JButton("New XXX");
    newObjectJButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // The new object is added to the table first, then updateTable redraws so its row
          // appears.
          addNewObject();
          updateTable();
        }
      });
    buttonPanel.add(newObjectJButton, 1);
    
    watchCellButton = new JButton("Watch Selected Cell");
    watchCellButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          Parameter param = getSelectedParameter();
          Parametrizable obj = getSelectedObject();
          
          // Either value is null when no cell is selected, because a selected row or column of -1
          // maps to null in the model; the click then does nothing.
          if (param == null || obj == null) {
            return;
          }
          
          if (hasWatch(param, obj)) {
            removeWatch(param, obj);
          }
          else {
            addWatch(param, obj);
          }
          // Refreshing afterwards flips the button text between "Remove Watch" and "Watch Selected
          // Cell".
          updateInterface();
        }
	  });
    buttonPanel.add(watchCellButton);
    
    
      
    setSize(getPreferredSize());
    
    // Initial call so the copy, cut and delete items start disabled and the label reads "(no row
    // selected)" before the user picks anything.
    updateInterface();
  }
  
  
  
  public void updateInterface() {
    super.updateInterface();
    
    Parameter param = getSelectedParameter();
    Parametrizable obj = getSelectedObject();
  
    copyObjectMenuItem.setEnabled(obj != null);
    cutObjectMenuItem.setEnabled(obj != null);
    deleteObjectMenuItem.setEnabled(obj != null);
    
    if (obj != null) {
      selectedRowLabel.setText("Selected row: " + obj);
    }
    else {
      selectedRowLabel.setText("Selected row: (no row selected)");
    }
    
    // Only parameters with a value equation, the columns marked "(dynamic)", can be watched; the
    // button stays enabled for such a column even with no row selected, and a click then returns
    // early.
    if (param == null || !param.hasValueEq()) {
      watchCellButton.setEnabled(false);
    }
    else {
      watchCellButton.setEnabled(true);
      
      if (obj != null && hasWatch(param, obj)) {
        watchCellButton.setText("Remove Watch");
      }
      else {
        watchCellButton.setText("Watch Selected Cell");
      }
    }
  }

  /**
   * Records each column's current width, lets super.updateTable run, then puts the widths back by
   * position; if the column count changes, only the first min(old, new) columns get an old width,
   * e.g. 5 columns before and 6 after leaves column 5 at whatever width it has.
   */
  public void updateTable() {
    int[] columnWidths =  new int[jTable.getColumnModel().getColumnCount()];
    for (int i=0; i<jTable.getColumnModel().getColumnCount(); i++) {
      columnWidths[i] = jTable.getColumnModel().getColumn(i).getWidth();
    }
    super.updateTable();
    for (int i=0; i<jTable.getColumnModel().getColumnCount() && i<columnWidths.length; i++) {
      jTable.getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
      jTable.getColumnModel().getColumn(i).setWidth(columnWidths[i]);
    }
  }
  
  protected void addWatch(Parameter param, Parametrizable obj) {
    parent.watchWindow.addWatch(param, obj);
  }
  
  protected void removeWatch(Parameter param, Parametrizable obj) {
    parent.watchWindow.removeWatch(param, obj);
  }

  protected boolean hasWatch(Parameter param, Parametrizable obj) {
    return parent.watchWindow.isWatched(param, obj);
  }  
  
  public Dimension getPreferredSize() {
    return new Dimension(630, 300);
  }
  
  public abstract void copySelectedObject();
  
  /**
   * Copy runs first while the object is still in the table and selected; deleteObject then removes
   * the object found again through the same selection.
   */
  public void cutSelectedObject() {
    copySelectedObject();
    deleteObject(getSelectedObject());
  }

  /**
   * A null object, as when no row is selected, is ignored; otherwise it is removed from the table
   * and the view redrawn.
   */
  public void deleteObject(Parametrizable obj) {
    if (obj != null) {
      paramTable.removeObject(obj);
      updateTable();
    }
  }

  public abstract void addNewObject();
  
  public Parametrizable getSelectedObject() {
    // getSelectedRow returns -1 with no selection, which objectAtRowNum turns into null.
    return model.objectAtRowNum(jTable.getSelectedRow());
  }
  
  public Parameter getSelectedParameter() {
    return model.paramAtColumnNum(jTable.getSelectedColumn());
  }
  
  public void select(Parametrizable object) {
    // An object not in the table gives -1 and leaves the selection untouched; otherwise the row is
    // selected and scrolled into view at its first column.
    int i = model.rowNumOfObject(object);
    
    if (i>=0) {
      jTable.getSelectionModel().setSelectionInterval(i, i);
      jTable.scrollRectToVisible(jTable.getCellRect(i, 0, true));
    }
    
  }

  public void select(Parameter param) {
    // Same as selecting an object, but for a column: -1 does nothing, otherwise the column is
    // selected and scrolled into view at row 0.
    int i = model.columnNumOfParam(param);
    
    if (i>=0) {
      jTable.getColumnModel().getSelectionModel().setSelectionInterval(i, i);
      jTable.scrollRectToVisible(jTable.getCellRect(0, i, true));
    }
    
  }

}
