/*
 * A Swing panel edits the MP3 plugin's ID3 tag settings: whether to rename from tags, which tag
 * version to use for that, and whether to read v1 and v2 tags. loadProperties copies the stored
 * properties from Mp3's static getProperty into the controls, and applyProperties writes the
 * controls back through setProperty. While the panel is open, actionPerformed keeps the version
 * radio buttons enabled only when the rename checkbox is ticked.
 */
package net.sf.valtetec.plugins.Mp3.gui;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.sf.valtetec.gui.PluginConfigGUI;
import net.sf.valtetec.plugins.Mp3.Mp3;

public class Mp3ConfigGui extends JPanel implements PluginConfigGUI, ActionListener {

    private JCheckBox cbRename = new JCheckBox();
    private JCheckBox readV1 = new JCheckBox();
    private JCheckBox readV2 = new JCheckBox();
    private JRadioButton rbVersion1 = new JRadioButton();
    private JRadioButton rbVersion2 = new JRadioButton();
    private JRadioButton rbBoth = new JRadioButton();
    /**
     * The group keeps the three version choices mutually exclusive, so at most one is selected at
     * a time.
     */
    private ButtonGroup tagtypeGroup = new ButtonGroup();

    /**
     * The constructor only builds the controls; loadProperties must run afterwards to show the
     * stored values.
     */
    public Mp3ConfigGui(Mp3 plugin) {
        initGUI();
    }

    private void initGUI() {

        cbRename.setText(Mp3.translate("RENAME_TAGS"));
        cbRename.setBounds(new Rectangle(15, 25, 275, 25));
        cbRename.addActionListener(this);

        // The version choices start disabled with "only v1" preselected, so some choice is always
        // selected once rename is ticked.
        rbVersion1.setEnabled(false);
        rbVersion1.setText(Mp3.translate("ONLY_V1"));
        rbVersion1.setSelected(true);
        rbVersion1.setBounds(new Rectangle(35, 50, 210, 25));

        rbVersion2.setEnabled(false);
        rbVersion2.setText(Mp3.translate("ONLY_V2"));
        rbVersion2.setBounds(new Rectangle(35, 75, 230, 25));

        rbBoth.setEnabled(false);
        rbBoth.setText(Mp3.translate("BOTH"));
        rbBoth.setBounds(new Rectangle(35, 100, 130, 25));
        tagtypeGroup.add(rbVersion1);
        tagtypeGroup.add(rbVersion2);
        tagtypeGroup.add(rbBoth);

        readV1.setText(Mp3.translate("READV1"));
        readV1.setBounds(new Rectangle(15, 150, 275, 25));
        readV1.addActionListener(this);

        readV2.setText(Mp3.translate("READV2"));
        readV2.setBounds(new Rectangle(15, 175, 275, 25));
        readV2.addActionListener(this);

        this.setBorder(BorderFactory.createTitledBorder(Mp3.translate("ID3TAGS")));
        // A null layout makes every setBounds value an absolute pixel position inside the titled
        // border.
        this.setLayout(null);
        this.add(cbRename);
        this.add(rbVersion1);
        this.add(rbVersion2);
        this.add(rbBoth);
        this.add(readV1);
        this.add(readV2);
    }

    public void loadProperties() {
        // tagtype: 0 = no renaming, 1 = only v1, 2 = only v2, 3 = both
        int tagtype = Integer.parseInt(Mp3.getProperty("tagtype"));
        // When tagtype is 0 or negative, the controls keep their initial state.
        if (tagtype > 0) {
            cbRename.setSelected(true);
            rbVersion1.setEnabled(true);
            rbVersion2.setEnabled(true);
            rbBoth.setEnabled(true);
            if (tagtype == 1) {
                rbVersion1.setSelected(true);
            }
            if (tagtype == 2) {
                rbVersion2.setSelected(true);
            }
            if (tagtype == 3) {
                rbBoth.setSelected(true);
            }
        }
        // Boolean.valueOf yields true only for "true" in any letter case, so a missing or other
        // value unticks the box.
        readV1.setSelected(Boolean.valueOf(Mp3.getProperty("readV1")).booleanValue());
        readV2.setSelected(Boolean.valueOf(Mp3.getProperty("readV2")).booleanValue());
    }

    public void applyProperties() {
        // With rename ticked, the selected button alone decides the value; for example, "both"
        // writes "3".
        if (cbRename.isSelected()) {
            if (rbVersion1.isSelected()) {
                Mp3.setProperty("tagtype", "1");
            }
            if (rbVersion2.isSelected()) {
                Mp3.setProperty("tagtype", "2");
            }
            if (rbBoth.isSelected()) {
                Mp3.setProperty("tagtype", "3");
            }
        } else {
            // An unticked rename box stores 0, whatever version button is still selected.
            Mp3.setProperty("tagtype", "0");
        }
        Mp3.setProperty("readV1", Boolean.toString(readV1.isSelected()));
        Mp3.setProperty("readV2", Boolean.toString(readV2.isSelected()));
    }

    /**
     * Only the rename checkbox changes state here; events from the read checkboxes pass through
     * without effect.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cbRename) {
            if (cbRename.isSelected()) {
                rbVersion1.setEnabled(true);
                rbVersion2.setEnabled(true);
                rbBoth.setEnabled(true);
            } else {
                rbVersion1.setEnabled(false);
                rbVersion2.setEnabled(false);
                rbBoth.setEnabled(false);
            }
        }
    }
}
