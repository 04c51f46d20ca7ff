/*
 * Swing editor for a Ruby run configuration's coverage settings: three check boxes and a table of
 * file patterns. resetEditorFrom copies the configuration's RubyCoverageEnabledConfiguration into
 * the controls, clearing the table first. applyEditorTo builds a new pattern list from the rows
 * and writes every value back. The table model keeps enabled, regexps and included in columns 0, 1
 * and 2, and both methods and the Add button depend on that order.
 */
package org.jetbrains.plugins.ruby.coverage.run;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.coverage.RCovBundle;
import org.jetbrains.plugins.ruby.coverage.RubyCoverageEnabledConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;

public final class RubyCoverageSettingsEditor<T extends AbstractRubyRunConfiguration<?>> extends SettingsEditor<T> {
  private final JCheckBox myTrackTestFolders = new JCheckBox(RCovBundle.message("rcov.settings.track.test.folders"));
  private final JCheckBox myBranchCoverage = new JCheckBox(RCovBundle.message("rcov.settings.branch.coverage"));
  private final JCheckBox myForkedCoverage = new JCheckBox(RCovBundle.message("rcov.settings.forked.coverage"));
  // Columns: enabled, regexps, included
  private final DefaultTableModel myPatterns = new DefaultTableModel(new Object[]{
    RCovBundle.message("rcov.settings.pattern.enabled"),
    RCovBundle.message("rcov.settings.pattern.regexps"),
    RCovBundle.message("rcov.settings.pattern.included")}, 0) {
    // JTable asks the model for each column's class to choose a renderer and editor.
    @Override
    public Class<?> getColumnClass(int column) {
      // Column 1 holds the regexps text. The other two are Boolean, which JTable shows and edits
      // as check boxes.
      return column == 1 ? String.class : Boolean.class;
    }
  };
  /**
   * The table reads and writes the same model that reset and apply use, so edits land directly in
   * myPatterns.
   */
  private final JTable myPatternsTable = new JTable(myPatterns);

  public RubyCoverageSettingsEditor(@NotNull Project project) {
  }

  @Override
  protected void resetEditorFrom(@NotNull T configuration) {
    // requireNonNull throws when the configuration's settings are not Ruby ones, because getFrom
    // returns null for those.
    final RubyCoverageEnabledConfiguration settings = Objects.requireNonNull(RubyCoverageEnabledConfiguration.getFrom(configuration));
    myTrackTestFolders.setSelected(settings.isTrackTestFolders());
    myBranchCoverage.setSelected(settings.isEnableBranchCoverage());
    myForkedCoverage.setSelected(settings.isEnableForkedCoverage());
    // Clearing the rows first keeps a second reset from adding to patterns already shown.
    myPatterns.setRowCount(0);
    for (Pair<RCovPattern, Boolean> pattern : settings.getAllPatterns()) {
      // Row layout is enabled, regexps, included, matching the column classes.
      myPatterns.addRow(new Object[]{pattern.second, pattern.first.getRegexps(), pattern.first.isIncluded()});
    }
  }

  @Override
  protected void applyEditorTo(@NotNull T configuration) {
    // A cell still being edited has not reached the model yet. Stopping the edit commits the typed
    // value before the rows are read.
    if (myPatternsTable.isEditing()) myPatternsTable.getCellEditor().stopCellEditing();
    final RubyCoverageEnabledConfiguration settings = Objects.requireNonNull(RubyCoverageEnabledConfiguration.getFrom(configuration));
    settings.setTrackTestFolders(myTrackTestFolders.isSelected());
    settings.setEnableBranchCoverage(myBranchCoverage.isSelected());
    settings.setEnableForkedCoverage(myForkedCoverage.isSelected());
    final List<Pair<RCovPattern, Boolean>> patterns = new ArrayList<>();
    for (int row = 0; row < myPatterns.getRowCount(); row++) {
      // These casts match getColumnClass, and new rows start with non-null values (true, "",
      // false), so each cell holds a String or a Boolean.
      final RCovPattern pattern = new RCovPattern((String)myPatterns.getValueAt(row, 1), (Boolean)myPatterns.getValueAt(row, 2));
      // Pair.second is the enabled flag from column 0, as writeExternal saves it.
      patterns.add(new Pair<>(pattern, (Boolean)myPatterns.getValueAt(row, 0)));
    }
    // A fresh list is handed over, so later table edits do not reach the settings until the next
    // apply.
    settings.setAllPatterns(patterns);
  }

  @Override
  protected @NotNull JComponent createEditor() {
    final JPanel flags = new JPanel(new GridLayout(0, 1));
    flags.add(myTrackTestFolders);
    flags.add(myBranchCoverage);
    flags.add(myForkedCoverage);

    final JButton add = new JButton(RCovBundle.message("rcov.settings.pattern.add"));
    // A new row is enabled, has empty regexps and is an exclude pattern.
    add.addActionListener(e -> myPatterns.addRow(new Object[]{true, "", false}));
    final JButton remove = new JButton(RCovBundle.message("rcov.settings.pattern.remove"));
    remove.addActionListener(e -> {
      // getSelectedRow returns -1 when nothing is selected, and in that case nothing is removed.
      if (myPatternsTable.getSelectedRow() >= 0) myPatterns.removeRow(myPatternsTable.getSelectedRow());
    });
    final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttons.add(add);
    buttons.add(remove);

    // Check boxes on top, the scrollable pattern table filling the middle, and the Add and Remove
    // buttons below.
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(flags, BorderLayout.NORTH);
    panel.add(new JScrollPane(myPatternsTable), BorderLayout.CENTER);
    panel.add(buttons, BorderLayout.SOUTH);
    return panel;
  }
}
