// Host IDE API stand-in.
package com.intellij.rt.coverage.data;

public class SwitchData {
  private int[] myKeys;
  private int[] myHits;
  private int myDefaultHits;

  public SwitchData(int[] keys) {
    myKeys = keys;
    myHits = new int[keys.length];
  }

  public void setKeysAndHits(int[] keys, int[] hits) {
    myKeys = keys;
    myHits = hits;
  }

  public int[] getHits() { return myHits; }
  public int getDefaultHits() { return myDefaultHits; }
  public void setDefaultHits(int hits) { myDefaultHits = hits; }
}
