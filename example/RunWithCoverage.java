// Does the host IDE's part: runs a Ruby script with coverage through the plug-in, as the host does, and prints the data.

import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageRunnerData;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.rt.coverage.data.ClassData;
import com.intellij.rt.coverage.data.JumpData;
import com.intellij.rt.coverage.data.LineData;
import com.intellij.rt.coverage.data.SwitchData;

import java.io.File;
import java.util.Arrays;

import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;

public final class RunWithCoverage {
  public static void main(String[] args) throws Exception {
    File script = new File(args[0]).getAbsoluteFile();
    String folder = script.getParent();
    // Asks the Ruby on the PATH for its executable and version on one line, for example
    // "/usr/bin/ruby 3.2.2", so ruby[0] is the executable and ruby[1] the version.
    String[] ruby = new String(new ProcessBuilder("ruby", "-e", "print RbConfig.ruby, ' ', RUBY_VERSION").start()
                                 .getInputStream().readAllBytes()).split(" ");
    Sdk sdk = new Sdk("ruby-" + ruby[1], ruby[0], ruby[1]);
    sdk.additionalData = new RubySdkAdditionalData(true);
    // Fills in the SDK's gem roots before the module and the run configuration are built on this
    // SDK.
    RubySdkGemLibraryManager.getInstance().refreshRoots(sdk);
    Project project = new Project(script.getParentFile().getName(), folder);
    Module module = new Module(project.getName(), project, sdk, folder);
    // The configuration gets the script as an absolute path, followed by the remaining
    // command-line arguments unchanged.
    args[0] = script.getPath();
    AbstractRubyRunConfiguration<?> configuration =
      new AbstractRubyRunConfiguration<>(project, script.getName(), () -> "RubyRunConfigurationType", module, folder, args) {};
    configuration.extendTemplateConfiguration();

    // waitFor blocks until the script exits, so the coverage below is read only after the run has
    // ended.
    System.out.println("Exit code: " + configuration.execute(new CoverageRunnerData()).waitFor());
    // Prints the first suite of the current bundle, with one class entry per covered source file.
    for (ClassData file : CoverageDataManager.getInstance(project).getCurrentSuitesBundle().getSuites()[0].getCoverageData()
      .getClasses().values()) {
      System.out.println(file.getName());
      for (LineData line : file.getLines()) {
        // The array is indexed by 1-based line number, so index 0 and lines without code are null.
        if (line == null) continue;
        System.out.printf("  line %3d: hits %d", line.getLineNumber(), line.getHits());
        // A line without branches has null instead of an empty array.
        for (JumpData jump : line.getJumps() == null ? new JumpData[0] : line.getJumps()) {
          // A negative false count means the branch has no else count, so only the then hits are
          // printed.
          System.out.print(", then " + jump.getTrueHits() + (jump.getFalseHits() < 0 ? "" : " else " + jump.getFalseHits()));
        }
        for (SwitchData switchData : line.getSwitches() == null ? new SwitchData[0] : line.getSwitches()) {
          System.out.print(", when " + Arrays.toString(switchData.getHits()) + " else " + switchData.getDefaultHits());
        }
        System.out.println();
      }
    }
  }
}
