// Host IDE API stand-in.
package com.intellij.rt.coverage.data;

public class JumpData {
  private int myTrueHits;
  private int myFalseHits;

  public int getTrueHits() { return myTrueHits; }
  public void setTrueHits(int hits) { myTrueHits = hits; }
  public int getFalseHits() { return myFalseHits; }
  public void setFalseHits(int hits) { myFalseHits = hits; }
}
