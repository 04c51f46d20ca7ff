// Host IDE API stand-in.
package com.intellij.coverage;

import com.intellij.codeInspection.export.ExportToHTMLDialog;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.rt.coverage.data.LineData;

public abstract class CoverageEngine {
  public static final ExtensionPointName<CoverageEngine> EP_NAME = ExtensionPointName.create("com.intellij.coverageEngine");

  public abstract boolean isApplicableTo(RunConfigurationBase conf);
  public abstract CoverageEnabledConfiguration createCoverageEnabledConfiguration(RunConfigurationBase conf);

  public abstract CoverageSuite createCoverageSuite(String name, Project project,
                                                              CoverageRunner runner, CoverageFileProvider fileProvider,
                                                              long timestamp, CoverageEnabledConfiguration config);

  public String generateBriefReport(Editor editor, PsiFile psiFile, int lineNumber, int startOffset, int endOffset,
                                    LineData lineData) {
    return lineData == null ? "" : CoverageBundle.message("hits.title", lineData.getHits());
  }

  public ExportToHTMLDialog createGenerateReportDialog(Project project, DataContext dataContext,
                                                                CoverageSuitesBundle currentSuite) { return new ExportToHTMLDialog(project); }

  public static String getEditorTitle() { return "Code Coverage"; }
}
