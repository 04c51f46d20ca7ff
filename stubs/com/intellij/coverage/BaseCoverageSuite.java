// Host IDE API stand-in.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.project.Project;
import com.intellij.rt.coverage.data.ProjectData;

import org.jdom.Element;

public abstract class BaseCoverageSuite implements CoverageSuite {
  private String myName;
  private CoverageFileProvider myFileProvider;
  private long myTimeStamp;
  private boolean myTrackTestFolders;
  private RunConfigurationBase myConfiguration;
  private ProjectData myCoverageData;

  protected BaseCoverageSuite() {
  }

  /**
   * The project and runner arguments are dropped in this stub; the IntelliJ class keeps them for
   * its own getters.
   */
  protected BaseCoverageSuite(String name, Project project, CoverageRunner runner,
                              CoverageFileProvider fileProvider, long timeStamp, boolean trackTestFolders) {
    myName = name;
    myFileProvider = fileProvider;
    myTimeStamp = timeStamp;
    myTrackTestFolders = trackTestFolders;
  }

  public boolean isTrackTestFolders() { return myTrackTestFolders; }

  @Override
  public long getLastCoverageTimeStamp() { return myTimeStamp; }

  @Override
  public String getCoverageDataFileName() { return myFileProvider.getCoverageDataFilePath(); }

  @Override
  public RunConfigurationBase getConfiguration() { return myConfiguration; }

  @Override
  public void setConfiguration(RunConfigurationBase configuration) { myConfiguration = configuration; }

  @Override
  public ProjectData getCoverageData() { return myCoverageData; }

  @Override
  public void setCoverageData(ProjectData projectData) { myCoverageData = projectData; }

  public void readExternal(Element element) {
    myName = element.getAttributeValue("NAME");
    String path = element.getAttributeValue("FILE_PATH");
    myFileProvider = () -> path;
    myTimeStamp = Long.parseLong(element.getAttributeValue("MODIFIED"));
  }

  public void writeExternal(Element element) {
    element.setAttribute("NAME", myName);
    element.setAttribute("FILE_PATH", getCoverageDataFileName());
    element.setAttribute("MODIFIED", String.valueOf(myTimeStamp));
  }
}
