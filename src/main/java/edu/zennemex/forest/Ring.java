package edu.zennemex.forest;

import java.io.Serializable;

/**
 * A growth-ring in a tree.
 */
public class Ring implements Serializable {
  static final long serialVersionUID = -76287410166188267L;
  
  /** The thickness of the ring, in centimeters */
  protected float thickness;
  
  /**
   * Thickness is in centimeters; RingIcon converts it to pixels for drawing.
   */
  public Ring( float thickness ) {
    this.thickness= thickness;
  }
  
  public float getThickness() {
    return thickness;
  }
}
