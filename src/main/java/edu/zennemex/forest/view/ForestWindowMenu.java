/*
 * Builds the "Window" menu that each frame carries, with fixed entries for the simulation, table,
 * watch, graph and equation windows, followed by one entry per registered open window. Static
 * vectors hold every menu and every open window, and addWindow and removeWindow update all menus
 * at once so their window entries stay in the same order as openWindows. The static show methods
 * create each table or equation frame on first use and reuse it afterward, registering table
 * frames with the simulation manager. setSimWindow must run before the Simulation Window or Watch
 * Parameters entries are chosen, since they dereference the static fields it sets.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.Site;
import edu.zennemex.forest.eq.Equation;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parameter;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ForestWindowMenu extends JMenu {

    /********* Static vars to manage all window menues *********/

    /** Vector of all open windows */
    protected static Vector openWindows = new Vector();

    /** Vector of all menus (one per window) */
    protected static Vector instances = new Vector();

    /********* Instance vars for each WindowMenu *********/

    /** Vector of all menu items on this particular menu */
    protected Vector windowMenuItems = new Vector();

    // window menu items

    JMenuItem mainWindowItem;
    JMenuItem topLevelWinJMenuItem;
    JMenuItem eqSetEditJMenuItem;
    JMenuItem siteTableJMenuItem;
    JMenuItem speciesTableJMenuItem;
    JMenuItem treeTableJMenuItem;
    JMenuItem watchItem;
    JMenuItem graphItem;
    /**
     * Shared by all menus; setSimWindow takes it from the simulation window.
     */
    protected static ParameterWatchWindow watchWindow;

    // simulation window
    protected static ForestSimWindow simWindow;

    /********* Construction *********/

    public ForestWindowMenu(JFrame parentFrame) {
        super("Window");
        // Registering here lets addWindow and removeWindow reach this menu until removeWindowMenu
        // drops it.
        instances.addElement(this);

        // main window menu

        mainWindowItem = new JMenuItem("Simulation Window");
        add(mainWindowItem);
        addSeparator();

        // table windows

        siteTableJMenuItem = new JMenuItem("Site Table");
        add(siteTableJMenuItem);

        speciesTableJMenuItem = new JMenuItem("Species Table");
        add(speciesTableJMenuItem);

        treeTableJMenuItem = new JMenuItem("Tree Table");
        add(treeTableJMenuItem);
        addSeparator();

        watchItem = new JMenuItem("Watch Parameters");
        add(watchItem);

        addSeparator();
        graphItem = new JMenuItem("New Graph...");
        add(graphItem);
        addSeparator();

        // meta-tables

        topLevelWinJMenuItem = new JMenuItem("Top Level Description");
        add(topLevelWinJMenuItem);

        eqSetEditJMenuItem = new JMenuItem("Equation List");
        add(eqSetEditJMenuItem);


        // add the listeners

        mainWindowItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // simWindow is static and stays null until setSimWindow has been called.
                simWindow.setVisible(true);
            }
        });

        topLevelWinJMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A wait cursor is shown on the owning frame while the window may be built for the
                // first time, then the default cursor is put back.
                parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                showTopLevelWindow();
                parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        treeTableJMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                showTreeTable();
                parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        siteTableJMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                showSiteTable();
                parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        speciesTableJMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                showSpeciesTable();
                parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        eqSetEditJMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                showEquationList();
                parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        watchItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                watchWindow.setVisible(true);
            }
        });

        graphItem.addActionListener(new ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // Each choice opens a new GraphWindow, unlike the table windows, which are created
                // once and reused.
                GraphWindow gw = new GraphWindow();
                gw.setVisible(true);
                parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });



        // finally, add the currently open windows to menu

        for (int i = 0; i < openWindows.size(); i++) {
            // Adds entries for windows registered before this menu existed, so a menu built later
            // lists the same windows in the same order as older menus.
            addMenuItem((JFrame) openWindows.elementAt(i));
        }
    }


    // helper method called when a window is opened or closed
    // add a single menu item on this instance's menu

    protected void addMenuItem(final JFrame window) {
        // The window's title is read once here, when the entry is made.
        JMenuItem menuItem = new JMenuItem(window.getTitle());
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                window.setVisible(true);
            }
        });

        // windowMenuItems grows in step with openWindows, so entry i belongs to openWindows
        // element i; removeMenuItem depends on that alignment.
        this.windowMenuItems.addElement(menuItem);
        this.add(menuItem);
    }

    protected void removeMenuItem(JFrame window) {
        // The index is found in openWindows, so the window must still be registered there;
        // removeWindow therefore calls this before removing it from openWindows.
        JMenuItem itemToRemove =
            (JMenuItem) windowMenuItems.elementAt(openWindows.indexOf(window));

        windowMenuItems.removeElement(itemToRemove);
        this.remove(itemToRemove);
    }


    /********* Static Methods for Showing Windows *********/

    protected static JFrame treeTableFrame = null;
    /**
     * One frame per table, created by the matching show method on first use and kept for later
     * calls.
     */
    protected static JFrame siteTableFrame = null;
    protected static JFrame speciesTableFrame = null;
    protected static JFrame eqListFrame = null;
    protected static JFrame topLevelFrame = null;

    /**
     * Make the site table visible.
     * Create it if not already created.
     */
    public static void showSiteTable() {
        if (siteTableFrame == null) {
            ParamObjTable siteParamObjTable = ForestApp.getSiteTable();
            // The first object in the site table is taken as the site, so the table must hold at
            // least one object when this frame is first built.
            Site theSite = (Site) siteParamObjTable.getObjects().elementAt(0);
            siteTableFrame =
                    new SiteTableFrame("Site Table", siteParamObjTable,
                                       theSite, ForestApp.getEquationSet(),
                                       simWindow);
            // Registered with the simulation manager once, when the frame is created, so repeated
            // shows add no duplicate listener.
            ForestApp.getSimMgr().addSimListener((TableFrame)siteTableFrame);
        }

        siteTableFrame.setVisible(true);
    }

    /**
     * Make the species table visible.
     * Create it if not already created.
     */
    public static void showSpeciesTable() {
        if (speciesTableFrame == null) {
            speciesTableFrame =
                    new SpeciesTableFrame("Species Table",
                                          ForestApp.getSpeciesTable(),
                                          ForestApp.getEquationSet(),
                                          simWindow, false);
            ForestApp.getSimMgr().addSimListener((TableFrame)speciesTableFrame);
        }

        speciesTableFrame.setVisible(true);
    }

    /**
     * Make the tree table visible.
     * Create it if not already created.
     */
    public static void showTreeTable() {
        if (treeTableFrame == null) {
            treeTableFrame =
                    new TreeTableFrame("Tree Table",
                                       ForestApp.getTreeTable(),
                                       ForestApp.getEquationSet(),
                                       simWindow, true);
            ForestApp.getSimMgr().addSimListener((TableFrame) treeTableFrame);
        }

        treeTableFrame.setVisible(true);
    }

    /**
     * Make the top level equations window visible.
     * Create it if not already created.
     */
    public static void showTopLevelWindow() {
        if (topLevelFrame == null) {
            // Unlike the table frames, this window is not registered as a simulation listener.
            topLevelFrame = new EqSetTopLevelJFrame(ForestApp.getEquationSet());
        }

        topLevelFrame.setVisible(true);
    }

    /**
     * Make the equation list visible.
     * Create it if not already created.
     */
    public static void showEquationList() {
        if (eqListFrame == null) {
            // The tables are passed in site, species, tree order; showEquation builds the same
            // list.
            Vector paramObjTables = new Vector();
            paramObjTables.addElement(ForestApp.getSiteTable());
            paramObjTables.addElement(ForestApp.getSpeciesTable());
            paramObjTables.addElement(ForestApp.getTreeTable());

            eqListFrame =
                    new EqSetEditorJFrame(ForestApp.getEquationSet(),
                                          paramObjTables);
        }

        eqListFrame.setVisible(true);
    }

    /**
     * Returns null until showEquationList has been called for the first time.
     */
    public static EqSetEditorJFrame getEquationList() {
        return (EqSetEditorJFrame) eqListFrame;
    }


    /**
     * Select the appropriate parameter in the appropriate table
     */
    public static void showParameter(Parameter param) {
        // Picks the frame by comparing the parameter's table by reference with each application
        // table; the matching show method is called first so the frame exists and is visible
        // before select.
        TableFrame frame = (TableFrame) speciesTableFrame;

        if (param.getTable() == ForestApp.getTreeTable()) {
            showTreeTable();
            frame = (TableFrame) treeTableFrame;
        } else if (param.getTable() == ForestApp.getSiteTable()) {
            showSiteTable();
            frame = (TableFrame) siteTableFrame;
        } else if (param.getTable() == ForestApp.getSpeciesTable()) {
            showSpeciesTable();
            frame = (TableFrame) speciesTableFrame;
        }
        frame.select(param);
    }


    /**
     * Start up an equation editor for an equation.
     */
    public static void showEquation(Equation eq) {
        // Unlike the single equation list, each call opens a new editor window.
        Vector paramObjTables = new Vector();
        paramObjTables.addElement(ForestApp.getSiteTable());
        paramObjTables.addElement(ForestApp.getSpeciesTable());
        paramObjTables.addElement(ForestApp.getTreeTable());

        JFrame editorFrame =
            new EqEditorJFrame(eq, ForestApp.getEquationSet(),
                               paramObjTables);
        editorFrame.setVisible(true);
    }


    /********* Methods to Update All WindowMenus *********/

    public static void addWindow(JFrame window) {
        // The window goes into openWindows first and then onto every menu, so each menu's entries
        // are appended in the same order.
        openWindows.addElement(window);
        for (int i = 0; i < instances.size(); i++) {
            ForestWindowMenu  menu =
                               (ForestWindowMenu) instances.elementAt(i);
            menu.addMenuItem(window);
        }
    }

    public static void removeWindow(JFrame window) {
        for (int i = 0; i < instances.size(); i++) {
            ForestWindowMenu  menu = (ForestWindowMenu) instances.elementAt(i);
            menu.removeMenuItem(window);
        }
        // Removed only after every menu has dropped its entry, because removeMenuItem looks up the
        // window's index in openWindows.
        openWindows.removeElement(window);
    }

    public static void removeWindowMenu(ForestWindowMenu menu) {
        // Only stops future updates; entries already on the menu stay where they are.
        instances.removeElement(menu);
    }

    /********* Miscellaneous Methods *********/

    /** Set the simulation window */
    public static void setSimWindow(ForestSimWindow sw) {
        simWindow = sw;

        // sw must not be null, since its watch window is read here.
        watchWindow = sw.watchWindow;
    }


}
