/*
 * Builds a modal options dialog: a navigation tree on the left picks which settings page a card
 * layout shows on the right, and OK writes every page back into the application properties. The
 * constructor runs initGUI, which creates the tree nodes, builds each page, fills its controls
 * from Main's properties, registers one card per page under a string key and finally shows the
 * dialog. valueChanged maps the selected node to its card key, and actionPerformed handles the
 * buttons and checkboxes. applyConfig stores the values, reconfigures logging, runs each plugin
 * page's own apply step and sets the JVM proxy system properties.
 */
package net.sf.valtetec.gui.settings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import net.sf.valtetec.Logger;
import net.sf.valtetec.Main;
import net.sf.valtetec.Plugin;
import net.sf.valtetec.PluginLoader;
import net.sf.valtetec.gui.MainGUI;
import net.sf.valtetec.util.MyLocale;

/**
 * The dialog is its own listener for both tree selection and action events, so each handler tells
 * events apart by comparing the event source or selected node with the fields below.
 */
public class SettingsDialog extends JDialog implements TreeSelectionListener, ActionListener
{
	private JSplitPane splitpane = new JSplitPane();
	private DefaultMutableTreeNode root = null;
	/**
	 * Parent of one child per plugin that has a config GUI; valueChanged recognises plugin pages
	 * by this parent.
	 */
	private DefaultMutableTreeNode pluginNode = null;
	private JTree naviTree;
	private JPanel mainPanel = new JPanel();
	/**
	 * Card keys are the strings passed to mainPanel.add; fixed pages use upper-case names, plugin
	 * pages use the plugin's name.
	 */
	private CardLayout cards = new CardLayout();
	/**
	 * The main window, used only to centre the dialog over it.
	 */
	private MainGUI parent;
    private Main main;

	private DefaultMutableTreeNode filenameNode = null;
	private FilenamePanel filenamePanel = new FilenamePanel();

	private JPanel pluginPanel = new JPanel();
	private JTextField tHostname = new JTextField();
	private JLabel lHostname = new JLabel();

	private DefaultMutableTreeNode languageNode = null;
	private JPanel langpanel = new JPanel();
	private JComboBox langCombo = new JComboBox();

	/**
	 * Labels are translated at field initialisation, so translations must be loadable before the
	 * dialog is constructed.
	 */
	private JButton bOk = new JButton(Main.getTranslation("OK"));
	private JButton bCancel = new JButton(Main.getTranslation("CANCEL"));
	private JPanel controlPanel = new JPanel();

	private DefaultMutableTreeNode loggingNode = null;
	private JPanel loggingPanel = new JPanel();
	private JComboBox levelCombo = new JComboBox();
	private JLabel lLevel = new JLabel(Main.getTranslation("LOG_LEVEL"));
	private JTextField tLogFile = new JTextField();
	private JButton bFile = new JButton(Main.getTranslation("FILE"));
	private JCheckBox cbToFile = new JCheckBox(Main.getTranslation("LOG_TO_FILE"));

	private DefaultMutableTreeNode generalNode = null;
	private JPanel generalPanel = new JPanel();
	private JCheckBox cbSaveSettings = new JCheckBox(Main.getTranslation("SAVE_SETTINGS"));

	// --- Proxy
	private DefaultMutableTreeNode proxyNode = null;
	private JPanel proxyPanel = new JPanel();
	private JLabel lProxyServer = new JLabel(Main.getTranslation("HOST"));
	private JLabel lProxyPort = new JLabel(Main.getTranslation("PORT"));
	private JLabel lProxyUser = new JLabel(Main.getTranslation("USERNAME"));
	private JLabel lProxyPass = new JLabel(Main.getTranslation("PASSWORD"));

	private JTextField tProxyServer = new JTextField();
	private JTextField tProxyPort = new JTextField();
	private JTextField tProxyUser = new JTextField();
	private JTextField tProxyPass = new JTextField();
	private JCheckBox cbProxyAuth = new JCheckBox( Main.getTranslation("PROXY_LOGIN") );



  /**
   * Main.getGUI() must be non-null, since it is both the modal owner and the frame the dialog is
   * centred on. Because initGUI ends with setVisible(true) on a modal dialog, the constructor only
   * returns once the dialog is closed.
   */
  public SettingsDialog( Main main )
  {
    super(Main.getGUI(), true);
    this.main = main;
    this.parent = Main.getGUI();

    initGUI();
  }

  private void initGUI()
  {
		// The layout is set before any card is added, so every page is registered with the card
		// layout under its key.
		mainPanel.setLayout(cards);

		// -- Knoten anlegen
		this.root = new DefaultMutableTreeNode(Main.getTranslation("OPTIONS"));
		generalNode = new DefaultMutableTreeNode(Main.getTranslation("GENERAL"));
		root.add(generalNode);
		filenameNode = new DefaultMutableTreeNode(Main.getTranslation("FILENAME"));
		root.add(filenameNode);
		languageNode = new DefaultMutableTreeNode(Main.getTranslation("LANGUAGE"));
		root.add(languageNode);
		pluginNode = new DefaultMutableTreeNode(Main.getTranslation("PLUGINS"));
		root.add(pluginNode);
		loggingNode = new DefaultMutableTreeNode(Main.getTranslation("LOGGING"));
		root.add(loggingNode);
		proxyNode = new DefaultMutableTreeNode( Main.getTranslation("PROXY") );
		root.add(proxyNode);

		naviTree = new JTree(root);
		naviTree.treeDidChange();
		naviTree.setShowsRootHandles(true);
		// With the root hidden and handles shown, the six pages appear as top-level entries and
		// only the plugin node expands.
		naviTree.setRootVisible(false);
		naviTree.getSelectionModel().addTreeSelectionListener(this);

		// --- Dialoge anlegen

		pluginPanel.setBorder(BorderFactory.createTitledBorder(Main.getTranslation("PLUGINS")));
		// Null layout: every child on this and the other pages is placed by explicit bounds, so a
		// new control needs its own setBounds call.
		pluginPanel.setLayout(null);
		lHostname.setText(Main.getTranslation("PLUGINMANAGER_URL"));
		lHostname.setBounds(new Rectangle(15, 25, 120, 17));
		tHostname.setBounds(new Rectangle(130, 23, 220, 21));
		tHostname.setText(Main.getProperty("pluginmanager.url"));
		pluginPanel.add(lHostname);
		pluginPanel.add(tHostname);

		// This card holds only the plugin manager URL; each configurable plugin gets a card of its
		// own below.
		mainPanel.add(pluginPanel, "PLUGINS");

		Enumeration allPlugins = PluginLoader.getInstance().getPlugins().elements();
		while (allPlugins.hasMoreElements())
		{
			Plugin plugin = (Plugin) allPlugins.nextElement();
			// Plugins without a config GUI get neither a tree node nor a card.
			if (plugin.getConfigGUI() != null)
			{
				// The node's user object is the Plugin itself; valueChanged shows the card named
				// by its toString, so that string must equal getName() for the matching card to
				// appear.
				pluginNode.add(new DefaultMutableTreeNode(plugin));
				// Loading happens before the page is shown, so its fields start with the stored
				// values.
				plugin.getConfigGUI().loadProperties();
				// The config GUI must be a JComponent, otherwise this cast throws
				// ClassCastException.
				mainPanel.add((JComponent) plugin.getConfigGUI(), plugin.getName());
			}
		}


		// --- Alles zusammenfügen

		splitpane.setLeftComponent(new JScrollPane(naviTree));
		splitpane.setRightComponent(mainPanel);
		splitpane.setDividerSize(5);
		splitpane.setDividerLocation(200);

		generalPanel.setLayout(null);
		generalPanel.setBorder(BorderFactory.createTitledBorder(Main.getTranslation("GENERAL")));
		cbSaveSettings.setBounds(10, 20, 300, 25);
		// Boolean.valueOf yields true only for "true" in any case; anything else, including null,
		// leaves the box unticked.
		cbSaveSettings.setSelected(Boolean.valueOf(Main.getProperty("save_on_exit")).booleanValue());
		generalPanel.add(cbSaveSettings);

		mainPanel.add(generalPanel, "GENERAL");

		// ---- proxy
		proxyPanel.setLayout(null);
		proxyPanel.setBorder(BorderFactory.createTitledBorder(Main.getTranslation("PROXY")));
			proxyPanel.add(lProxyServer);
			lProxyServer.setBounds(15, 25, 40, 25);
			proxyPanel.add(tProxyServer);
			tProxyServer.setBounds(60,25,305,21);
			proxyPanel.add(lProxyPort);
			lProxyPort.setBounds(15, 70, 40, 25);
			proxyPanel.add(tProxyPort);
			tProxyPort.setBounds(60,70, 305, 21);
			JPanel proxyAuthPanel = new JPanel();
			proxyAuthPanel.setBorder(BorderFactory.createTitledBorder(Main.getTranslation("AUTHENTICATION")));
			proxyAuthPanel.setLayout(null);
			proxyAuthPanel.add(cbProxyAuth);
			cbProxyAuth.setBounds(15, 25,200, 25);
			cbProxyAuth.addActionListener(this);
			proxyAuthPanel.add(lProxyUser);
			lProxyUser.setBounds(15, 60, 100, 25);
			proxyAuthPanel.add(tProxyUser);
			tProxyUser.setBounds(115, 60, 200, 21 );
			proxyAuthPanel.add(lProxyPass);
			lProxyPass.setBounds(15, 90, 100, 25);
			proxyAuthPanel.add(tProxyPass);
			tProxyPass.setBounds(115, 90, 200, 21 );

		proxyPanel.add(proxyAuthPanel);
		proxyAuthPanel.setBounds(15, 120, 350, 250);
		proxyPanel.add(tProxyPort);

		// ---- Werte aus den Einstellungen holen
		tProxyServer.setText(Main.getProperty("proxyHost"));
		tProxyPort.setText(Main.getProperty("proxyPort"));
		tProxyUser.setText(Main.getProperty("http.proxyUser"));
		tProxyPass.setText(Main.getProperty("http.proxyPassword"));

		// The user and password controls start disabled unless the stored flag is exactly "true";
		// actionPerformed later toggles them, so this starting state must match the checkbox.
		if (Main.getProperty("proxyAuth").equals("true"))
		{
			cbProxyAuth.setSelected(true);
		}
		else
		{
			lProxyUser.setEnabled(false);
			tProxyUser.setEnabled(false);
			lProxyPass.setEnabled(false);
			tProxyPass.setEnabled(false);
		}

		mainPanel.add(proxyPanel, "PROXY");
		mainPanel.add(filenamePanel, "FILENAME");

		langpanel.setBorder(BorderFactory.createTitledBorder(Main.getTranslation("LANGUAGE")));
		langpanel.setLayout(null);
		langpanel.add(langCombo);
		langCombo.setBounds(15, 30, 150, 25);

		mainPanel.add(langpanel, "LANGUAGE");

		// --- unterstützte Sprachen sortiert eintragen
		Iterator supLangs = Main.getSupportedLanguages().iterator();
		// Stays null when the stored language is not among the supported ones, in which case the
		// combo keeps its first sorted entry selected.
		MyLocale defaultLang = null;
		ArrayList locales = new ArrayList();
		while (supLangs.hasNext())
		{
			String tmpLang = (String) supLangs.next();
			MyLocale tmpLangLoc = new MyLocale(new Locale(tmpLang));
			if (tmpLang.equals(Main.getProperty("lang")))
			{
				defaultLang = tmpLangLoc;
			}
			locales.add(tmpLangLoc);
		}

		// Entries are ordered by their display text, so the combo lists languages alphabetically
		// by shown name, not by code.
		Collections.sort(locales, new MyLocaleComparator());
		Iterator sortedLocales = locales.iterator();
		while (sortedLocales.hasNext())
		{
			langCombo.addItem(sortedLocales.next());
		}

		if (defaultLang != null)
		{
			// The same instance that was added is passed here, so the selection always finds it.
			langCombo.setSelectedItem(defaultLang);
		}

		// ---- Logging einrichten
		loggingPanel.setLayout(null);
		loggingPanel.setBorder(BorderFactory.createTitledBorder(Main.getTranslation("LOGGING")));
		loggingPanel.add(lLevel);
		lLevel.setBounds(15, 30, 50, 25);
		loggingPanel.add(levelCombo);

		cbToFile.setBounds(15, 80, 200, 25);
		cbToFile.addActionListener(this);
		loggingPanel.add(cbToFile);

		tLogFile.setBounds(15, 110, 200, 20);
		tLogFile.setEnabled(false);
		loggingPanel.add(tLogFile);
		bFile.setBounds(220, 110, 100, 20);
		bFile.setEnabled(false);
		bFile.addActionListener(this);
		loggingPanel.add(bFile);

		// An empty "logfile" property means logging to a file is off; only a non-empty value ticks
		// the box and enables the path field and chooser button.
		if (!Main.getProperty("logfile").equals(""))
		{
			cbToFile.setSelected(true);
			File logfile = new File(Main.getProperty("logfile"));
			tLogFile.setText(logfile.toString());
			tLogFile.setEnabled(true);
			bFile.setEnabled(true);
		}

		levelCombo.setBounds(75, 30, 100, 20);
		// Item order is the stored level: the index, OFF as 0 through FATAL as 5, is what the
		// "logging" property holds and what Logger.setLevel receives.
		levelCombo.addItem("OFF");
		levelCombo.addItem("DEBUG");
		levelCombo.addItem("INFO");
		levelCombo.addItem("WARN");
		levelCombo.addItem("ERROR");
		levelCombo.addItem("FATAL");
		// The property must hold an integer that is a valid index into the six items, or parsing
		// or selection throws.
		int tmplvl = Integer.parseInt(Main.getProperty("logging"));
		levelCombo.setSelectedIndex(tmplvl);

		mainPanel.add(loggingPanel, "LOGGING");

		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		controlPanel.add(bOk);
		controlPanel.add(bCancel);

    // Without this call the card layout would show the first card added, the plugin page.
    cards.show(mainPanel, "GENERAL");

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(splitpane, BorderLayout.CENTER );
    getContentPane().add(controlPanel, BorderLayout.SOUTH);

		// The size is set before centring, because the position below is computed from getWidth
		// and getHeight.
		setSize(800, 600);

    // Positionieren
    int left = (int) parent.getLocation().getX();
    int top = (int) parent.getLocation().getY();

    int widthParent = parent.getWidth();
    int heightParent = parent.getHeight();

    int widthMe = this.getWidth();
    int heightMe = this.getHeight();

    // Centres over the parent; e.g. a 1000x700 parent at (100, 50) and the 800x600 dialog give x =
    // 100 + 100 = 200 and y = 50 + 50 = 100. A parent smaller than the dialog gives negative
    // offsets, so the dialog overhangs it.
    int x = ((widthParent - widthMe) / 2) + left;
    int y = ((heightParent - heightMe) / 2) + top;

    setLocation(new Point(x, y));
    setTitle("ValteTec " + Main.getTranslation("OPTIONS"));

		setVisible(true);
  }

  /**
   * Plugin children are tested first because they match none of the fixed nodes; each fixed node
   * maps to the card key it was registered under in initGUI.
   */
  public void valueChanged(TreeSelectionEvent e)
  {
  	DefaultMutableTreeNode auswahl = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();

  	if (auswahl.getParent() == this.pluginNode)
  	{
    	cards.show(mainPanel, auswahl.getUserObject().toString());
    }

    else if (auswahl == languageNode)
    {
    	cards.show(mainPanel, "LANGUAGE");
    }

    else if (auswahl == filenameNode)
    {
    	cards.show(mainPanel, "FILENAME");
    }

    else if (auswahl == loggingNode)
    {
    	cards.show(mainPanel, "LOGGING");
    }

    else if (auswahl == this.generalNode)
    {
    	cards.show(mainPanel, "GENERAL");
    }

    else if (auswahl == this.pluginNode)
    {
    	cards.show(mainPanel, "PLUGINS");
    }

    else if (auswahl == this.proxyNode)
    {
			cards.show(mainPanel, "PROXY");
    }
  }

  public void actionPerformed(ActionEvent e)
  {
 		if (e.getSource() == bOk)
 		{
 			// Settings are applied before dispose, while the controls still hold the user's input.
 			applyConfig();
			dispose();
 		}
 		else if (e.getSource() == bCancel)
 		{
 			dispose();
 		}
 		else if (e.getSource() == cbToFile)
 		{
 			// Path field and chooser button follow the checkbox together.
 			bFile.setEnabled(cbToFile.isSelected());
 			tLogFile.setEnabled(cbToFile.isSelected());
 		}
 		else if (e.getSource() == bFile)
 		{
 			JFileChooser fChooser = new JFileChooser();
 			int ret = fChooser.showOpenDialog(Main.getGUI());
 			// Only an approved choice replaces the path; cancelling the chooser keeps the current
 			// text.
 			if (ret == JFileChooser.APPROVE_OPTION)
 			{
 				File tmp = fChooser.getSelectedFile();
 				tLogFile.setText(tmp.toString());
 			}
 		}
 		else if (e.getSource() == cbProxyAuth)
 		{
 			// Each control is flipped rather than set from the checkbox, which stays in step only
 			// because initGUI set their starting state to match it.
 			lProxyUser.setEnabled(!lProxyUser.isEnabled());
 			tProxyUser.setEnabled(!tProxyUser.isEnabled());
 			lProxyPass.setEnabled(!lProxyPass.isEnabled());
 			tProxyPass.setEnabled(!tProxyPass.isEnabled());
 		}
  }

  /**
   * Properties are written in page order; plugin pages apply through their own applyProperties
   * rather than being read here.
   */
  private void applyConfig()
  {
		Main.setProperty("save_on_exit", Boolean.toString(cbSaveSettings.isSelected()));
		Main.setProperty("pluginmanager.url", tHostname.getText());

		this.filenamePanel.applyConfig();

		// The combo index is stored as the level number and passed straight to Logger.setLevel,
		// e.g. WARN is stored as "3".
		Main.setProperty("logging", Integer.toString(levelCombo.getSelectedIndex()));
		Logger.setLevel(levelCombo.getSelectedIndex());

		if (cbToFile.isSelected())
		{
			Main.setProperty("logfile", tLogFile.getText());
		} else
		{
			// The empty string is the value initGUI reads back as "no log file".
			Main.setProperty("logfile", "");
		}
		// Called after both "logging" and "logfile" have been written.
		main.initLogger();

		String tmpLang = ((MyLocale) langCombo.getSelectedItem()).getLocale().toString();
		// The restart notice is shown only when the language actually changed, so the comparison
		// has to precede storing the new value.
		if (!(tmpLang.equals(Main.getProperty("lang"))))
		{
			JOptionPane.showMessageDialog(this, Main.getTranslation("RESTART"), Main.getTranslation("INFO"), JOptionPane.INFORMATION_MESSAGE);
		}
		Main.setProperty("lang", tmpLang);

		Enumeration allPlugins = PluginLoader.getInstance().getPlugins().elements();
		while (allPlugins.hasMoreElements())
		{
			Plugin plugin = (Plugin) allPlugins.nextElement();
			if (plugin.getConfigGUI() != null)
			{
				plugin.getConfigGUI().applyProperties();
			}
		}

		// --- proxy
		String proxyServer = tProxyServer.getText();
		Main.setProperty("proxyHost", proxyServer);
		Main.setProperty("proxyPort", tProxyPort.getText());
		Main.setProperty("http.proxyUser", tProxyUser.getText());
		Main.setProperty("http.proxyPassword", tProxyPass.getText());
		// Stored as "true" or "false", the form initGUI tests for when reopening the dialog.
		Main.setProperty("proxyAuth", Boolean.toString(cbProxyAuth.isSelected()));

		// JVM proxy properties are set only for a non-empty host; with an empty host only proxySet
		// is changed, to "false".
		if (!(proxyServer.equals("")))
		{
			System.setProperty("proxySet", "true");
			System.setProperty("proxyHost", proxyServer);
			System.setProperty("proxyPort", tProxyPort.getText());
			// Credentials reach the system properties only when authentication is ticked, though
			// both are always stored in the application properties above.
			if (cbProxyAuth.isSelected())
			{
				System.setProperty("http.proxyUser", tProxyUser.getText());
				System.setProperty("http.proxyPassword", tProxyPass.getText());
			}
		}
		else
		{
			System.setProperty("proxySet", "false");
		}
  }

  /**
   * Orders locales by their display strings using case-sensitive String.compareTo, e.g. "Deutsch"
   * before "English".
   */
  private class MyLocaleComparator implements Comparator
  {
	public int compare(Object o1, Object o2)
	{
	  MyLocale me1 = (MyLocale) o1;
	  MyLocale me2 = (MyLocale) o2;

	  return me1.toString().compareTo(me2.toString());
	}
  }

}
