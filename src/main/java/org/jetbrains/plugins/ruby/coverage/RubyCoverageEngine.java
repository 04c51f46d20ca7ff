/*
 * Connects Ruby run configurations to the IDE coverage framework. It decides which configurations,
 * files and PSI trees it handles, and it builds RubyCoverageSuite objects either from a bare
 * data-file provider or from a Ruby coverage-enabled configuration. Each source file maps to one
 * key, its absolute virtual-file path, which serves both as qualified name and as output file.
 * Untouched files get their executable lines from RubyCoverageUtil, and editor tooltips add branch
 * and when-clause hit counts to the base report. Report and view hooks pick an output folder and a
 * tree root, the latter from the module of the newest Ruby suite in the bundle.
 */
package org.jetbrains.plugins.ruby.coverage;

import com.intellij.codeEditor.printing.ExportToHTMLSettings;
import com.intellij.codeInspection.export.ExportToHTMLDialog;
import com.intellij.coverage.CoverageAnnotator;
import com.intellij.coverage.CoverageBundle;
import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageFileProvider;
import com.intellij.coverage.CoverageRunner;
import com.intellij.coverage.CoverageSuite;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.coverage.view.CoverageListRootNode;
import com.intellij.coverage.view.CoverageViewExtension;
import com.intellij.coverage.view.DirectoryCoverageViewExtension;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.ModuleAttachProcessor;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.rt.coverage.data.JumpData;
import com.intellij.rt.coverage.data.LineData;
import com.intellij.rt.coverage.data.SwitchData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCaseStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RWhenCase;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

public final class RubyCoverageEngine extends CoverageEngine {
    /**
     * Accepts only Ruby run configurations; the unchecked cast in
     * createCoverageEnabledConfiguration depends on this having returned true for the same
     * configuration.
     */
    public boolean isApplicableTo(@NotNull RunConfigurationBase conf) {
        return conf instanceof AbstractRubyRunConfiguration;
    }

    @NotNull
    public CoverageEnabledConfiguration createCoverageEnabledConfiguration(@NotNull RunConfigurationBase conf) {
        return new RubyCoverageEnabledConfiguration((AbstractRubyRunConfiguration)conf);
    }

    @NotNull
    public CoverageSuite createCoverageSuite(@NotNull final String name,
                                             @NotNull final Project project,
                                             @NotNull final CoverageRunner runner,
                                             @NotNull final CoverageFileProvider fileProvider,
                                             final long timestamp) {
        // With no configuration at hand, the working directory is the folder holding the coverage
        // data file, e.g. /work/cov/data.rcov gives /work/cov; test folders are not tracked and no
        // module is attached.
        String workingDirectory = new File(fileProvider.getCoverageDataFilePath()).getParent();
        return createSuite(name, project, runner, fileProvider, timestamp, false, workingDirectory, null);
    }

    @Nullable
    public CoverageSuite createCoverageSuite(@NotNull final String name,
                                             @NotNull final Project project,
                                             @NotNull final CoverageRunner runner,
                                             @NotNull final CoverageFileProvider fileProvider,
                                             final long timestamp,
                                             @NotNull CoverageEnabledConfiguration config) {
      // Any configuration of another type yields null, so no suite is built for it; otherwise the
      // working directory and module come from the wrapped Ruby run configuration, and test-folder
      // tracking from the coverage settings.
      if (config instanceof RubyCoverageEnabledConfiguration) {
        RubyCoverageEnabledConfiguration rConfig = (RubyCoverageEnabledConfiguration) config;
        return createSuite(name, project, runner, fileProvider, timestamp,
          config.isTrackTestFolders(),
          rConfig.getConfiguration().getWorkingDirectory(),
          rConfig.getConfiguration().getModule());
      }
      return null;
    }

    @Nullable
    public CoverageSuite createEmptyCoverageSuite(@NotNull final CoverageRunner covRunner) {
        // The runner argument is ignored; the suite is bound only to this engine and carries no
        // name, data file or timestamp.
        return new RubyCoverageSuite(this);
    }

    @NotNull
    public CoverageAnnotator getCoverageAnnotator(@NotNull final Project project) {
        return RubyCoverageAnnotator.getInstance(project);
    }

    public boolean coverageEditorHighlightingApplicableTo(@NotNull final PsiFile psiFile) {
        return psiFile instanceof RFile;
    }

    public boolean coverageProjectViewStatisticsApplicableTo(@NotNull final VirtualFile file) {
        return RubyVirtualFileScanner.isRubyFile(file) || ViewsConventions.isValidRubyBasedViewTemplate(file);
    }

    public boolean acceptedByFilters(@NotNull final PsiFile psiFile, @NotNull final CoverageSuitesBundle suite) {
        // Every file passes, so no package or pattern filtering narrows a suite.
        return true;
    }

    @Nullable
    protected String getQualifiedName(@NotNull File outputFile, @NotNull final PsiFile sourceFile) {
        return getQName(sourceFile);
    }

    @Nullable
    private static String getQName(final PsiFile sourceFile) {
        // A PSI file without a backing virtual file has no path and so no qualified name; callers
        // then get null or, in getQualifiedNames, an empty set.
        final VirtualFile file = sourceFile.getVirtualFile();
        return file == null ? null : file.getPath();
    }

    @NotNull
    public Set<String> getQualifiedNames(@NotNull final PsiFile sourceFile) {
        final String qName = getQName(sourceFile);
        return qName != null ? Collections.singleton(qName) : Collections.emptySet();
    }

    public boolean recompileProjectAndRerunAction(@NotNull final Module module,
                                                  @NotNull final CoverageSuitesBundle suite,
                                                  @NotNull final Runnable chooseSuiteAction) {
        // No recompile-and-rerun step exists for Ruby, so the framework is told the action was not
        // handled.
        return false;
    }

    public boolean includeUntouchedFileInCoverage(@NotNull final String qualifiedName,
                                                  @NotNull final File outputFile,
                                                  @NotNull final PsiFile sourceFile,
                                                  @NotNull final CoverageSuitesBundle suite) {
        // Files never loaded during the run are still listed, with the lines from
        // collectSrcLinesForUntouchedFile counted as uncovered.
        return true;
    }

    @NotNull
    public Set<File> getCorrespondingOutputFiles(@NotNull final PsiFile srcFile,
                                                 final Module module,
                                                 @NotNull final CoverageSuitesBundle suite) {
        // The source file itself, as a java.io.File, stands in as its own output file, matching
        // the path-based qualified name.
        return Collections.singleton(VfsUtilCore.virtualToIoFile(srcFile.getVirtualFile()));
    }

    @Nullable
    public List<Integer> collectSrcLinesForUntouchedFile(@NotNull final File virtualFile, @NotNull final CoverageSuitesBundle suite) {
        // The utility returns one flag per line; the result lists the indices whose flag is true,
        // e.g. {false, true, true, false} gives [1, 2], which are zero-based. A null mapping is
        // passed on as null.
        final boolean[] srcCodeLineMapping = RubyCoverageUtil.determineSrcCodeLines(virtualFile);
        if (srcCodeLineMapping != null) {
            final List<Integer> uncoveredLines = new ArrayList<>();
            for (int i = 0; i < srcCodeLineMapping.length; i++) {
                if (srcCodeLineMapping[i]) {
                    uncoveredLines.add(i);
                }
            }
            return uncoveredLines;
        }
        return null;
    }

    @Override
    public String generateBriefReport(@NotNull final Editor editor, @NotNull final PsiFile psiFile, final int lineNumber, final int startOffset,
                                      final int endOffset, @Nullable final LineData lineData) {
        final StringBuilder builder = new StringBuilder();
        // The base report text comes first, and each branch fact below it goes on its own line.
        builder.append(super.generateBriefReport(editor, psiFile, lineNumber, startOffset, endOffset, lineData)).append("\n");
        if (lineData != null) {
            final JumpData[] jumps = lineData.getJumps();
            final SwitchData[] switches = lineData.getSwitches();
            if (jumps != null) {
                for (JumpData jump : jumps) {
                    builder.append(RCovBundle.message("rcov.branch.coverage.true.hits", jump.getTrueHits())).append("\n");
                    // A negative false-hit count is skipped, so a jump with -1 false hits shows
                    // only its true-hit line.
                    final int hits = jump.getFalseHits();
                    if (hits >= 0) {
                        builder.append(RCovBundle.message("rcov.branch.coverage.false.hits", hits)).append("\n");
                    }
                }
            }
            if (switches != null) {
                // The case statement is found by walking up from the element at endOffset; when
                // none encloses it, whenCases stays empty and every slot is reported by its index
                // alone.
                RCaseStatement caseStatement =
                  PsiTreeUtil.getParentOfType(psiFile.findElementAt(endOffset), RCaseStatement.class);
                final List<RWhenCase> whenCases = caseStatement != null ? caseStatement.getCases() : Collections.emptyList();
                for (SwitchData switchData : switches) {
                    final int[] hits = switchData.getHits();
                    if (hits != null) {
                        for (int i = 0; i < hits.length; i++) {
                          // Each hit slot i is matched to the i-th when clause of the enclosing
                          // case statement; a slot past its last when clause falls back to its index.
                          RWhenCase whenCase = i < whenCases.size() ? whenCases.get(i) : null;
                          // A when clause without a case expression is also reported by index, as
                          // if no clause matched.
                          RPsiElement expression = whenCase != null ? whenCase.getCaseExpression() : null;
                            String text;
                            if (expression != null) {
                                text = RCovBundle.message("rcov.branch.coverage.when.case", "when " + expression.getText(), hits[i]);
                            } else {
                                text = RCovBundle.message("rcov.branch.coverage.when.case.no.source", i, hits[i]);
                            }
                            builder.append(text).append("\n");
                        }
                        // After the when slots, the default branch's hits are printed with the
                        // same message used for false hits of a jump.
                        builder.append(RCovBundle.message("rcov.branch.coverage.false.hits", switchData.getDefaultHits())).append("\n");
                    }
                }
            }
        } else {
            // Without line data the base report is followed by a zero hit count and no branch
            // details.
            builder.append(CoverageBundle.message("hits.title", 0));
        }
        return builder.toString();
    }

    private CoverageSuite createSuite(final String name,
                                      final Project project,
                                      final CoverageRunner covRunner,
                                      final CoverageFileProvider fileProvider,
                                      final long timeStamp,
                                      final boolean trackTestFolders,
                                      @Nullable String workingDirectory,
                                      @Nullable Module module) {
        // Both public factory methods funnel through here; workingDirectory and module may be null
        // when no Ruby configuration was supplied.
        return new RubyCoverageSuite(name, project, covRunner, fileProvider, timeStamp, trackTestFolders, this, workingDirectory, module);
    }

    public boolean isReportGenerationAvailable(@NotNull final Project project, @NotNull final DataContext dataContext,
                                               @NotNull final CoverageSuitesBundle currentSuite) {
        // Report generation depends only on whether the project has a Ruby-enabled module with a
        // Ruby SDK; the data context and suite bundle are not consulted.
        final Module module = RModuleUtil.getInstance().getModuleWithRubySupport(project);
        return RModuleUtil.getInstance().findRubySdkForModule(module) != null;
    }

    public void generateReport(@NotNull final Project project, @NotNull final DataContext dataContext,
                               @NotNull final CoverageSuitesBundle currentSuite) {
        RCovReportGenerator.generate(project, currentSuite);
    }

    @NotNull
    public ExportToHTMLDialog createGenerateReportDialog(@NotNull Project project,
                                                         @NotNull DataContext dataContext,
                                                         @NotNull CoverageSuitesBundle currentSuite) {
        ExportToHTMLSettings settings = ExportToHTMLSettings.getInstance(project);
        Module module = RModuleUtil.getInstance().getModule(dataContext);
        // A default is written only when no output directory is set yet, so a user's earlier
        // choice survives; it becomes a coverage folder under the first content root of the module
        // from the data context, e.g. /work/app gives /work/app/coverage. The shared settings
        // object is changed before the base dialog is built, so the dialog opens with this value.
        if (StringUtil.isEmpty(settings.OUTPUT_DIRECTORY) && module != null) {
            VirtualFile firstRoot = RModuleUtil.getInstance().getFirstContentRoot(module);
            if (firstRoot != null && firstRoot.isValid()) {
                settings.OUTPUT_DIRECTORY = FileUtil.toSystemDependentName(firstRoot.getPath()) + File.separator + "coverage";
            }
        }
        return super.createGenerateReportDialog(project, dataContext, currentSuite);
    }

    public CoverageViewExtension createCoverageViewExtension(@NotNull Project project, CoverageSuitesBundle suiteBundle) {
      // In a single-project setup the standard directory view is used unchanged.
      if (!RModuleUtil.getInstance().isMultiProject(project)) {
        return new DirectoryCoverageViewExtension(project, getCoverageAnnotator(project), suiteBundle);
      }
      return new DirectoryCoverageViewExtension(project, getCoverageAnnotator(project), suiteBundle) {
        @NotNull
        @Override
        public AbstractTreeNode createRootNode() {
          // In a multi-project setup the tree is rooted at the project base unless the newest Ruby
          // suite belongs to an attached, non-primary module. In that case the root is two levels
          // above its module file, e.g. /work/lib/.idea/lib.iml gives /work/lib.
          Module primaryModule = ModuleAttachProcessor.getPrimaryModule(project);
          Module moduleForLastSuite = getModuleForLastSuite(mySuitesBundle);
          VirtualFile baseDir = myProject.getBaseDir();
          if (moduleForLastSuite != null && !moduleForLastSuite.equals(primaryModule)) {
            VirtualFile moduleFile = moduleForLastSuite.getModuleFile();
            assert moduleFile != null;
            baseDir = moduleFile.getParent().getParent();
          }
          PsiDirectory directory = PsiManager.getInstance(myProject).findDirectory(baseDir);
          // If no PSI directory exists for the chosen root, requireNonNull throws instead of
          // building a root node around null.
          return new CoverageListRootNode(myProject, Objects.requireNonNull(directory), mySuitesBundle);
        }
      };
    }

    @Nullable
    private static Module getModuleForLastSuite(@Nullable CoverageSuitesBundle suitesBundle) {
      // Null when the bundle is null or has no Ruby suite; suites without a module also give null,
      // and createRootNode then keeps the project base.
      RubyCoverageSuite lastSuite = getLastSuite(suitesBundle);
      return lastSuite == null ? null : lastSuite.getModule();
    }

    @Nullable
    public static RubyCoverageSuite getLastSuite(@Nullable CoverageSuitesBundle suitesBundle) {
      // Scans every suite and keeps the Ruby suite with the strictly greatest timestamp, so on a
      // tie the first one wins. Starting at -1 lets a suite stamped 0 still be chosen, and
      // non-Ruby suites are ignored even when newer.
      if (suitesBundle == null) return null;
      RubyCoverageSuite lastSuite = null;
      long lastTimeStamp = -1;
      for (CoverageSuite suite : suitesBundle.getSuites()) {
        if (suite.getLastCoverageTimeStamp() > lastTimeStamp && suite instanceof RubyCoverageSuite) {
          lastTimeStamp = suite.getLastCoverageTimeStamp();
          lastSuite = (RubyCoverageSuite) suite;
        }
      }
      return lastSuite;
    }

    public String getPresentableText() {
        // The engine's display name is read from the plugin's message bundle.
        return RCovBundle.message("action.rcoverage.text");
    }

}
