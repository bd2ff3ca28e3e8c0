/*
 * Shows a CoreSample as a horizontal strip with one RingIcon label per Ring, in vector order, each
 * with a tooltip giving its number and thickness. The panel's preferred width is the sample length
 * converted from centimetres to pixels at the screen's reported DPI, and its height is fixed at
 * 20.
 */
package edu.zennemex.forest;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CoreSampleView extends JPanel {
    
    protected CoreSample coreSample;
    protected NumberFormat nf = NumberFormat.getInstance();
    
    /**
     * Sets up the number format and the layout; the public constructor calls this before
     * setCoreSample so labels are added to an X_AXIS box.
     */
    CoreSampleView(){
        
        nf.setMaximumFractionDigits(3);
        nf.setMinimumFractionDigits(1);
        
        setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        
    }
    
    public CoreSampleView(CoreSample coreSample){
        
        this();
        setCoreSample(coreSample);
        
    }
    
    /**
     * coreSample must be non-null, since its length is read at once.
     */
    void setCoreSample(CoreSample coreSample){
        
        this.coreSample = coreSample;
        
        // Set preferred size based on core sample length
        int width = cmToPixels(coreSample.length());
        int height = 20;
        setPreferredSize(new Dimension(width,height));
        
        // Set core sample view components (ring icons in order)
        Vector rings = coreSample.getRings();
        if( rings.size() != 0 ){
            
            for(int ringNum = 0; ringNum < rings.size(); ringNum++ ){
                Ring ring = (Ring)rings.elementAt(ringNum);
                JLabel ringJLabel = new JLabel(new RingIcon(ring,height));

                double thicknessCM = ring.getThickness();
                // Rings are numbered from 1, and the format shows 1 to 3 fraction digits, so 2
                // prints "2.0" and 0.12345 prints "0.123".
                ringJLabel.setToolTipText("Ring " + (ringNum+1) + ": "
                                + nf.format(thicknessCM) + " cm");

                add( ringJLabel );
            }
        }else{
            add(new JLabel("(No Rings)"));
        }

        // Now that we've upadted (added/removed) components from this panel,
        // re-layout this panel in its container (acc. to this panel's new size)
        invalidate();
        validate();
        
    }
    
    public CoreSample getCoreSample(){
        
        return coreSample;
        
    }
    
    /**
     * Example: 2.54 cm at 96 DPI is 1 inch, so 96 pixels; the cast truncates any fraction.
     */
    static int cmToPixels(float cm){
        
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        int resolutionDPI = toolkit.getScreenResolution();
        double cmPerIn = 2.54;
        double inches = cm / cmPerIn;
        return (int)(resolutionDPI * inches);
        
    }
    
}
