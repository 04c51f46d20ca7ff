// Host IDE API stand-in.
package com.intellij.rt.coverage.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
  private final int myLineNumber;
  private int myStatus;
  private int myHits;
  private final List<JumpData> myJumpsList = new ArrayList<>();
  private final List<SwitchData> mySwitchesList = new ArrayList<>();
  private JumpData[] myJumps;
  private SwitchData[] mySwitches;

  /**
   * The method signature is ignored; the coverage library's LineData keeps it.
   */
  public LineData(int line, String methodSignature) { myLineNumber = line; }
  public int getLineNumber() { return myLineNumber; }
  public int getStatus() { return myStatus; }
  public void setStatus(int status) { myStatus = status; }
  public int getHits() { return myHits; }
  public void setHits(int hits) { myHits = hits; }

  public JumpData addJump(int index) {
    JumpData jump = new JumpData();
    myJumpsList.add(index, jump);
    return jump;
  }

  public SwitchData addSwitch(int index, int[] keys) {
    SwitchData switchData = new SwitchData(keys);
    mySwitchesList.add(index, switchData);
    return switchData;
  }

  public void fillArrays() {
    myJumps = myJumpsList.isEmpty() ? null : myJumpsList.toArray(new JumpData[0]);
    mySwitches = mySwitchesList.isEmpty() ? null : mySwitchesList.toArray(new SwitchData[0]);
  }

  public JumpData[] getJumps() { return myJumps; }
  public SwitchData[] getSwitches() { return mySwitches; }
}
