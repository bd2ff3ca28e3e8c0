/*
 * Shows a chart of simulation parameters and redraws it after every simulation step. Five AWT
 * choices pick the y parameter type, the x axis type, the species filter and the two parameter
 * names, and every change ends in updateGraph. updateGraph builds a fresh data model that matches
 * the x type: a scatterplot for tree or species parameters, a histogram for Species, and a time
 * graph for either Time entry. It hands that model to data view 0 of the chart and rewrites the
 * window and axis titles. The type listeners keep the two type choices compatible before
 * redrawing. The window joins the simulation manager and the window menu on construction and
 * leaves both in dispose.
 */
package edu.zennemex.forest.view;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartText;
import com.klg.jclass.chart.JCChart;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.ForestSimListener;
import edu.zennemex.forest.Species;
import edu.zennemex.forest.SpeciesList;
import edu.zennemex.forest.eq.Parameter;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

// The window displaying a graph of parameters from the current simulation
public class GraphWindow extends JFrame implements ForestSimListener
{
    /**
     * This frame's own Window menu; dispose removes it from ForestWindowMenu along with the window
     * itself.
     */
    ForestWindowMenu windowMenu;
    JMenuBar menuBar;

    JPanel mainPanel = new JPanel(new BorderLayout(4,4));
    /**
     * Five columns with as many rows as needed: the first row is y type, "vs.", x type, "for
     * species" and the species choice, and the second row is y param, an empty filler and x param,
     * so each param choice sits under its type choice.
     */
    JPanel controlsPanel = new JPanel(new GridLayout(0,5,4,4));
    JPanel graphPanel;

    JCChart chart;
    /**
     * Replaced on every updateGraph call; its class is ParamScatterplotModel,
     * SpeciesHistogramModel or TimeGraphModel depending on the x type, and the casts in
     * updateGraph depend on that pairing.
     */
    ChartDataModel model;

    Choice yTypeChoice = new Choice();
    Choice yParamChoice;

    Choice xTypeChoice;
    Choice xParamChoice;
    Choice speciesChoice;
    
    JLabel versusLabel;
    JLabel forLabel;
    
    public GraphWindow()
    {
        super("Graph");

        // The item texts are matched by prefix ("Tree", "Species", "Site") in the listeners and
        // lookups, so a renamed item must keep its prefix.
        yTypeChoice.addItem("Tree Parameter");
        yTypeChoice.addItem("Species Parameter");
        yTypeChoice.addItem("Site Parameter");
        controlsPanel.add(yTypeChoice);

        versusLabel = new JLabel("vs.", SwingConstants.CENTER);
        controlsPanel.add(versusLabel);

        xTypeChoice = new Choice();
        // The prefix "Species P" is what separates "Species Parameter" from the plain "Species"
        // item, while updateGraph compares the full texts "Tree Parameter", "Species Parameter",
        // "Species" and "Time (stacking)" and the prefix "Time".
        xTypeChoice.addItem("Tree Parameter");
        xTypeChoice.addItem("Species Parameter");
        xTypeChoice.addItem("Species");
        xTypeChoice.addItem("Time (line)");
        xTypeChoice.addItem("Time (stacking)");
        controlsPanel.add(xTypeChoice);

        forLabel = new JLabel("for species", SwingConstants.CENTER);
        controlsPanel.add(forLabel);

        speciesChoice = new Choice();
        controlsPanel.add(speciesChoice);

        yParamChoice = new Choice();
        controlsPanel.add(yParamChoice);
        
        // this fills in the column before the xParamChoice
        controlsPanel.add(new JPanel());
        
        xParamChoice = new Choice();
        controlsPanel.add(xParamChoice);
        
        // Each param list is filled before its default is selected; AWT Choice.select ignores a
        // name that is not in the list, so the first item stays selected if "height" or "age" is
        // absent.
        updateYParamChoice();
        yParamChoice.select("height");
        updateXParamChoice();
        xParamChoice.select("age");
        // Must run before the first updateGraph, which reads the species selection; "All Species"
        // is the first item and so the initial selection.
        updateSpeciesChoice();

        graphPanel = new JPanel(new BorderLayout());
        // The chart has to exist before updateGraph runs at the end of the constructor and before
        // any listener below can call it.
        chart = new JCChart();

        graphPanel.add(chart, BorderLayout.CENTER);

        mainPanel.add(controlsPanel, BorderLayout.NORTH);
        mainPanel.add(graphPanel, BorderLayout.CENTER);

        getContentPane().add(mainPanel);

        // set up menu bar
        menuBar = new JMenuBar();
        setJMenuBar(menuBar);

        // Refills the y names first, then coerces x. A site y parameter is only allowed against
        // time, so any non-time x becomes "Time (line)". A tree y parameter is not allowed with
        // "Species" or "Species Parameter" x, so x falls back to "Tree Parameter". Choice.select
        // fires no ItemEvent, so the x list is refilled here explicitly. Example: with x on
        // "Species", picking "Tree Parameter" for y switches x to "Tree Parameter" and reloads its
        // names before the redraw.
        yTypeChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                updateYParamChoice();
                if(yTypeChoice.getSelectedItem().startsWith("Site"))
                {
                    if(!xTypeChoice.getSelectedItem().startsWith("Time"))
                    {
                        xTypeChoice.select("Time (line)");
                        updateXParamChoice();
                    }
                }
                else
                if(yTypeChoice.getSelectedItem().startsWith("Tree") &&
                xTypeChoice.getSelectedItem().startsWith("Species"))
                {
                    xTypeChoice.select("Tree Parameter");
                    updateXParamChoice();
                }
                updateGraph();
            }
        });
        
        // Mirrors the y listener. Choosing "Species" for x turns a site y type into "Species
        // Parameter", and choosing a tree or species parameter for x turns a site y type into
        // "Tree Parameter". The y names are refilled by hand because the programmatic select fires
        // no event. Example: with y on "Site", picking "Species" for x moves y to "Species
        // Parameter".
        xTypeChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                updateXParamChoice();
                if(xTypeChoice.getSelectedItem().equals("Species"))
                {
                    // Neither a species nor a tree y type leaves only the site type.
                    if(!yTypeChoice.getSelectedItem().startsWith("Species")
                    && !yTypeChoice.getSelectedItem().startsWith("Tree"))
                    {
                        yTypeChoice.select("Species Parameter");
                        updateYParamChoice();
                    }
                }
                else
                if(!xTypeChoice.getSelectedItem().startsWith("Time")
                  && (xTypeChoice.getSelectedItem().startsWith("Species P")
                     || xTypeChoice.getSelectedItem().startsWith("Tree"))
                && yTypeChoice.getSelectedItem().startsWith("Site"))
                {
                    yTypeChoice.select("Tree Parameter");
                    updateYParamChoice();
                }
                updateGraph();
            }
        });

        // A new parameter name or species only needs a redraw; no list has to be refilled.
        yParamChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                updateGraph();
            }
        });

        xParamChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                updateGraph();
            }
        });

        speciesChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                updateGraph();
            }
        });

        /* dispose of the window when the user clicks on
         * the close button
         */
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt)
            {
                // Goes through the overridden dispose, so the menu and simulation listener
                // registrations are removed too.
                dispose();
            }
        });

        // add and show self in Window menu
        windowMenu = new ForestWindowMenu(this);
        menuBar.add(windowMenu);
        ForestWindowMenu.addWindow(this);

        // redraw the graph after each simulation step
        ForestApp.getSimMgr().addSimListener(this);

        // First draw, made after the listeners and sim registration so the chart starts with the
        // default height vs. age selection.
        updateGraph();

        // Lays out the components first; if the frame still measures under 100 wide or 50 high, it
        // is given 400 by 300.
        validate();

        // set initial size so you can see the window
        if((getSize().height < 50) || ( getSize().width < 100))
            setSize(new Dimension(400,300));
    }

    /**
     * Removes this window and its menu from ForestWindowMenu and stops listening to the simulation
     * manager before the frame is released, so noteStep no longer redraws it.
     */
    public void dispose()
    {
        ForestWindowMenu.removeWindow(this);
        ForestWindowMenu.removeWindowMenu(windowMenu);
        ForestApp.getSimMgr().removeSimListener(this);

        super.dispose();
    }

    /**
     * Picks one branch from the exact x type text, installs a newly built model in data view 0,
     * and sets the title and both axis titles. The chart is repainted afterwards in every case.
     */
    public void updateGraph()
    {
        if(xTypeChoice.getSelectedItem().equals("Tree Parameter") ||
          xTypeChoice.getSelectedItem().equals("Species Parameter"))
        {
            Parameter xParam = getSelectedXParam();
            Parameter yParam = getSelectedYParam();
            // "All Species" means no filter; any other item is looked up by name in SpeciesList,
            // using the names filled in by updateSpeciesChoice.
            if(speciesChoice.getSelectedItem().equals("All Species"))
                model = new ParamScatterplotModel(xParam, yParam);
            else
            {
                Species selectedSpecies = 
                    SpeciesList.getSpecies(speciesChoice.getSelectedItem());
                model = new ParamScatterplotModel(xParam, yParam, 
                    selectedSpecies);
            }
            // Data view 0 is the only view this class touches; setting a new source replaces the
            // previous model's data.
            chart.getDataView(0).setDataSource(model);
            // scatter plot
            chart.getDataView(0).setChartType(1);
            ((ParamScatterplotModel)model).setSeriesColors(chart);

            setTitle("Graph: " + yParam + " vs. " + xParam);

            chart.getChartArea().getXAxis(0).setAnnotationRotation(0);

            // make axis labels
            String xTitle = xParam.toString();
            // Units are appended in parentheses only when present, so a parameter with units "m"
            // gets its toString text followed by " (m)".
            if(xParam.getDescription().getUnits() != null)
                xTitle = xTitle + " (" + xParam.getDescription().getUnits() + ")";
            ((ChartText)(chart.getChartArea().getXAxis(0).getTitle())).
                    setText(xTitle);
            String yTitle = yParam.toString();
            if(yParam.getDescription().getUnits() != null)
                yTitle = yTitle + " (" + yParam.getDescription().getUnits() + ")";
            ((ChartText)(chart.getChartArea().getYAxis(0).getTitle())).
                    setText(yTitle);
        }
        else
        if(xTypeChoice.getSelectedItem().equals("Species"))
        {
            Parameter yParam = getSelectedYParam();
            // In this branch the x parameter and the species filter are not read; only the y
            // parameter goes into the histogram.
            model = new SpeciesHistogramModel(yParam);
            chart.getDataView(0).setDataSource(model);
            // bar chart
            chart.getDataView(0).setChartType(10);
            ((SpeciesHistogramModel)model).setSeriesColors(chart);

            setTitle("Graph: " + yParam + " by species");

            // set axis parameters
            chart.getChartArea().getXAxis(0).setAnnotationRotation(1);

            // make axis labels
            ((ChartText)(chart.getChartArea().getXAxis(0).getTitle())).
                setText("Species");

            String yTitle = yParam.toString();
            if(yParam.getDescription().getUnits() != null)
                yTitle = yTitle + " (" + yParam.getDescription().getUnits() + ")";
            // Prefixed with "Total " when the model reports a tree parameter, so "height (m)"
            // becomes "Total height (m)".
            if(((SpeciesHistogramModel)model).isTreeParam())
                yTitle = "Total " + yTitle;
            ((ChartText)(chart.getChartArea().getYAxis(0).getTitle())).
                setText(yTitle);
        }
        else
        if(xTypeChoice.getSelectedItem().startsWith("Time"))
        {
            Parameter yParam = getSelectedYParam();
            // Unlike the histogram branch, time graphs honour the species filter.
            if(speciesChoice.getSelectedItem().equals("All Species"))
                model = new TimeGraphModel(yParam);
            else
            {
                Species selectedSpecies =
                    SpeciesList.getSpecies(speciesChoice.getSelectedItem());
                model = new TimeGraphModel(yParam, selectedSpecies);
            }
            chart.getDataView(0).setDataSource(model);
            // stacking or line chart
            if(xTypeChoice.getSelectedItem().equals("Time (stacking)"))
                chart.getDataView(0).setChartType(12);
            else
                chart.getDataView(0).setChartType(0);
            ((TimeGraphModel)model).setSeriesColors(chart);

            setTitle("Graph: " + yParam + " vs. time");

            // set axis parameters
            chart.getChartArea().getXAxis(0).setAnnotationRotation(0);

            // make axis labels
            ((ChartText)(chart.getChartArea().getXAxis(0).getTitle())).
                setText("Year");

            String yTitle = yParam.toString();
            if(yParam.getDescription().getUnits() != null)
                yTitle = yTitle + " (" + yParam.getDescription().getUnits() + ")";
            if(((TimeGraphModel)model).isTreeParam())
                yTitle = "Total " + yTitle;
            ((ChartText)(chart.getChartArea().getYAxis(0).getTitle())).
                setText(yTitle);
        }
        chart.repaint();
    }

    /**
     * Looks up the selected name in the tree, species or site table according to the y type
     * prefix; each of the three fixed items matches one prefix.
     */
    public Parameter getSelectedYParam()
    {
        if(yTypeChoice.getSelectedItem().startsWith("Tree"))
             return ForestApp.getTreeTable().getParameter(yParamChoice.
                 getSelectedItem());
        else
        if(yTypeChoice.getSelectedItem().startsWith("Species"))
             return ForestApp.getSpeciesTable().getParameter(yParamChoice.
                 getSelectedItem());
        else
        if(yTypeChoice.getSelectedItem().startsWith("Site"))
             return ForestApp.getSiteTable().getParameter(yParamChoice.
                 getSelectedItem());
        else
            return null;
    }

    /**
     * Returns null for the "Species" and both Time x types; updateGraph only calls this for the
     * two parameter types.
     */
    public Parameter getSelectedXParam()
    {
        if(xTypeChoice.getSelectedItem().startsWith("Tree"))
             return ForestApp.getTreeTable().getParameter(xParamChoice.
                 getSelectedItem());
        else
        if(xTypeChoice.getSelectedItem().startsWith("Species P"))
             return ForestApp.getSpeciesTable().getParameter(xParamChoice.
                 getSelectedItem());
        else
            return null;
    }

    /**
     * Clears the list and refills it with the parameter names from the table of the chosen type,
     * in table order. The previous choice is lost, and AWT selects the first added name.
     */
    public void updateYParamChoice()
    {
        if(yTypeChoice.getSelectedItem().startsWith("Tree"))
        {
            yParamChoice.removeAll();
            Vector params = ForestApp.getTreeTable().getParams();
            for(int i = 0; i < params.size(); i++)
                yParamChoice.addItem(((Parameter)params.elementAt(i)).
                    getDescription().getName());
            yParamChoice.setEnabled(true);              
        }
        else
        if(yTypeChoice.getSelectedItem().startsWith("Species"))
        {
            yParamChoice.removeAll();
            Vector params = ForestApp.getSpeciesTable().getParams();
            for(int i = 0; i < params.size(); i++)
                yParamChoice.addItem(((Parameter)params.elementAt(i)).
                    getDescription().getName());
            yParamChoice.setEnabled(true);              
        }
        else
        if(yTypeChoice.getSelectedItem().startsWith("Site"))
        {
            yParamChoice.removeAll();
            Vector params = ForestApp.getSiteTable().getParams();
            for(int i = 0; i < params.size(); i++)
                yParamChoice.addItem(((Parameter)params.elementAt(i)).
                    getDescription().getName());
            yParamChoice.setEnabled(true);              
        }
        else
            yParamChoice.setEnabled(false);     // shouldn't actually occur
    }

    /**
     * For "Species" and the Time types, the old names are left in place and the choice is just
     * disabled, since no x parameter is read then.
     */
    public void updateXParamChoice()
    {
        if(xTypeChoice.getSelectedItem().startsWith("Tree"))
        {
            xParamChoice.removeAll();
            Vector params = ForestApp.getTreeTable().getParams();
            for(int i = 0; i < params.size(); i++)
                xParamChoice.addItem(((Parameter)params.elementAt(i)).
                    getDescription().getName());
            xParamChoice.setEnabled(true);              
        }
        else
        if(xTypeChoice.getSelectedItem().startsWith("Species P"))
        {
            xParamChoice.removeAll();
            Vector params = ForestApp.getSpeciesTable().getParams();
            for(int i = 0; i < params.size(); i++)
                xParamChoice.addItem(((Parameter)params.elementAt(i)).
                    getDescription().getName());
            xParamChoice.setEnabled(true);              
        }
        else
            xParamChoice.setEnabled(false);             
    }

    /**
     * Rebuilds the list with "All Species" first, followed by each species name from the species
     * table in table order.
     */
    public void updateSpeciesChoice()
    {
        speciesChoice.removeAll();
        speciesChoice.addItem("All Species");
        Vector allSpecies = ForestApp.getSpeciesTable().getObjects();
        for(int i = 0; i < allSpecies.size(); i++)
            speciesChoice.addItem(((Species)allSpecies.elementAt(i)).getName());
    }

    public void noteStep(Vector events)
    {
        // The step's events are not used; every step simply rebuilds and repaints the current
        // graph.
        updateGraph();
    }

    public void noteStateChange()
    {
    }

    public void noteError(Exception exc)
    {
    }
}
