/*
 * Edits the filename pattern and shows below it the preview MagicCookieBaker builds for it,
 * refreshed on every change to the field's document. The field starts from the "pattern" property,
 * and only applyConfig writes it back, so typed text is dropped unless the owner calls that.
 */
package net.sf.valtetec.gui.settings;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.sf.valtetec.MagicCookieBaker;
import net.sf.valtetec.Main;

/**
 * The filename pattern, with a preview that follows typing.
 */
public class FilenamePanel extends JPanel implements DocumentListener
{
	private JTextField tPattern = new JTextField();
	private JLabel lPreview = new JLabel(Main.getTranslation("PREVIEW"));
	private JLabel preview = new JLabel();

	public FilenamePanel()
	{
		// With a null layout each child gets its place and size only from its setBounds call. A
		// new component without bounds has no size and stays unseen.
		setLayout(null);
		setBorder(BorderFactory.createTitledBorder(Main.getTranslation("FILENAME")));
		tPattern.setBounds(15, 30, 350, 21);
		tPattern.setToolTipText(MagicCookieBaker.getCookieText());
		tPattern.setText(Main.getProperty("pattern"));
		tPattern.getDocument().addDocumentListener(this);
		lPreview.setBounds(15, 60, 80, 25);
		preview.setBounds(95, 60, 400, 25);
		add(tPattern);
		add(lPreview);
		add(preview);
		updatePreview();
	}

	private void updatePreview()
	{
		preview.setText(MagicCookieBaker.createPreview(tPattern.getText()));
	}

	public void insertUpdate(DocumentEvent e)
	{
		updatePreview();
	}

	public void removeUpdate(DocumentEvent e)
	{
		updatePreview();
	}

	public void changedUpdate(DocumentEvent e)
	{
		updatePreview();
	}

	public void applyConfig()
	{
		Main.setProperty("pattern", tPattern.getText());
	}
}
