/*
 * Holds a Ruby run configuration's coverage settings on top of the base ones: branch and forked
 * coverage flags, and an ordered list of file patterns, each with an enabled flag. getFrom turns
 * the settings object the host keeps for a configuration into this type. readExternal and
 * writeExternal map the fields onto XML attributes of the given element, plus one "pattern" child
 * per pattern. Patterns are read back in the order they were written.
 */
package org.jetbrains.plugins.ruby.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.openapi.util.Pair;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.coverage.run.RCovPattern;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;

public final class RubyCoverageEnabledConfiguration extends CoverageEnabledConfiguration {
  /**
   * These names are the saved XML layout. Settings stored under other names read back as defaults.
   */
  private static final String BRANCH_COVERAGE = "branch_coverage";
  private static final String FORKED_COVERAGE = "forked_coverage";
  private static final String PATTERN = "pattern";
  private static final String REGEXPS = "regexps";
  private static final String INCLUDED = "included";
  private static final String ENABLED = "enabled";

  /**
   * Both flags start false and keep that value until a setter or readExternal changes them.
   */
  private boolean myEnableBranchCoverage;
  private boolean myEnableForkedCoverage;
  // Each pattern with whether it is enabled
  private List<Pair<RCovPattern, Boolean>> myPatterns = new ArrayList<>();

  public RubyCoverageEnabledConfiguration(@NotNull AbstractRubyRunConfiguration<?> configuration) {
    super(configuration);
  }

  /** The settings of a Ruby run configuration, or null for any other. */
  public static @Nullable RubyCoverageEnabledConfiguration getFrom(@NotNull RunConfigurationBase configuration) {
    // getOrCreate returns the settings the host keeps for this configuration. tryCast gives null
    // when they are not of this class, so the result is null for any other kind of run
    // configuration.
    return ObjectUtils.tryCast(getOrCreate(configuration), RubyCoverageEnabledConfiguration.class);
  }

  @Override
  public @NotNull AbstractRubyRunConfiguration<?> getConfiguration() {
    // The constructor passes super only an AbstractRubyRunConfiguration, and this cast relies on
    // that.
    return (AbstractRubyRunConfiguration<?>)super.getConfiguration();
  }

  public boolean isEnableBranchCoverage() {
    return myEnableBranchCoverage;
  }

  public void setEnableBranchCoverage(boolean enableBranchCoverage) {
    myEnableBranchCoverage = enableBranchCoverage;
  }

  public boolean isEnableForkedCoverage() {
    return myEnableForkedCoverage;
  }

  public void setEnableForkedCoverage(boolean enableForkedCoverage) {
    myEnableForkedCoverage = enableForkedCoverage;
  }

  public @NotNull List<Pair<RCovPattern, Boolean>> getAllPatterns() {
    return myPatterns;
  }

  public void setAllPatterns(@NotNull List<Pair<RCovPattern, Boolean>> patterns) {
    myPatterns = patterns;
  }

  @Override
  public void readExternal(@NotNull Element element) {
    super.readExternal(element);
    // A missing attribute is null, and Boolean.parseBoolean reads null as false, so a
    // configuration saved without these attributes has both flags off.
    myEnableBranchCoverage = Boolean.parseBoolean(element.getAttributeValue(BRANCH_COVERAGE));
    myEnableForkedCoverage = Boolean.parseBoolean(element.getAttributeValue(FORKED_COVERAGE));
    // The list is replaced rather than added to, so reading the same element twice does not
    // duplicate patterns.
    myPatterns = new ArrayList<>();
    for (Object child : element.getChildren(PATTERN)) {
      final Element pattern = (Element)child;
      // Each pattern child holds regexps, included and enabled. A missing included or enabled
      // attribute reads as false.
      myPatterns.add(new Pair<>(new RCovPattern(pattern.getAttributeValue(REGEXPS), Boolean.parseBoolean(pattern.getAttributeValue(INCLUDED))),
                                Boolean.parseBoolean(pattern.getAttributeValue(ENABLED))));
    }
  }

  @Override
  public void writeExternal(@NotNull Element element) {
    super.writeExternal(element);
    element.setAttribute(BRANCH_COVERAGE, String.valueOf(myEnableBranchCoverage));
    element.setAttribute(FORKED_COVERAGE, String.valueOf(myEnableForkedCoverage));
    // Writes one child per pair, in list order, with the enabled flag beside the pattern's own
    // attributes.
    for (Pair<RCovPattern, Boolean> pattern : myPatterns) {
      element.addContent(new Element(PATTERN)
                           .setAttribute(REGEXPS, pattern.first.getRegexps())
                           .setAttribute(INCLUDED, String.valueOf(pattern.first.isIncluded()))
                           .setAttribute(ENABLED, String.valueOf(pattern.second)));
    }
  }
}
