/*
 * Starts the forest model. It reads an optional -splash argument, shows a splash image, builds the
 * ForestSimWindow, loads whichever default site, species, tree and equation files exist in the
 * working directory, compiles all equations and then shows the window. The window is held in a
 * static field, and the static getters pass calls through to it, so they work only after main has
 * created it. A missing class whose message mentions swing brings up an AWT-only dialog that asks
 * the user to install Swing.
 */
package edu.zennemex.forest;

import edu.zennemex.forest.eq.EquationCompiler;
import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.view.ForestSimWindow;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

//==========================================================================================
// class ForestApp
//
//    This class initializes and opens the model interface at
// run-time.  It opens any default parameter tables and the
// default equation set found in the java working directory,
// compiles the equations and then shows the model's UI.
//------------------------------------------------------------------------------------------

public class ForestApp{


    /**
     * These names are used as relative file paths with no extension, so they resolve against the
     * working directory.
     */
    public static final String DEFAULT_TREE_TABLE_NAME = "Default Trees";
    public static final String DEFAULT_SITE_TABLE_NAME = "Default Site";
    public static final String DEFAULT_SPECIES_TABLE_NAME = "Default Species";
    public static final String DEFAULT_EQUATION_SET_NAME = "Default Equations";
    public static final String SPLASH_SCREEN_IMAGE_NAME = "splash.jpg";
    
    /**
     * Set once in main; the getters below throw NullPointerException if called before that.
     */
    static ForestSimWindow simWindow;
    
    static public void main(String[] args){
        
        // Parse args
        boolean showSplash = true;
        // With no arguments the splash is shown.
        if( args.length != 0 ){
            // Any other argument list, such as "-splash yes", prints the usage text and then
            // carries on with the splash still shown.
            if( args.length == 2
            && args[0].equals("-splash") 
            && (args[1].equals("true") || args[1].equals("false"))) {
                
                // Only "true" or "false" reach here, so the conversion cannot fail.
                showSplash = (new Boolean(args[1])).booleanValue();
                
            }else{
                
                showMainUsage();
            }

        }
        
        try{
            
            JFrame splash = null;
            if(showSplash){
                splash = showSplashScreen();
            }
            
            //Use the look and feel of the current platform
            try {
                // If the platform look and feel cannot be set, the exception is ignored and Swing
                // keeps its default.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception ex) {
            }
            
            // Create model subsystems and model UI windows.
            simWindow = new ForestSimWindow();
            
            // Set mouse cursor to the 'wait' cursor while init'ing and opening.
            simWindow.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            // Attempt to open the default equation set and parameter tables.
            openDefaultFiles();

            // Compile all of the equations.
            getEquationSet().compileAll();

            // Cleanup any compiler resources
            EquationCompiler.cleanUp();

            // Make the UI window visible.
            simWindow.setVisible(true);
            
            // splash is non-null only when showSplash is true, so this guard is needed. It is
            // hidden only after the main window is visible, so one of the two is always on screen.
            if(showSplash){
                splash.setVisible(false);
                splash.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                splash.dispose();
            }

            // Reset mouse cursor.
            simWindow.setCursor( new Cursor(Cursor.DEFAULT_CURSOR));
            
        }catch(NoClassDefFoundError err){
            
            // Only a missing class whose message contains "swing" shows the dialog; for any other
            // missing class main ends with no message.
            if( err.getMessage().indexOf("swing") != -1 ){
                showSwingNotInstalledMessage();
            }
        }
        
    }

    /**
     * Loads in a fixed order: site table, species table, tree table, then equation set, each only
     * if its file exists. Absent files are skipped without notice. The first exception ends the
     * block, so the later files are not opened.
     */
    public static void openDefaultFiles(){
        
        try{

            // Attempt to open the default site parameter table.
            File defaultSiteTable = new File(DEFAULT_SITE_TABLE_NAME);
            if(defaultSiteTable.exists()){
                
                simWindow.openSiteTable(defaultSiteTable);
                
            }

            // Attempt to open the default species table.
            File defaultSpeciesTable = new File(DEFAULT_SPECIES_TABLE_NAME);
            if(defaultSpeciesTable.exists()){
                
                simWindow.openSpeciesTable(defaultSpeciesTable);
                
            }

            // Attempt to open the default tree table.
            File defaultTreeTable = new File(DEFAULT_TREE_TABLE_NAME);
            if(defaultTreeTable.exists()){
                
                simWindow.openTreeTable(defaultTreeTable);
                
            }

            // Attempt to open the default equation set.
            File defaultEquationSet = new File(DEFAULT_EQUATION_SET_NAME);
            if(defaultEquationSet.exists()){
                
                simWindow.openEquationSet(defaultEquationSet);
                
            }
            
        }catch(ClassNotFoundException exc){
            
            // Exceptions from any of the four opens land here, not only from the equation set.
            JOptionPane.showMessageDialog(simWindow,"Error opening equation set: " + exc);
            
        }catch(IOException exc){
            
            JOptionPane.showMessageDialog(simWindow,"Error opening equation set: " + exc);
            
        }
    }

    
    /**
     * Uses only AWT classes so it can be shown when Swing is missing. It is a modal dialog owned
     * by a new hidden Frame, and both Quit and closing the window exit the JVM with status 0.
     */
    static void showSwingNotInstalledMessage(){
        
        Dialog f = new Dialog(new Frame(),"Swing not found",true);
        f.setLayout(new BorderLayout());
        Panel bottomPanel = new Panel();
        Panel centerPanel = new Panel(new BorderLayout());
        Button quitButton = new Button("Quit");
        Label messageLabel = new Label("Please install Swing.",Label.CENTER);
        TextArea messageArea = new TextArea("Forest requires the "
        + "Swing interface toolkit.  Swing does not appear to be installed on "
        + "this system.  You will need to download Swing from the URL below "
        + "and install it before using Forest.\n\n"
        + "http://java.sun.com/products/jfc/download.html",
        
        6,20,TextArea.SCROLLBARS_VERTICAL_ONLY);

        bottomPanel.add(quitButton);
        centerPanel.add(messageLabel,BorderLayout.NORTH);
        centerPanel.add(messageArea,BorderLayout.CENTER);
        f.add(bottomPanel,BorderLayout.SOUTH);
        f.add(centerPanel,BorderLayout.CENTER);

        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                System.exit(0);
            }
        });

        quitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                System.exit(0);
            }
            
        });

        // show() on a modal dialog blocks until it is dismissed, and dismissing it exits.
        f.show();
        
    }
    
    static void showMainUsage(){
        
        System.out.println("Usage:"
                + "Args: Showing of splash screen is controlled by an optional arg:\n"
                
                + "\tIf no args: show it.\n"
                
                + "\tIf two args and the first is '-splash' then "
                + "reads the second as a boolean (i.e. must be 'true' or 'false').\n"
                + "\tPrints this text if args are illegal.");
        
    }
    
    /**
     * Centres an undecorated-size frame on the screen at the image's preferred size. For example,
     * a 400x300 image on a 1024x768 screen is placed at 312, 234. DO_NOTHING_ON_CLOSE stops the
     * user from closing it, so the caller must hide and dispose it.
     */
    static JFrame showSplashScreen(){
        
        JFrame splashFrame = new JFrame();
        
        JPanel jPanel = new JPanel(new BorderLayout());
        JLabel jLabel = new JLabel(new ImageIcon(SPLASH_SCREEN_IMAGE_NAME));
        Dimension labelSize = jLabel.getPreferredSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        
        jPanel.add(jLabel);
        
        splashFrame.getContentPane().add(jPanel);
        splashFrame.setBounds(screenSize.width/2 - labelSize.width/2,
                              screenSize.height/2 - labelSize.height/2,
                              labelSize.width,
                              labelSize.height);
        splashFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        splashFrame.setVisible(true);
        splashFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
         
        return splashFrame;
        
    }
    
    /**
     * Each of these getters forwards to simWindow and returns whatever it currently holds.
     */
    public static ParamObjTable getSiteTable(){
        
        return simWindow.getSiteTable();
        
    }
    
    public static ParamObjTable getSpeciesTable(){
        
        return simWindow.getSpeciesTable();
        
    }
    
    public static ParamObjTable getTreeTable(){
        
        return simWindow.getTreeTable();
        
    }
    
    public static EquationSet getEquationSet(){
        
        return simWindow.getEquationSet();
        
    }
    
    public static ForestSimMgr getSimMgr(){
        
        return simWindow.getSimMgr();
        
    }
        
}
